/*
 * Shows one artist's songs in a list. The artist arrives through the fragment arguments;
 * setupViews attaches an adapter to the songs list and asks the presenter to load, and showSongs
 * refills that same list when results come back. Play, shuffle and the song menu all read this
 * list, so positions from the adapter index into it. The presenter is created and attached in
 * onCreate and detached in onDestroyView, after the views are unbound.
 */
package com.lorvovia.kmmusicplayer.ui.artist.details;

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
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailsFragment extends com.lorvovia.kmmusicplayer.ui.base.BaseSongListFragment
        implements ArtistDetailsView {


    private Context context;

    private Unbinder unbinder;
    private ArtistDetailsPresenter presenter;

    private Artist artist;

    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    /**
     * A single list instance shared with the adapter; it is cleared and refilled, never replaced,
     * so the adapter keeps seeing current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private SongContextMenu songMenu;
    private SortPopup sortMenu;

    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        // Stored under "data", the key that onCreateView reads back.
        args.putParcelable("data", artist);

        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created before any view exists, so it is ready when setupViews calls loadSongs.
        presenter = new ArtistDetailsPresenter(context);
        presenter.attachView(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        sortMenu = new SortPopup(context);
        // Read here because setupViews, which runs from onViewCreated, needs it for the title and
        // for the load.
        artist = getArguments().getParcelable("data");
        return view;
    }

    @OnClick({R.id.btn_sort_list})
    void sortListSong(View view) {
        sortMenu.showSortMenu(view, "SONG");
    }

    @OnClick({R.id.btn_shuft_list})
    void shuffAllSong() {
        MusicPlayer.shuffleAll(songs, true);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupViews();
    }

    public void setupViews() {

        adapter = new SongAdapter(context, songs,this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(adapter);

        presenter.loadSongs(artist);
        tvArtistDetailTitle.setText(artist.getArtistName());
        // Pull-to-refresh reruns the same load, and showSongs turns the spinner off when the
        // results land.
        swipeRefreshArtistDetail.setOnRefreshListener(() -> presenter.loadSongs(artist));
        btnShuffleAll.setVisibility(View.VISIBLE);

    }

    @OnClick({R.id.ib_artist_detail_back})
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Stops the refresh spinner whether the load succeeded or failed, since the presenter
        // calls showSongs in both cases.
        if (swipeRefreshArtistDetail.isRefreshing())
            swipeRefreshArtistDetail.setRefreshing(false);
        this.songs.clear();

        if (songs != null)
            this.songs.addAll(songs);

        adapter.notifyDataSetChanged();


        // An artist with no songs left closes the screen after 250 ms, but only while the fragment
        // reports isAdded() true.
        if (this.songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> onBack(), 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position comes from the adapter over this same list, so it indexes the song that was
        // clicked.
        MusicPlayer.playAll(songs, position, true);
    }

    @Override
    public void onSongMoreClick(View view, Song song, int position) {
        // The menu is built on first use and then reused; each call passes it the current list.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context,getChildFragmentManager());
        }
        songMenu.showMenu(view, song, position, songs);
    }

    /**
     * The listener makes the root clickable, so taps on empty parts of this screen are taken here
     * instead of reaching views beneath.
     */
    @OnClick({R.id.root_container})
    void fakeClick() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their listeners before the presenter is detached.
        unbinder.unbind();
        presenter.detachView();
    }
}
