/*
 * Base for the app's activities. It applies the saved locale when the context is attached and
 * again on configuration changes, slides new activities in, and hides the soft keyboard when a
 * touch ends outside a focused text field. Start, resume, pause, stop and destroy are forwarded to
 * registered custom views through a LifecycleDispatcher. A file operation that needs access to a
 * storage tree is stored with setPendingAction; onActivityResult then either saves the granted
 * tree and runs the operation again, or shows a failure toast for that kind of operation. Banner
 * ads share one static view held in AdManager and are retried with fallback ids.
 */
package com.lorvovia.kmmusicplayer.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongOperation;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.lifecycle.LifecycleDispatcher;
import com.lorvovia.kmmusicplayer.ui.base.lifecycle.LifecycleEvent;
import com.lorvovia.kmmusicplayer.ui.base.views.BaseCustomView;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Bound as optional by BaseActivity_ViewBinding, so these stay null in layouts without the ad
     * area.
     */
    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;

    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;

    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    public enum ActivityEvent {
        ONRESUME,
        ONPAUSE,
        ONDESTROY
    }

    private MaterialDialog waitDialog;
    private MaterialDialog loadingDialog;
    protected int activityFlags = 0;
    private LifecycleDispatcher lifecycleDispatcher;
    /**
     * Operation to run again, or to report as failed, once the storage tree picker returns.
     */
    private SongOperation pendingAction;
    protected AppTheme currentTheme;
    private boolean paused;

    // HIDE KEYBOARD ON EDITTEXT FOCUS LOST
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Focus is read before dispatch; the keyboard check below runs only if an EditText had
            // focus before the touch and some view still has it after.
            View v = getCurrentFocus();
            boolean returnValue = super.dispatchTouchEvent(event);
            if (v instanceof EditText && getCurrentFocus() != null) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Maps the raw screen point into the coordinate space of the focused view's parent
                // so it can be compared with left, right, top and bottom. Example: a view at
                // screen x 100 with left 20, tapped at raw x 50, gives x = 50 + 20 - 100 = -30,
                // which is less than 20 and so outside.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Only the end of a gesture counts, so the keyboard is not hidden while a touch
                // outside is still in progress.
                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                    // Errors from hiding the keyboard are swallowed so the touch still returns the
                    // dispatch result.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                    }
                }
            }

            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void loadAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slide-in transition and the OK dialog are set up each time an activity is created.
        applyActivityTransition();
        initLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on the storage tree picker result on API 21 and above; every result, including
        // this one, is then passed on to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == DocumentUtils.REQUEST_DOCUMENT_TREE) {
                if (resultCode == RESULT_OK) {
                    Uri treeUri = data.getData();
                    DebugLog.loge("Handle treeUri : " + treeUri.toString());
                    // A tree rejected by DocumentUtils.isValidTreeUri is neither stored nor
                    // reported, and the pending action does not run.
                    if (DocumentUtils.isValidTreeUri(treeUri.toString())) {
                        getActivity().grantUriPermission(getActivity().getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        // A persistable grant keeps access to the tree across restarts, not just
                        // for this session.
                        getActivity().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        SharedPreference.setString(getActivity(), "com.lorvovia.kmmusicplayerTREE_URI", treeUri.toString());
                        // Stores the part of the tree document id before its first colon; an id
                        // such as X:Music stores X.
                        SharedPreference.setString(getActivity(), "com.lorvovia.kmmusicplayerSDCARD_NAME", DocumentsContract.getTreeDocumentId(treeUri).split(":")[0]);
                        if (pendingAction != null) {
                            // The stored operation runs again now that write access to the tree
                            // exists.
                            pendingAction.execute(this);
                        }
                    }
                } else {
                    if (pendingAction != null) {
                        // When the picker is cancelled, the toast depends on the operation and on
                        // the type of its first argument. EDITAG shows the same message whatever
                        // the argument.
                        switch (pendingAction.operation) {
                            case RENAME:
                                if (pendingAction.args[0] instanceof Song) {
                                    MediaUtils.showToast(this, R.string.msg_rename_song_failed);
                                } else if (pendingAction.args[0] instanceof Album) {
                                    MediaUtils.showToast(this, R.string.msg_rename_album_failure);
                                } else if (pendingAction.args[0] instanceof Artist) {
                                    MediaUtils.showToast(this, R.string.msg_rename_artist_failure);
                                } else if (pendingAction.args[0] instanceof Playlist) {
                                    MediaUtils.showToast(this, R.string.msg_rename_playlist_failure);
                                } else if (pendingAction.args[0] instanceof Folder) {
                                    MediaUtils.showToast(this, R.string.msg_rename_folder_failure);
                                }
                                break;
                            case DELETE:
                                if (pendingAction.args[0] instanceof Song) {
                                    MediaUtils.showToast(this, R.string.msg_delete_song_failed);
                                } else if (pendingAction.args[0] instanceof Song) {
                                    MediaUtils.showToast(this, R.string.msg_delete_song_failed);
                                } else if (pendingAction.args[0] instanceof Album) {
                                    MediaUtils.showToast(this, R.string.msg_delete_album_failed);
                                } else if (pendingAction.args[0] instanceof Artist) {
                                    MediaUtils.showToast(this, R.string.msg_delete_artist_failed);
                                } else if (pendingAction.args[0] instanceof Playlist) {
                                    MediaUtils.showToast(this, R.string.msg_delete_playlist_failed);
                                } else if (pendingAction.args[0] instanceof Folder) {
                                    MediaUtils.showToast(this, R.string.msg_delete_folder_failed);
                                }
                                break;
                            case EDITAG:

                                MediaUtils.showToast(this, R.string.edit_tag_fail);


                                break;
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs to be set before the tree picker is launched so the result handler above has an
     * operation to run or report.
     */
    public void setPendingAction(SongOperation pendingAction) {
        this.pendingAction = pendingAction;
    }

    private void initLoadingDialog() {
        loadingDialog = MediaUtils.buildOkDialog(this);
    }

    public void addLifecycleListener(BaseCustomView base) {
        // The dispatcher is created on first registration, so lifecycle events go nowhere until
        // some custom view registers.
        if (lifecycleDispatcher == null) lifecycleDispatcher = new LifecycleDispatcher();
        lifecycleDispatcher.addListener(base);
    }

    public boolean isWaitDialogShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    public void showWaitDialog() {
        // Any earlier wait dialog is closed first so only one is on screen; failures to build or
        // show the new one are logged, not thrown.
        dismissWaitDialog();
        try {
            waitDialog = new MaterialDialog.Builder(this)
                    .content(R.string.lbl_please_wait)
                    .progress(true, 0)
                    .widgetColor(ContextCompat.getColor(this, R.color.green_common))
                    .show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void showMessageDialog(String message) {
        // A visible wait dialog is reused by swapping its text. Otherwise a new progress dialog
        // opens with the message limited to two lines.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.setContent(message);
        } else {
            try {
                waitDialog = new MaterialDialog.Builder(this)
                        .content(message)
                        .progress(true, 0)
                        .widgetColor(ContextCompat.getColor(this, R.color.green_common))
                        .show();
                waitDialog.getContentView().setMaxLines(2);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    public void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycle(LifecycleEvent.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        dispatchLifecycle(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        dispatchLifecycle(LifecycleEvent.ON_PAUSE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycle(LifecycleEvent.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and released before listeners get ON_DESTROY and before
        // super.onDestroy runs.
        dismissWaitDialog();
        dismissLoadingDialog();
        loadingDialog = null;
        waitDialog = null;
        dispatchLifecycle(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    public void onFragmentAttached() {

    }

    /**
     * Returns this activity as a Context.
     */
    public Context getActivity() {
        return this;
    }

    /** True between onPause and the next onResume. */
    public boolean isPaused() {
        return paused;
    }

    public void finishWithDelay() {
        // Posts finish() to run 250 ms later on the calling thread's looper.
        new Handler().postDelayed(() -> finish(), 250);
    }

    private void dispatchLifecycle(LifecycleEvent lifecycleEvent) {
        // Does nothing until a listener has been added, because the dispatcher is created only
        // then.
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatch(lifecycleEvent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is applied again because the configuration change can replace it.
        LocaleHelper.applyLocale(this);

        // In landscape the ad row is laid out side by side, with both widths 0 and weights 1 and
        // 2, so the message takes one third of the width and the ad area two thirds. In portrait
        // both are stacked at full width with no weight.
        if (llAdsRoot != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;



            } else {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;

                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the saved locale before it is attached, so this
        // activity's resources resolve in that locale.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @TargetApi(21)
    private void applyActivityTransition() {
        // Below API 21 the default transition is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    protected void applyTheme(View containerView) {
        AppTheme theme = ThemeManager.getInstance().getSelectedTheme();
        // Returns early when the selected theme equals the one already applied, so the gradients
        // are not rebuilt. A null container also leaves currentTheme unchanged, so a later call
        // can still apply the theme.
        if (currentTheme != null && currentTheme.equals(theme)) return;
        if (containerView == null) return;
        currentTheme = theme;
        containerView.setBackground(MediaUtils.createGradient(this, theme.startColor, theme.endColor));
        if (findViewById(R.id.toolbar) != null) {
            findViewById(R.id.toolbar).setBackground(MediaUtils.createGradient(this, theme.startColor, theme.endColor));
        }
        if (findViewById(R.id.pager_tab) != null) {
            // Color 0 is fully transparent, which lets the gradient behind the tab strip show
            // through.
            findViewById(R.id.pager_tab).setBackgroundColor(0);
        }
        Window window = getWindow();
        // Turning off translucent status and letting the window draw system bar backgrounds is
        // what makes the status bar color set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, theme.endColor));
        }
    }

    /**
     * Counts failed banner loads in a row; reset on success and after the final retry fails.
     */
    private int bannerRetryCount = 0;
    /**
     * Does nothing when ads are off or there is no network. A banner already held in
     * AdManager.bannerAdView is reused, so a new ad request is made only when that view is null;
     * otherwise a banner is created with a listener and added to the container.
     */
    protected void loadBannerAd(final ViewGroup container, String adUnit) {
        if (FeatureFlags.adsEnabled && UtilsLib.isNetworkConnect(this)) {
            if (AdManager.bannerAdView != null) {
                AdViewUtils.addBanner(container, AdManager.bannerAdView);
            } else {
                AdManager.bannerAdView = AdViewUtils.createBanner(this, adUnit, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (AdManager.bannerAdView != null) {
                            AdManager.bannerAdView.setVisibility(View.VISIBLE);
                        }
                        bannerRetryCount = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (AdManager.bannerAdView != null) {
                            AdManager.bannerAdView.setVisibility(View.GONE);
                        }

                        // Retry up to two times with the fallback banner ids
                        if (bannerRetryCount < 2) {
                            // Traced: the first failure retries with banner_id_retry_1, the second
                            // with banner_id_retry_2, and the third resets the count to 0 and
                            // stops. A later call then starts over with the ad unit it is given.
                            bannerRetryCount++;
                            String adId = getString(R.string.banner_id);
                            if (bannerRetryCount == 1) {
                                adId = getString(R.string.banner_id_retry_1);
                            } else if (bannerRetryCount == 2) {
                                adId = getString(R.string.banner_id_retry_2);
                            }
                            // The failed view is dropped so that the reload builds a new request.
                            AdManager.bannerAdView = null;
                            loadBannerAd(container, adId);
                        } else {
                            bannerRetryCount = 0;
                        }
                    }
                });
                // The banner is added before it has loaded; onAdLoaded makes it visible and
                // onAdFailedToLoad hides it.
                AdViewUtils.addBanner(container, AdManager.bannerAdView);
            }
        }
    }
}
