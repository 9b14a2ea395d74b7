/*
 * Main screen host that shows a splash, a tabbed pager of library pages, a bottom player bar and
 * several ad slots, and routes Back presses into an exit flow. onCreate binds views, attaches a
 * MainPresenter, builds the pager, requests an interstitial and starts a splash timer. When that
 * timer ends, onSplashDone either shows the interstitial, whose close callback resumes loading, or
 * calls reloadAfterSplash directly. The flags pendingSplashAd and pendingExitAd carry the next
 * step across an ad's show and close. Lifecycle callbacks keep stopped, the EventBus registration
 * and the player bar's playback listener in step with the activity and the playback service.
 */
package com.lorvovia.kmmusicplayer.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.ui.custom.smarttablayout.SmartTabLayout;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenManager;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.ShareUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.media.lib.ExitHelper;
import com.media.lib.MediaLibConfig;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentHost implements MainView {

    /**
     * Minimum time in milliseconds the splash image stays up while the splash timer waits for the
     * interstitial.
     */
    private static int SPLASH_DELAY_MS = 2000;

    private Context context;
    private PlayerSongView playerSongView;
    private MainPagerAdapter pagerAdapter;
    private MainPresenter mainPresenter;
    /**
     * Created in onCreate and cancelled in onDestroy, so it is non-null for the activity's whole
     * life.
     */
    private CountDownTimer splashTimer;

    private AdView adView;
    private InterstitialAd interstitialAd;
    private Handler handler;
    /**
     * Counts consecutive bottom-banner failures; it chooses the retry id and is reset to 0 on
     * success or after the last retry.
     */
    private int bannerFailCount = 0;

    private int unusedCounter = 0;
    /**
     * Starts at 0, so the first tick already falls on the show-every-fifth cadence.
     */
    private int interstitialCounter = 0;

    public boolean resumeLoadPending = false;
    /**
     * Set in onStop and cleared in onResume; onSplashDone reads it so no interstitial is shown
     * while the activity is not visible.
     */
    public boolean stopped = false;

    /**
     * Set once a counter-driven interstitial has shown; after that, Back goes straight to the exit
     * dialog.
     */
    private volatile boolean interstitialShown = false;
    /**
     * Set just before the splash interstitial is shown, so its close callback knows to hide the
     * loading overlay and continue startup.
     */
    private volatile boolean pendingSplashAd = false;
    // Set when an interstitial is shown on back press; the exit dialog follows from the ad listener
    private volatile boolean pendingExitAd = false;

    //-----------------Injected Components-----------------//
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    @BindView(R.id.fab_create_playlist)
    public FloatingActionMenu fabCreatePlaylist;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;

    // Polls until the exit helper reports that the app may close
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // The exit flag is cleared before finishing, and the handler and runnable references
            // are dropped so the poll chain ends here.
            if (ExitHelper.isExitRequested()) {
                ExitHelper.setExitRequested(false);
                handler.removeCallbacks(finishRunnable);
                finishRunnable = null;
                handler = null;
                finish();
            } else {
                // Not ready yet: checks again in 100 ms on the same handler.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any bound view field is touched below.
        ButterKnife.bind(this);
        context = getActivity();
        UtilsLib.preventCrashError(getApplicationContext());
        mainPresenter = new MainPresenter(context);
        // The view is attached before any presenter call, because checkPermissionAndLoad reports
        // back through MainView.
        mainPresenter.attachView(this);
        rlSplash.setVisibility(View.VISIBLE);
        setupViewPager();
        initMediaLib();

        // Loads straight away only when storage access is already granted; otherwise the load
        // waits for reloadAfterSplash after the splash.
        if (RuntimePermissions.checkAccessStoragePermission(getActivity())) {
            mainPresenter.checkPermissionAndLoad();
        }

        // Paired with the unregister in onDestroy; onEvent receives EventType posts on the main
        // thread.
        EventBus.getDefault().register(MainActivity.this);

        (new Thread(() -> MainActivity.this.runOnUiThread(MainActivity.this::loadInterstitialAd))).run();
        // The interstitial is requested before the timer starts, because each tick tests
        // interstitialAd to decide whether the splash can end early.
        startSplashTimer();
        loadAds();
    }

    /**
     * Runs once the splash is over, either directly or from the interstitial's close callback.
     */
    private void reloadAfterSplash() {
        showProVersionPrompt();
        mainPresenter.checkPermissionAndLoad();
    }

    private void showProVersionPrompt() {
        // With the SDK flag on, no pro prompt is ever scheduled.
        if (FeatureFlags.sdkEnabled) return;
        // The 500 ms delay lets the screen settle before the counter is read and the dialog may
        // open.
        new Handler().postDelayed(() -> {
            if (SharedPreference.getBoolean(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION_DISABLE", false)) return;
            // Reads the stored launch count and adds one; the dialog appears when the new count is
            // 3 or a multiple of 5, but not on the first open. For example, a stored 4 becomes 5
            // and prompts, while a stored 5 becomes 6 and does not.
            int value = SharedPreference.getInt(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION", 0);
            value++;
            // Prompts on the third launch and on every fifth launch
            if (value > 0 && (value == 3 || value % 5 == 0)) {
                if (!SettingsStore.isFirstAppOpened(context)) {
                    if (value == 3) {
                        SharedPreference.setInt(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION", 5);
                    }
                    showGetProDialog();
                }
            }
            if (SettingsStore.isFirstAppOpened(context)) {
                SharedPreference.setInt(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION", 1);
            }
            // The first-open flag is cleared here, so only the first call sees it set; the
            // incremented count is written last and is what the next call reads.
            SettingsStore.setFirstAppOpened(context, false);
            SharedPreference.setInt(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION", value);
        }, 500);
    }

    /**
     * Both OK and No thanks set the disable flag, which stops all later prompts; Later leaves the
     * launch count running.
     */
    public void showGetProDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.lbl_get_full_version)
                .content(R.string.lbl_get_pro_version_title)
                .negativeText(getString(R.string.lbl_later))
                .positiveText(getString(R.string.lbl_ok))
                .onPositive((dialog, which) -> {
                    SharedPreference.setBoolean(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION_DISABLE", true);
                    ShareUtils.openProVersion(getActivity());
                })
                .neutralText(getString(R.string.lbl_no_thanks))
                .onNeutral((dialog, which) -> SharedPreference.setBoolean(getActivity(), "com.example.musicplayerGET_PRO_APP_VERSION_DISABLE", true))
                .build()
                .show();
    }

    /**
     * Called from onCreate and again on MAIN_TAB_CHANGE, where a new adapter replaces the old one.
     */
    public void setupViewPager() {
        fabCreatePlaylist.setClosedOnTouchOutside(true);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context);
        pagerMain.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);

        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) { }

            @Override
            public void onPageSelected(int position) {
                // Records the selected page in the inherited currentTabPosition before the new
                // page's ads are refreshed.
                currentTabPosition = position;
                refreshCurrentPageAds();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        });
    }

    private void initMediaLib() {
        // A failure is only logged, so startup goes on without a locale set on the media library.
        try {
            MediaLibConfig.setLocale(LocaleHelper.getLocale(this));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    protected void loadAds() {
        // The null check on adView makes this run once per activity; if the bottom banner was
        // skipped for lack of network, adView stays null and a later call tries every slot again.
        if (FeatureFlags.adsEnabled && adView == null) {
            loadBottomBanner(getString(R.string.banner_id));
            loadBannerAd(null, getString(R.string.banner_id));
            loadExitDialogBanner();
            loadEmptyBanner();
            loadPlayerBanner();
        }
    }

    private void loadInterstitialAd() {
        if (!FeatureFlags.adsEnabled) return;
        if (!UtilsLib.isNetworkConnect(getActivity())) return;
        // On a load failure the field is set back to null, which lets the splash timer end early
        // and makes the counter and exit paths skip the ad.
        interstitialAd = AdViewUtils.createInterstitial(getActivity(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd = null;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Back press showed this ad, so the exit dialog opens now that it is closed.
                if (pendingExitAd) {
                    pendingExitAd = false;
                    showExitDialog();
                }
                // The splash ended on this ad: the overlay is hidden and startup continues.
                if (pendingSplashAd) {
                    pendingSplashAd = false;
                    mProgressLoading.setVisibility(View.GONE);
                    reloadAfterSplash();
                }
            }
        });
    }

    private void loadBottomBanner(String bannerID) {
        if (!FeatureFlags.adsEnabled) return;
        if (!UtilsLib.isNetworkConnect(context)) return;
        // Detaches a previous banner from its container so the new one can take its place.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = AdViewUtils.createBanner(context,
                bannerID,
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView != null) adView.setVisibility(View.VISIBLE);
                        bannerFailCount = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        if (adView != null) adView.setVisibility(View.GONE);
                        // Retries up to twice with the fallback banner ids
                        if (bannerFailCount < 2) {
                            bannerFailCount++;
                            String retryID = getString(R.string.banner_id);
                            if (bannerFailCount == 1) retryID = getString(R.string.banner_id_retry_1);
                            else if (bannerFailCount == 2) retryID = getString(R.string.banner_id_retry_2);
                            loadBottomBanner(retryID);
                        } else {
                            bannerFailCount = 0;
                        }
                    }
                });
        AdViewUtils.addBanner(llBannerBottom, adView);
    }

    private void loadExitDialogBanner() {
        if (!FeatureFlags.adsEnabled) return;
        if (!UtilsLib.isNetworkConnect(context)) return;
        // Medium banners live in static AdManager fields, so they are built only while null and
        // are shared beyond this activity.
        if (AdManager.exitDialogBanner == null) {
            AdManager.exitDialogBanner = AdViewUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_exit_dialog), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdManager.exitDialogBanner != null) {
                                AdManager.exitDialogBanner.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdManager.exitDialogBanner != null) {
                                AdManager.exitDialogBanner.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    private void loadPlayerBanner() {
        if (!FeatureFlags.adsEnabled) return;
        if (!UtilsLib.isNetworkConnect(context)) return;
        if (AdManager.playerBanner == null) {
            AdManager.playerBanner = AdViewUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_player_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdManager.playerBanner != null) {
                                AdManager.playerBanner.setVisibility(View.VISIBLE);
                                if (AdManager.playerBanner.getParent() != null) {
                                    ((ViewGroup) AdManager.playerBanner.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdManager.playerBanner != null) {
                                AdManager.playerBanner.setVisibility(View.GONE);
                                if (AdManager.playerBanner.getParent() != null) {
                                    ((ViewGroup) AdManager.playerBanner.getParent().getParent().getParent()).setVisibility(View.GONE);
                                }
                            }
                            // Cleared on failure so a later call to this method builds a new
                            // banner.
                            AdManager.playerBanner = null;
                        }
                    });
        }
    }

    private void loadEmptyBanner() {
        if (!FeatureFlags.adsEnabled) return;
        if (!UtilsLib.isNetworkConnect(context)) return;
        if (AdManager.emptyBanner == null) {
            AdManager.emptyBanner = AdViewUtils.createMediumBanner(context,
                    getString(R.string.banner_medium_id_empty_page), new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (AdManager.emptyBanner != null) {
                                AdManager.emptyBanner.setVisibility(View.VISIBLE);
                                if (AdManager.emptyBanner.getParent() != null) {
                                    ((View) AdManager.emptyBanner.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                                }
                            }
                            // The current page re-reads AdManager.emptyBanner after it loads or
                            // fails.
                            refreshCurrentPageAds();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            if (AdManager.emptyBanner != null) {
                                AdManager.emptyBanner.setVisibility(View.GONE);
                                if (AdManager.emptyBanner.getParent() != null) {
                                    ((View) AdManager.emptyBanner.getParent().getParent().getParent()).setVisibility(View.GONE);
                                }
                            }
                            AdManager.emptyBanner = null;
                            refreshCurrentPageAds();
                        }
                    });
        }
    }

    private void startSplashTimer() {
        rlSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        // Total wait is 2000 ms, or 7000 ms when the SDK flag is off; ticks come every 100 ms.
        long initialTotal = SPLASH_DELAY_MS + (FeatureFlags.sdkEnabled ? 0 : 5000);
        splashTimer = new CountDownTimer(initialTotal, 100) {
            public void onTick(long millisUntilFinished) {
                // Ends early when there is no interstitial to wait for or it has loaded.
                // Otherwise, after 2000 ms the splash image is hidden and only the progress
                // overlay remains until the ad loads or the timer runs out.
                if (interstitialAd == null || interstitialAd.isLoaded()) {
                    splashTimer.cancel();
                    onSplashDone();
                } else {
                    if ((initialTotal - millisUntilFinished) >= SPLASH_DELAY_MS) {
                        rlSplash.setVisibility(View.GONE);
                    }
                }
            }

            public void onFinish() {
                // Timeout: proceeds even though the interstitial has not loaded.
                onSplashDone();
            }
        };
        splashTimer.start();
    }

    private void onSplashDone() {
        // With a loaded ad and a visible activity, startup resumes in the ad's close callback;
        // otherwise it resumes here at once.
        if (interstitialAd != null && interstitialAd.isLoaded() && !stopped) {
            pendingSplashAd = true;
            interstitialAd.show();
        } else {
            reloadAfterSplash();
            mProgressLoading.setVisibility(View.GONE);
        }
        rlSplash.setVisibility(View.GONE);
        mProgressLoading.setVisibility(View.GONE);
    }

    private void refreshCurrentPageAds() {
        if (!FeatureFlags.adsEnabled || pagerAdapter == null) return;
        // Assumes every pager page is a BaseFragment; asks the page now on screen to refresh its
        // ad slots.
        BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(pagerMain.getCurrentItem());
        baseFragment.refreshAds();
    }

    private void showExitDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes any exit dialog already shown in the same transaction, so only one copy exists.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets a Back press pop it and close the dialog.
        ft.addToBackStack(null);
        DialogExitFragment.newInstance().show(ft, "dialogExitApp");
    }

    /**
     * Shows the loaded interstitial on calls 1, 6, 11 and so on, because the check uses the count
     * before it is incremented.
     */
    public void onInterstitialCounterTick() {
        if (!FeatureFlags.adsEnabled) return;
        // Shows the interstitial on every fifth call
        if (interstitialCounter % 5 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialShown = true;
            }
        }
        interstitialCounter++;
    }

    /**
     * Called when user attempts to exit via Back press.
     * Shows the interstitial if it is loaded and none was shown before;
     * otherwise opens the exit dialog immediately.
     */
    public void showExitAdOrDialog() {
        // The ad runs only if it has loaded and no counter interstitial was shown earlier in this
        // activity.
        if (interstitialAd != null && interstitialAd.isLoaded() && !interstitialShown) {
            // Show ad first; the exit dialog is opened from the ad listener
            pendingExitAd = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player bar exists only after the playback service first connects.
        if (playerSongView != null) {
            playerSongView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStoragePermissionDenied() {
        MediaUtils.showToast(context, R.string.lbl_alert_storage_permission_denied);
        // The snackbar stays until dismissed; its Grant action runs the permission check and load
        // again.
        Snackbar snackbar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant), v -> mainPresenter.checkPermissionAndLoad());
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_action);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The first connection creates the bar and registers it as a playback listener. A later
        // reconnect after onServiceDisconnected shows it again and registers it again, matching
        // the removal there.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            frPlayerControls.addView(playerSongView);
            addPlaybackListener(playerSongView);
        } else if (playerSongView.getVisibility() == View.GONE) {
            // Back after a disconnect: the bar is shown and listens again.
            playerSongView.setVisibility(View.VISIBLE);
            addPlaybackListener(playerSongView);
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removePlaybackListener(playerSongView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onStop so onSplashDone only shows an interstitial while the activity is
        // visible.
        stopped = false;

        // Ask again while storage permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mainPresenter.checkPermissionAndLoad();
            }
        }

        // When the loading overlay is still up and resumeLoadPending is set, the overlay is hidden
        // here and the pro prompt is scheduled.
        if (mProgressLoading.getVisibility() == View.VISIBLE && resumeLoadPending) {
            mProgressLoading.setVisibility(View.GONE);
            showProVersionPrompt();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Hides the soft keyboard now and again at 50, 100, 150, 250, 350 and 500 ms after resume.
        UtilsLib.showOrHideKeyboard(this, false);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 50);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 100);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 150);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 250);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 350);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12 counts as one tick toward the interstitial cadence.
        if (requestCode == 12) {
            onInterstitialCounterTick();
        }
        // An OK result for request code 1234 posts SONG_LIST_CHANGED so subscribers reload the
        // song list.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            // notify that the song list changed
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }

        if (requestCode == RuntimePermissions.RC_OVERLAY) {
            // Granted: turns on the settings switch, saves the setting and starts the lock screen.
            // Denied: shows a toast and turns the switch off.
            if (RuntimePermissions.checkOverlayPermission(context)) {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().enableLockScreenSwitch();
                }
                SettingsStore.setOnOffPlayLockscreen(context, true);
                LockScreenManager.startLockScreen(getApplicationContext());
            } else {
                UtilsLib.showToast(getActivity(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().disableLockScreenSwitch();
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter decides, from the grant results, whether to load or report denial.
        mainPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // A child fragment that handles Back takes it first.
        if (BaseFragment.hasBackHandlingChild(getSupportFragmentManager())) return;
        // When the exit helper does not take over, the stored EXIT_APP_PREF flag chooses between
        // finishing at once and the ad-then-dialog path. When it does take over, finishRunnable
        // polls until it allows the exit.
        if (!ExitHelper.showExitPrompt(this, 1, ShareUtils.STORE_ID, getString(R.string.app_name))) {
            if (!SharedPreference.getBoolean(getActivity(), ".EXIT_APP_PREF", false)) {
                showExitAdOrDialog();
            } else {
                finish();
            }
        } else {
            scheduleFinish();
        }
    }

    /**
     * Creates the handler on first use and removes any earlier post, so only one poll chain runs.
     */
    private void scheduleFinish() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 100);
    }

    //-----------------Implemented Components-----------------//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventType event) {
        if (event == EventType.MAIN_TAB_CHANGE) {
            // Rebuilds the pager with a new adapter when the tab setup changes.
            setupViewPager();
        }
        if (event == EventType.REQUEST_PERMISSION) {
            // Asks for document access through the system document flow.
            DocumentUtils.requestDocumentPermission(this);
        }
        if (event == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(MainActivity.this);
        mainPresenter.detachView();
        // Stops further ticks so onSplashDone cannot run after the activity is gone.
        splashTimer.cancel();
        // The handler is null unless a finish poll was scheduled and still running.
        if (handler != null) handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    /**
     * Having a click listener makes the loading overlay clickable, so it takes taps meant for the
     * views beneath it.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress(){
        //This is fake button
    }
}
