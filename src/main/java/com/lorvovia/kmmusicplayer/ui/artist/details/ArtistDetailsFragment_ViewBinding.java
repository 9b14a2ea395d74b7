/*
 * Binds the artist details layout to its fragment. The constructor finds each required view by id,
 * fills the fragment's four fields and attaches debounced click listeners that call the fragment's
 * handlers; unbind undoes all of it. The view references are kept in fields so that unbind can
 * remove their listeners.
 */
package com.lorvovia.kmmusicplayer.ui.artist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ArtistDetailsFragment target;

    private View viewShuffleAll;
    private View viewSortList;
    private View viewBack;
    private View viewRootContainer;

    public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
        target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
        target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
        // The shuffle button is both a field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        viewShuffleAll = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs
        // shuffAllSong once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistDetailsFragment target = this.target;
        // A second unbind throws, since target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtistDetail = null;
        target.swipeRefreshArtistDetail = null;
        target.tvArtistDetailTitle = null;
        target.btnShuffleAll = null;

        // Listeners are cleared so the views no longer hold references to the fragment.
        viewShuffleAll.setOnClickListener(null);
        viewShuffleAll = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRootContainer.setOnClickListener(null);
        viewRootContainer = null;

        // The base bindings are released last, after this class's own.
        super.unbind();
    }
}
