/*
 * Shows a list of songs with search, sort, shuffle, and an empty state that can carry an ad
 * banner. onCreate builds a SongsPresenter and attaches the fragment as its view. After the layout
 * is bound, onViewCreated builds the adapter over the fragment's own songs list and asks the
 * presenter to load. Results come back through showSongs and hideRefreshing. showSongs refills the
 * list in place, so the adapter, which shares it, sees the new rows. Row taps return as
 * onSongClick and onSongMoreClick, and every change to the search text reaches
 * presenter.searchSongs.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseSongListFragment;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseSongListFragment implements SongsView {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;

    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;

    @BindView(R.id.box_search)
    View boxSearch;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    /**
     * Created and attached once per fragment instance in onCreate, and detached in onDestroyView.
     */
    private SongsPresenter presenter;
    private Unbinder unbinder;

    private Context context;

    private SortPopup sortMenu;
    private SongContextMenu songMenu;
    /**
     * The single list instance handed to SongAdapter. showSongs mutates it rather than replacing
     * it, so the adapter keeps seeing the current data. The same list is passed to MusicPlayer for
     * play, shuffle and the context menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * The last text typed in the search box. While it is empty, showSongs rewrites the title and
     * hint with the song count.
     */
    private String searchText = "";

    public static SongsFragment newInstance() {
        Bundle bundle = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored at onCreate and used by the presenter, the adapter, the menus and onSongClick.
        context = getContext();
        presenter = new SongsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // Kept so the bindings can be released in onDestroyView().
        unbinder = ButterKnife.bind(this, view);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        // sortMenu is built only here, so sortListSong needs a created view.
        sortMenu = new SortPopup(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before refreshSongs, because showSongs calls
        // adapter.notifyDataSetChanged on the reply.
        setupRecyclerView();
        refreshSongs();
    }

    public void refreshSongs() {
        // The spinner is turned on here and turned off by showSongs or hideRefreshing.
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }

    private void setupRecyclerView() {
        // Passing the fragment as the SongClickListener makes rows use the pressable layout and
        // keep the more button.
        adapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(adapter);
        // Pull-to-refresh calls reloadSongs rather than loadSongs. SwipeRefreshLayout starts its
        // own spinner on that gesture.
        swipeRefreshSongs.setOnRefreshListener(() -> presenter.reloadSongs());
        setupSearch();
        btnShuffleList.setVisibility(View.VISIBLE);

    }

    private void setupSearch() {
        MediaUtils.toggleKeyboard(getActivity(), false);
        actvSongSearchTrack.getBackground().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        // Any of five keyboard action keys runs the search once and hides the keyboard. Returning
        // false leaves the event unconsumed, so the widget's default handling of the action still
        // applies.
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_GO) {
                search(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

                // Focus returns to the box 200 ms later, after the keyboard has been hidden.
                new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);
            }
            return false;
        });
    }

    public void search(String searchString) {
        presenter.searchSongs(searchString);
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        // Load banner
        try {
            // The banner is attached only when the cache flag is on, the list is empty and the
            // fragment is visible to the user. The no-song image is hidden while the banner is
            // visible and shown otherwise.
            if (FeatureFlags.cacheEnabled && songs.isEmpty() && getUserVisibleHint()) {
                AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
                if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            // Any exception from attaching the ad is printed and swallowed, so the rest of the
            // empty state is kept.
            e.printStackTrace();
        }
    }

    /**
     * true hides sort and shuffle, shows the no-song text, image and ad container, then lets
     * refreshAds decide the image. false reverses each of these.
     */
    private void showEmptyState(boolean showEmptyState) {
        if (showEmptyState) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            refreshAds();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRefreshing() {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Turns off the spinner started by refreshSongs or by the swipe gesture.
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
        // The list is cleared and refilled in place. A null argument leaves it empty, which leads
        // to the empty state.
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        adapter.notifyDataSetChanged();
        if (this.songs.isEmpty()) {
            showEmptyState(true);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            showEmptyState(false);
            // Example: with no search text and 25 songs, the title and hint read the search hint
            // string followed by " (25)". While search text is present, the title and hint are
            // left as they were.
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
            }
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Tapping the current song, matched by cursorId, opens PlayerActivity with request code 12
        // instead of restarting playback; context must be an Activity for this cast. Any other tap
        // plays the whole shown list starting at position.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playAll(songs, position, true);
        }
    }

    @Override
    public void onSongMoreClick(View v, Song song, int position) {
        // The context menu is created on first use and reused afterwards.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getChildFragmentManager());
        }
        songMenu.showMenu(v, song, position, songs);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortMenu.showSortMenu(btnSortList, "SONG");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles the songs the list currently holds, which is whatever showSongs last delivered.
        MusicPlayer.shuffleAll(songs, true);

    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // If the box holds text, the tap clears it, and that change fires onTextChanged and a
        // search for an empty string. A tap on an empty box closes the search row, restores the
        // search icon's clickability and hides the keyboard.
        if (actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()) {
            actvSongSearchTrack.setText(null);
        } else {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Opening the search row focuses the box, shows the keyboard, hides the title and makes
        // the search icon unclickable. Closing the row brings back the title and hides the
        // keyboard.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            MediaUtils.toggleKeyboard(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            MediaUtils.toggleKeyboard(getActivity(), false);

        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence strSong, int start, int before, int count) {
        // Each keystroke runs a search, with no delay or minimum length; an empty string is
        // searched too.
        searchText = strSong.toString();
        search(searchText);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbind nulls the bound view fields that showSongs and
        // hideRefreshing use.
        presenter.detachView();
        unbinder.unbind();
    }
}
