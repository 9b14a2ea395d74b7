/*
 * Hosts the full-screen player: a view pager of player pages with an indicator, a
 * playback-controls view in a frame, a bottom banner and a background image. A PlaylistPresenter
 * is created in onCreate and attached with this activity as its view, and it reports back through
 * showPlaylists and setBackground. The overflow button opens a popup window whose items act on
 * MusicPlayer's current song, such as adding it to a playlist, favoriting it, setting it as
 * ringtone, sharing it or showing its properties. The pager position survives recreation through
 * the saved-state bundle. The controls view is registered for playback callbacks in
 * onServiceConnected and removed in onServiceDisconnected.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SettingsPresenter;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.actions.WriteSettingsRequester;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.ui.wallpaper.WallpaperFragment;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends FragmentHost implements PlaylistSelectionView {
    @BindView(R.id.pager_player)       ViewPager pagerPlayer;
    @BindView(R.id.fr_player_controls) FrameLayout frPlayerControls;
    @BindView(R.id.ib_player_more)     ImageButton ibPlayerMore;
    @BindView(R.id.ll_banner_bottom)   LinearLayout llBannerBottom;
    @BindView(R.id.view_pager_indicator) ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.iv_player_background) AppCompatImageView ivPlayerBackground;

    /**
     * Always this activity, kept as a Context for dialogs, toasts, inflation and resource lookups.
     */
    private Context              context;
    private PlayerPagerAdapter   pagerAdapter;
    private PlayingPlayerView    playingView;
    private PlaylistPresenter    playlistManager;
    private WriteSettingsRequester ringtoneSetter;
    private MaterialDialog       addPlaylistDialog;
    private PopupWindow          popupWindow;

    /**
     * Starts empty so addToPlaylist works before the presenter has delivered any playlists;
     * showPlaylists replaces it and never leaves it null.
     */
    private List<Playlist> playlists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        ButterKnife.bind(this);
        // The presenter is created and attached before initPager runs, because initPager calls
        // refreshBackground on it.
        playlistManager = new PlaylistPresenter(context);
        playlistManager.attachView(this);
        ringtoneSetter = new WriteSettingsRequester(context);

        // The page index saved in onSaveInstanceState is restored here; page 1 is used on a fresh
        // start or when the key is missing.
        if (savedInstanceState != null) {
            initPager(savedInstanceState.getInt("position", 1));
        } else {
            initPager(1);
        }

        loadAds();

    }

    public void setupKeyboardToggle() {
        // When the SDK flag is set, no keyboard listener is registered and the banner's visibility
        // is left as it is.
        if (FeatureFlags.sdkEnabled) return;
        KeyboardUtils.addKeyboardToggleListener(this, isOpen -> {
            // Opening the keyboard hides the banner; closing it shows the banner again after 250
            // ms; in both cases only if a banner ad view exists.
            if (isOpen) {
                if (AdManager.bannerAdView != null) {
                    llBannerBottom.setVisibility(View.GONE);
                }
            } else {
                new Handler()
                        .postDelayed(() -> {
                            if (AdManager.bannerAdView != null) {
                                llBannerBottom.setVisibility(View.VISIBLE);
                            }
                        }, 250);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so onCreate can reopen on the same one.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    private void initPager(int selectedPage) {
        // The pager is made fully transparent at once, so the switch to the selected page 50 ms
        // later is not seen; the pager then fades in over 500 ms.
        ViewCompat.animate(pagerPlayer).alpha(0f).setDuration(0).start();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        // A new controls view is added on each call; it starts getting playback events only in
        // onServiceConnected.
        playingView = new PlayingPlayerView(context);
        frPlayerControls.addView(playingView);

        // The presenter answers through setBackground, which loads the image into
        // ivPlayerBackground.
        playlistManager.refreshBackground();

        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(selectedPage);
            ViewCompat.animate(pagerPlayer).alpha(1f).setDuration(500).start();
        }, 50);

        setupKeyboardToggle();

    }

    @Override
    protected void loadAds() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void openEffectControlPanel() {
        try {
            // Asks the system for an audio-effect panel bound to the current audio session; if no
            // app handles the intent, startActivityForResult throws and a toast is shown instead.
            Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
            startActivityForResult(effects, 11);
        } catch (Exception e) {
            // no support
            MediaUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }

    public void showAddPlaylistDialog() {
        // Only one add-playlist dialog is shown at a time; a call while it is open does nothing.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }
        // autoDismiss(false) keeps the dialog open after the positive button, so an empty or
        // duplicate name only shows a toast and the user can edit it. The dialog closes only
        // through the explicit dismiss calls on cancel or on success. The input callback is empty
        // because the name is read in onPositive.
        addPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel).onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add).autoDismiss(false).onPositive((dialog, which) -> {
                    // The name is trimmed, so "  Rock " is checked and stored as "Rock", and a
                    // name made only of spaces counts as empty.
                    String newPlaylistName = dialog.getInputEditText().getText().toString().trim();

                    if (newPlaylistName.isEmpty()) {
                        MediaUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    if (playlistManager.playlistExists(newPlaylistName)) {
                        MediaUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    // The playlist is created first, then the current song is added to it under
                    // the same name.
                    playlistManager.createPlaylist(newPlaylistName);
                    playlistManager.addSongToPlaylist(MusicPlayer.getCurrentSong(), newPlaylistName);
                    dialog.dismiss();
                }).build();
        addPlaylistDialog.show();
    }

    public void addToPlaylist(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        // Each playlist becomes an item titled with its name; a favorite playlist gets order 0 so
        // it sorts first, and the others use their list position i + 1 as order.
        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                menu.add(Menu.NONE, 0, (playlist.getFavorite() ? 0 : i + 1), playlist.getPlaylistName());
            }
        } else {
            // With no playlists, a single disabled, centered, red item says there are none, so it
            // can't be picked.
            MenuItem menuItem = menu.add(Menu.NONE, 0, 0, "");
            SpannableString s = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
            s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            menuItem.setTitle(s);
            menuItem.setEnabled(false);
        }

        // Add "add new playlist" button
        MenuItem addPlaylistMenuItem = menu.add(Menu.NONE, 0, menu.size(), "+");
        // The padded, green-backed white title makes the add entry look like a button; its order
        // is the item count at the time it is added.
        SpannableString s = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        s.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)),
                0, s.length(), 0);
        s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
        addPlaylistMenuItem.setTitle(s);

        popup.show();
        popup.setOnMenuItemClickListener(item -> {
            // A tap on the last menu item opens the new-playlist dialog. Any other item's title
            // text is used as the playlist name, so a title must match a stored name exactly.
            if (popup.getMenu().getItem(menu.size() - 1).equals(item)) {
                showAddPlaylistDialog();
            } else {
                String playlistName = item.getTitle().toString();
                playlistManager.addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
            }
            return true;
        });
    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.ib_player_back)
    void onBack() {
        onBackPressed();
    }

    /**
     * Builds a focusable popup with a transparent background that taps outside dismiss. It picks
     * below or above the anchor by comparing the anchor's screen top with the anchor height plus
     * room for four items.
     */
    private void showPopupAt(View anchor, View popupLayout) {
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Popup arrow width
        int popupArrowW = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // Popup item height
        int popupItemH = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        // Anchor position on screen
        int pos[] = new int[2];
        anchor.getLocationOnScreen(pos);
        Rect anchorRect = new Rect(pos[0], pos[1],
                pos[0] + anchor.getWidth(), pos[1] + anchor.getHeight());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenH = displayMetrics.heightPixels;
        int numberItemOfPopup = 4;
        int thresholdPopupHeight = popupItemH * numberItemOfPopup;

        // Example: with a 48 px item height the threshold is 192 px; a 56 px anchor whose top is
        // at 200 px gives 200 < 248, so the popup opens below it.
        if (anchorRect.top < anchor.getHeight() + thresholdPopupHeight) {
            // Show below
            int offsetX = anchor.getWidth() / 2;
            // With TOP gravity the popup's top sits at the anchor's bottom minus the arrow width,
            // overlapping the anchor by that much; with RIGHT gravity offsetX is measured in from
            // the right edge.
            int offsetY = anchorRect.bottom - popupArrowW;
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
        } else {
            // Show above
            int offsetX = anchor.getWidth() / 2;
            // With BOTTOM gravity the offset is measured up from the screen bottom, so the popup's
            // bottom lands at the anchor's top plus the arrow width; for example, screen 1920, top
            // 1700 and arrow 24 give offsetY 196.
            int offsetY = screenH - anchorRect.top - popupArrowW;
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, offsetX, offsetY);
        }
    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {
        // popupWindow holds only the latest popup, so any open one is dismissed before a new one
        // is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_player, null);
        showPopupAt(ibPlayerMore, view);
        // Each item first dismisses the popup, then acts on whatever MusicPlayer reports as the
        // current song at the time of the tap.
        view.findViewById(R.id.mi_add_to_playlist)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    addToPlaylist(ibPlayerMore);
                });
        view.findViewById(R.id.mi_add_to_favorite)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    MusicPlayer.toggleFavorite(MusicPlayer.getCurrentSong());
                });
        view.findViewById(R.id.mi_ringtone)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    ringtoneSetter.setAsRingtone(MusicPlayer.getCurrentSong());
                });
        view.findViewById(R.id.mi_effect)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    openEffectControlPanel();
                });
        view.findViewById(R.id.mi_song_share)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    MediaUtils.shareSong(context, MusicPlayer.getCurrentSong());
                });
        view.findViewById(R.id.mi_song_smartshare)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    // Smart share gets a File built from the song's data path.
                    new SettingsPresenter(context).smartShare(new File(MusicPlayer.getCurrentSong().getData()));
                });
        view.findViewById(R.id.mi_song_properties)
                .setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    SongContextMenu.showProperties(context, MusicPlayer.getCurrentSong());
                });
        // Show the favorite item when the current song is not a favorite yet
        if (!DatabaseManager.getInstance().getHelper()
                .isExistSongInFavorites(MusicPlayer.getCurrentSong().getId())) {
            // The favorite entry and its separator are set visible only when the current song is
            // not in favorites; otherwise they keep the visibility the inflated layout gives them.
            view.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer() {
        // The timer dialog reads and writes its stop time through SettingsStore, so the value is
        // kept in settings rather than in the dialog.
        StopTimerDialog dialog = new StopTimerDialog();
        dialog.setListener(new StopTimerDialog.TimerListener() {

            @Override
            public long getAlarmTime() {
                return SettingsStore.getTimerSong(PlayerActivity.this);
            }

            @Override
            public void setAlarmTime(long timer) {
                SettingsStore.setTimerSong(PlayerActivity.this, timer);
            }
        });
        dialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {
        // Adds the wallpaper picker under the tag CHOOSE_WALLPAPER into its own container,
        // fr_fragment_choose_wallpaper.
        FragmentUtils.addFragment(WallpaperFragment.newInstance(),
                true, "CHOOSE_WALLPAPER",
                getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
    }

    @Override
    public void setBackground(int resource) {
        // Called by the presenter with a drawable resource id to show as the player background.
        MediaUtils.loadImage(this, "", resource, ivPlayerBackground);
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        if (this.playlists == null) this.playlists = new ArrayList<>();
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // playingView is registered before super here and removed after super on disconnect, so it
        // listens only while the service is connected.
        addPlaybackListener(playingView);
        super.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        removePlaybackListener(playingView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10 go to ringtoneSetter; every other code, including 11 from
        // the effect panel, reaches only the superclass.
        switch (requestCode) {
            case 10:
                if (ringtoneSetter != null) ringtoneSetter.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter before the activity is torn down.
        playlistManager.detachView();
        super.onDestroy();
    }
}
