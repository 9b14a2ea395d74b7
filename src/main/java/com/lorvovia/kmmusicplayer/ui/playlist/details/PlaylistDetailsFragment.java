/*
 * Shows one playlist's songs in a swipe-to-refresh list and handles its header buttons: sort, add
 * songs, shuffle, save as a copy and back. The presenter loads the playlist and calls
 * onPlaylistLoaded. That method refills the shared songs list in place, stops the refresh spinner
 * and switches the empty state. The same list backs the adapter, playback and the song menu. Ids
 * -1, -2 and -3 are built-in lists whose songs come from history, play counts or recent additions
 * rather than playlist rows, and they hide the add button. Saving a copy goes through a name
 * dialog to the presenter, which answers with onPlaylistCopied and closes the screen.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.ui.base.BaseSongListFragment;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseSongListFragment implements PlaylistDetailsView {

    private PlaylistDetailsPresenter presenter;

    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;

    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;

    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;

    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;

    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private Unbinder unbinder;
    private MaterialDialog playlistDialog;
    private SongContextMenu songContextMenu;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced. It is
     * also the list given to playback, shuffle and the song menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private PopupWindow menuPopup;
    private SortPopup sortMenu;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;


    private GreenDAOHelper dbHelper;
    /**
     * Read from the arguments in onCreate. The negative values -1, -2 and -3 select the built-in
     * lists.
     */
    private long playlistId;
    /**
     * Set on each load and used as the suggested name in the save-as dialog. It is null until the
     * first playlist arrives.
     */
    private String playlistName;
    /**
     * Captured in onCreate. showPopupAt casts it to Activity, so it must be the host activity.
     */
    private Context context;


    /**
     * The id travels in the arguments under "playlistId", so it survives the fragment being
     * recreated. onCreate reads it back.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter registers on the event bus here and unregisters in onDestroyView, so it
        // lives for one view cycle and is built again with each view.
        presenter = new PlaylistDetailsPresenter(context);
        presenter.attachView(this);

        sortMenu = new SortPopup(context);

        dbHelper = DatabaseManager.getInstance().getHelper();
        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    public void setupList() {
        // The adapter holds a reference to songs, which is still empty here and is filled when the
        // load returns.
        adapter = new SongAdapter(context, songs, this);
        adapter.setSelectedId(playlistId);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);
        // Loads right away. The presenter calls onPlaylistLoaded on this same thread, and that
        // method also turns off the spinner when a pull-to-refresh triggered the reload.
        presenter.loadPlaylist(playlistId);
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadPlaylist(playlistId));

        // built-in lists cannot take songs added by hand
        if (this.playlistId == -1L
                || this.playlistId == -2L
                || this.playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Giving the root a click listener makes it clickable, so taps on empty space are consumed
     * here instead of reaching views beneath this fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
        // nothing to do
    }

    /**
     * Returns early if the dialog is already up, so a second tap does not stack dialogs. The input
     * is prefilled with the copy-of label followed by the current playlist name.
     */
    private void showCreatePlaylistDialog() {
        if (playlistDialog != null && playlistDialog.isShowing()) {
            return;
        }
        String copyOf = context.getString(R.string.lbl_copy_of);
        String sTitle = this.playlistName;

        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), copyOf + " " + sTitle, (dialog, sequence) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // Auto-dismiss is off, so returning on an empty or already used name leaves
                    // the dialog open for another try. Only a successful create dismisses it. For
                    // example, input of two spaces trims to empty and shows the empty-name toast.
                    String sName = dialog.getInputEditText().getText().toString().trim();
                    if (sName.isEmpty()) {
                        MediaUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    if (presenter.playlistExists(sName)) {
                        MediaUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }

                    // The presenter copies the songs in the background and then calls
                    // onPlaylistCopied, which leaves this screen.
                    presenter.createPlaylist(sName);
                    dialog.dismiss();
                }).build();
        playlistDialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void showPlaylistPopup() {
        // Dismisses any earlier popup before building a fresh one, since showPopupAt replaces
        // menuPopup.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);

        // The popup is shown before its items are wired. showPopupAt assigns menuPopup, which the
        // click handlers below dismiss.
        showPopupAt(ivPlMore, popupView);


        AppTheme theme = ThemeManager.getInstance().getSelectedTheme();


        popupView.findViewById(R.id.menu_shuffle_all)
                .setBackgroundResource(theme.itemBackground);
        popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            menuPopup.dismiss();
            // Hands the currently loaded songs to the player for shuffled playback.
            MusicPlayer.shuffleAll(songs, true);
        });


        popupView.findViewById(R.id.menu_save_as)
                .setBackgroundResource(theme.itemBackground);

        popupView.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            menuPopup.dismiss();
            showCreatePlaylistDialog();
        });

    }

    /**
     * Opens popupView next to anchorView: below it when the anchor is near the top of the screen,
     * above it otherwise. The window is focusable and outside-touchable, so a tap outside closes
     * it.
     */
    private void showPopupAt(View anchorView, View popupView) {
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Closes the popup window when touch outside of it - when looses focus
        menuPopup.setOutsideTouchable(true);
        // Removes default background.
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int location[] = new int[2];
        // Get the View's(the one that was clicked in the Fragment) location
        anchorView.getLocationOnScreen(location);

        // Bounds of anchorView on screen
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchorView.getWidth(), location[1] + anchorView.getHeight());

        // Getting screen height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        // The room needed above the anchor is four times the one-item dimension. For example, with
        // that dimension at 50px and an anchor 40px tall, an anchor whose top is at 150px is under
        // 240px, so the menu opens below it.
        int menuPopupThreshold = ((int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int popupArrowSize = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        if (anchorRect.top < menuPopupThreshold + anchorView.getHeight()) {
            // Below the anchor: top gravity, with the y offset at the anchor's bottom pulled up by
            // the arrow size so the arrow overlaps the anchor. The x offset is half the anchor
            // width in from the right edge.
            menuPopup.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, anchorView.getWidth() / 2
                    , anchorRect.bottom - popupArrowSize);
        } else {
            // Above the anchor: bottom gravity, so y is the distance from the screen bottom to the
            // anchor top, again less the arrow size.
            menuPopup.showAtLocation(anchorView, Gravity.RIGHT | Gravity.BOTTOM, anchorView.getWidth() / 2
                    , screenHeight - anchorRect.top - popupArrowSize);
        }

    }

    /**
     * Shows or hides the no-songs image, the text and the ad container together. Showing also
     * reloads the ad, which may hide the image again.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            refreshAds();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            if (FeatureFlags.cacheEnabled && songs.isEmpty()) {
                if (isAdded()) {
                    AdViewUtils.attachAdView(llAdsContainerEmptyPlDetail, AdManager.emptyBanner);
                    if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                        ivPlDetailNoSong.setVisibility(View.GONE);
                    } else {
                        ivPlDetailNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onPlaylistLoaded(Playlist playlist) {

        // Stops a pull-to-refresh spinner that started this load.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }


        // A null playlist leaves songs untouched, so the empty-state check below reflects what was
        // already shown.
        if (playlist != null) {
            this.playlistName = playlist.getPlaylistName();
            tvPlDetailTitle.setText(playlist.getPlaylistName());

            songs.clear();
            List<Song> songList = null;

            // History is fetched with the saved sort and order. The most played and last added
            // lists are fetched without them and are sorted here with sortSongs using the same
            // settings.
            if (playlist.getId() == -1L) {
                songList = DatabaseManager.getInstance().getHelper().getSongListInHistory(SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                songList = MostPlayedHelper.getMostPlayedSongs(context);
                sortSongs(songList, SettingsStore.getSongSort(context),
                        SettingsStore.isSongSortAscending(context));

            } else if (playlist.getId() == -3L) {
                songList = LastAddedSongs.getLastAddedSongs(context);
                sortSongs(songList, SettingsStore.getSongSort(context),
                        SettingsStore.isSongSortAscending(context));

            } else {
                songList = dbHelper.getSongListOfPlaylist(playlist.getId()
                        , SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
            }

            // A null list from any source is treated as empty before it is added.
            if (songList == null) {
                songList = new ArrayList<>();
            }
            this.songs.addAll(songList);
            // The adapter shares songs, so a full data-set refresh is enough to redraw it.
            adapter.notifyDataSetChanged();
        }

        if (songs.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Sorts the list in place by the chosen field. Any other sort value leaves every pair equal,
     * and since Collections.sort is stable, the order stays as fetched.
     */
    private void sortSongs(List<Song> songs, SongSort sort, boolean ascending) {
        Collections.sort(songs, (a, b) -> {
            long ret = 0;
            if (sort == SongSort.NAME) {
                ret = a.title.compareTo(b.title);
            } else if (sort == SongSort.ALBUM) {
                ret = a.albumName.compareTo(b.albumName);
            } else if (sort == SongSort.ARTIST) {
                ret = a.artistName.compareTo(b.artistName);
            } else if (sort == SongSort.DURATION) {
                ret = a.duration - b.duration;
            } else if (sort == SongSort.DATE_MODIFIED) {
                ret = a.dateModified - b.dateModified;
            }

            // sort in SongSort.ASC
            if (ascending) {
                ret = -ret;
            }

            // Maps the signed difference to -1, 0 or 1, so a long difference is never truncated to
            // int. Without ascending, a larger value goes first: durations 200 and 100 give ret
            // 100 and a result of -1, so 200 leads. With ascending, ret becomes -100 and the
            // result is 1, so 100 leads.
            return ret > 0 ? -1 : (ret < 0 ? 1 : 0);
        });

    }

    @Override
    public void onPlaylistCopied() {
        MediaUtils.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Plays the whole shown list, starting from the tapped position.
        MusicPlayer.playAll(songs, position, true);
    }

    @Override
    public void onSongMoreClick(View v, Song song, int position) {

        // Built on first use and reused for later taps.
        if (songContextMenu == null) {
            songContextMenu = new SongContextMenu(context, getFragmentManager());
        }

        songContextMenu.showMenu(v, song, position, songs);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // Pops this screen and then shows the create-playlist button again. The cast requires the
        // host to be MainActivity.
        getBaseActivity().onBackPressed();
        ((MainActivity) getBaseActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        // Opens the add-songs screen for this playlist, passing its id as "PLAYLIST_ID". The
        // button is hidden for the built-in lists, so this only runs for a stored playlist.
        Intent addSongIntent = new Intent(context, PlaylistAddSongActivity.class);
        addSongIntent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(addSongIntent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowPlaylistMenu() {
        showPlaylistPopup();
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the bound views, and detachView unregisters the presenter from the event
        // bus, so no later reload reaches them.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
