/*
 * Binds SongsFragment's view fields and its click and text handlers to the inflated layout, and
 * undoes them on unbind. The constructor first lets BaseFragment_ViewBinding bind the base fields.
 * It then looks up each view by id and stores it on the fragment, keeping its own reference to
 * each view it adds a listener to. Clicks reach the fragment's @OnClick methods through
 * DebouncingOnClickListener, and search-box edits reach onTextChanged through a TextWatcher.
 * unbind clears the fragment's fields, removes every listener it added, then calls the base
 * unbind.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SongsFragment target;

    /**
     * Views that get listeners are kept here as well as on the fragment, because unbind nulls the
     * fragment fields before it removes the listeners.
     */
    private View ibSongSearchView;

    private View txtSearchTitleView;

    private View searchTrackView;

    /**
     * Kept so that the same watcher instance can be passed to removeTextChangedListener, which
     * needs the object that was added.
     */
    private TextWatcher searchTrackTextWatcher;

    private View btnSortListView;

    private View btnShuffleListView;

    private View btnClearSearchTextView;

    public SongsFragment_ViewBinding(final SongsFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        View view;
        // One findRequiredView lookup serves both the field, through castView, and the click
        // binding. The message names both, so a missing id reports what needed it.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
        target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
        ibSongSearchView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the click being handled
        // has finished on the main thread, so a fast double tap does not toggle the search row
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        // The title text and the search icon both lead to onSearch.
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
        target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
        txtSearchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
        target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
        searchTrackView = view;
        // Only onTextChanged is forwarded. Every change, including the setText(null) in
        // onClearBoxSearch, reaches the fragment's search.
        searchTrackTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
        target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
        // boxSearch is looked up as a plain View and gets no listener.
        target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
        target.btnSortList = view;
        btnSortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
        target.btnShuffleList = view;
        btnShuffleListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        // This button is not stored on the fragment; only its click binding needs it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
        btnClearSearchTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearBoxSearch();
            }
        });
    }

    @Override
    public void unbind() {
        SongsFragment target = this.target;
        // A second unbind throws instead of running on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvSongs = null;
        target.swipeRefreshSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.ibSongSearch = null;
        target.txtSearchTitle = null;
        target.actvSongSearchTrack = null;
        target.rlSongSearch = null;
        target.boxSearch = null;
        target.btnSortList = null;
        target.btnShuffleList = null;

        // Listeners are removed through the views kept here, because the fragment's own fields
        // were nulled above.
        ibSongSearchView.setOnClickListener(null);
        ibSongSearchView = null;
        txtSearchTitleView.setOnClickListener(null);
        txtSearchTitleView = null;
        ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
        searchTrackTextWatcher = null;
        searchTrackView = null;
        btnSortListView.setOnClickListener(null);
        btnSortListView = null;
        btnShuffleListView.setOnClickListener(null);
        btnShuffleListView = null;
        btnClearSearchTextView.setOnClickListener(null);
        btnClearSearchTextView = null;

        // The base unbind runs last, after this class has cleared its own fields and listeners.
        super.unbind();
    }
}
