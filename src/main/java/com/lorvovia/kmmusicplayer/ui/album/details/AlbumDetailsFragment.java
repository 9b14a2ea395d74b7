/*
 * Shows the songs of one album, passed in through the arguments bundle, as a list with
 * pull-to-refresh, shuffle, sort and back controls. The presenter loads songs off the main thread
 * and calls showSongs, which refills the list the adapter holds; a refresh swipe asks for another
 * load. Song taps hand the whole list and the tapped position to the player, and an empty result
 * sends the user back.
 */
package com.lorvovia.kmmusicplayer.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseSongListFragment;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseSongListFragment implements AlbumDetailsView {


    private Context context;
    private AlbumDetailsPresenter presenter;
    /**
     * The same list instance is given to the adapter in setupViews, so it is refilled in place
     * rather than replaced.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Album album;

    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;
    private Unbinder unbinder;

    //------------for popup menu--------------------
    private SortPopup sortPopupMenu;
    private SongContextMenu songPopupMenu;

    public AlbumDetailsFragment() {
    }

    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        // Read back under the same key in onCreateView, and setupViews dereferences the album, so
        // it must not be null.
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle Overrides
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created and attached once per fragment instance; onDestroyView detaches it, which also
        // unregisters it from the event bus.
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_album_details, container, false);

        // Must run before any bound view is used; the unbinder is released in onDestroyView().
        unbinder = ButterKnife.bind(this, root);

        sortPopupMenu = new SortPopup(context);

        album = getArguments().getParcelable("data");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortPopupMenu.showSortMenu(view, "SONG");
    }

    public void setupViews() {

        adapter = new SongAdapter(context, songs, this);

        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);

        // Starts the first asynchronous load; results arrive later through showSongs.
        presenter.loadSongs(album);

        tvAlbumDetailTitle.setText(album.getAlbumName());

        // A refresh swipe reloads the same album, and showSongs stops the spinner when the new
        // list arrives.
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(album));
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> songs) {

        // Also reached on the first load and on event-driven reloads, where the spinner is not
        // showing.
        if (swipeRefreshAlbumDetail.isRefreshing())
            swipeRefreshAlbumDetail.setRefreshing(false);

        this.songs.clear();
        if (songs != null)
            this.songs.addAll(songs);
        adapter.notifyDataSetChanged();

        // An empty album, including the empty list sent after a load error or album deletion,
        // closes the screen after 250 ms; isAdded skips this when the fragment is not attached at
        // that moment.
        if (this.songs.isEmpty() && isAdded())
            new Handler().postDelayed(this::onBack, 250);
    }

    @Override
    public void onSongClick(Song song, int pos) {
        // Plays the whole album, starting at the tapped position.
        MusicPlayer.playAll(songs, pos, true);
    }

    @Override
    public void onSongMoreClick(View view, Song song, int pos) {
        // Built on first use and reused for later taps.
        if (songPopupMenu == null) {
            songPopupMenu = new SongContextMenu(context, getChildFragmentManager());
        }
        songPopupMenu.showMenu(view, song, pos, songs);
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick({R.id.btn_shuft_list})
    void shuffAllSong() {
        MusicPlayer.shuffleAll(songs, true);
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
        //fake click to disable touch event
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields and listeners, then detaches the presenter, which also
        // unregisters it from the event bus so events stop triggering reloads.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

}
