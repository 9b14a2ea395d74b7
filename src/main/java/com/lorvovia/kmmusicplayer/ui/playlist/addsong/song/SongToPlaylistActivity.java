/*
 * Screen that lists playlists so the user can pick targets, and lets them create a new playlist in
 * place. onCreate binds views, attaches a SongToPlaylistPresenter and sets up the toolbar and the
 * list adapter. Only then does it ask the presenter to prepare data from the intent extras, so
 * showPlaylists finds the adapter ready. The presenter fills the shared playlists list through
 * showPlaylists, which also turns the empty state on or off. The save menu item sends the
 * adapter's selected playlist ids to the presenter, and onSongsAdded confirms and closes the
 * screen.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    private SongToPlaylistPresenter presenter;
    private SongToPlaylistAdapter adapter;
    /**
     * The same list object is handed to the adapter, so showPlaylists replaces its contents in
     * place rather than swapping the reference.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private Context context;
    /**
     * Last keyboard state seen, so repeated callbacks that report the same state are skipped.
     */
    private boolean keyboardVisible = false;
    private Bundle extras;
    private MaterialDialog playlistDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);

        context = this;
        presenter = new SongToPlaylistPresenter(context);
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        extras = getIntent().getExtras();

        // setupToolbar must run before prepareSongs, because it creates the adapter that
        // showPlaylists notifies.
        setupToolbar();

        presenter.prepareSongs(extras);

        setupKeyboardListener();

        loadAds();
    }

    public void setupKeyboardListener() {
        // The listener is added only when the sdkEnabled flag is off. The banner is hidden at once
        // when the keyboard opens and shown again 250 ms after it closes, both only while a banner
        // ad exists.
        if (!FeatureFlags.sdkEnabled) {
            KeyboardUtils.addKeyboardToggleListener(this, (boolean isVisible) -> {
                if (isVisible != keyboardVisible) {
                    if (isVisible) {
                        if (AdManager.bannerAdView != null) {
                            llBannerBottom.setVisibility(View.GONE);
                        }
                    } else {
                        // delay showing the banner again

                        new Handler().postDelayed(() -> {
                            if (AdManager.bannerAdView != null) {
                                llBannerBottom.setVisibility(View.VISIBLE);
                            }
                        }, 250);
                    }

                    // The state is stored only when it changes, so two "hidden" reports in a row
                    // act once.
                    keyboardVisible = isVisible;
                }
            });
        }
    }

    @Override
    protected void loadAds() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);

        // for MARQUEE effect
        try {
            // Reaches the toolbar's private title TextView by reflection to make it scroll; if the
            // field cannot be found or read, the exceptions are swallowed and the title keeps its
            // default look.
            Field f = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView toolbarTextView = (TextView) f.get(toolbarSongToPl);

            toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTextView.setFocusable(true);
            toolbarTextView.setFocusableInTouchMode(true);
            toolbarTextView.requestFocus();
            toolbarTextView.setSingleLine(true);
            toolbarTextView.setSelected(true);
            // A limit of -1 repeats the marquee without end.
            toolbarTextView.setMarqueeRepeatLimit(-1);
            toolbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // Passes the PLAYLIST_ID extra to the adapter, or -1 when the extras lack that key.
        adapter = new SongToPlaylistAdapter(context, playlists, extras.getLong("PLAYLIST_ID", -1));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    private void updateEmptyState() {
        // An empty list shows the no-playlist image, the text and the ad container, then tries to
        // fill the ad; any playlist hides all three.
        if (playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);

            refreshEmptyStateAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitle(String songName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(songName);
        }
    }

    @Override
    public void showPlaylists(List<Playlist> loaded) {
        // A null result is treated as empty, so the empty state appears.
        if (loaded == null) {
            loaded = new ArrayList<>();
        }
        playlists.clear();
        playlists.addAll(loaded);
        adapter.notifyDataSetChanged();

        updateEmptyState();
    }

    @Override
    public void onSongsAdded() {
        // Runs after songs are saved: it confirms with a toast and leaves the screen.
        MediaUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // A tap while the dialog is open does nothing, so only one dialog exists at a time.
        if (playlistDialog != null && playlistDialog.isShowing()) {
            // dialog already displayed
        } else {
            // autoDismiss(false) keeps the dialog open after a button press, so an invalid name
            // can be rejected with a toast; each button dismisses the dialog itself.
            playlistDialog = new MaterialDialog.Builder(context)
                    .title(R.string.add_new_playlist_title)
                    .cancelable(false)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                        // nothing to do
                    })
                    .negativeText(R.string.msg_cancel)
                    .onNegative((dialog, which) -> {
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    })
                    .positiveText(R.string.msg_add)
                    .autoDismiss(false)
                    .onPositive((dialog, which) -> {
                        // The name is trimmed first, so input of only spaces counts as empty; a
                        // name the presenter reports as taken is refused too. Only a valid name
                        // reaches createPlaylist, after which the dialog closes.
                        String playlistName = dialog.getInputEditText().getText().toString().trim();

                        if (playlistName.isEmpty()) {
                            MediaUtils.showToast(context, R.string.msg_playlist_name_empty);
                            return;
                        } else if (presenter.isPlaylistNameTaken(playlistName)) {
                            MediaUtils.showToast(context, R.string.msg_playlist_name_exist);
                            return;
                        }

                        presenter.createPlaylist(playlistName);
                        dialog.dismiss();
                    }).build();

            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the dialog with a
            // full-screen edit box, as it can in landscape.
            playlistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            playlistDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save passes the ids of the playlists picked in the adapter to the presenter; returning
        // true marks the item as handled.
        if (id == R.id.action_save) {
            presenter.addSongsToPlaylists(adapter.getSelectedPlaylistIds());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void refreshEmptyStateAd() {
        try {
            // Does nothing unless the cacheEnabled flag is on and the list is empty. The no-data
            // image is hidden only while the empty-state banner is visible, so the ad and the
            // image never show together. Any exception is printed and ignored.
            if (!(FeatureFlags.cacheEnabled && playlists.isEmpty())) {
                return;
            }
            AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
            if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                ivSongToPlNoPl.setVisibility(View.GONE);
            } else {
                ivSongToPlNoPl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
