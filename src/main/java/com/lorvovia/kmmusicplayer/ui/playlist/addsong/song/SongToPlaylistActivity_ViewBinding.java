/*
 * Wires SongToPlaylistActivity's annotated fields to views in its layout, hooks the
 * create-playlist button to onCreatePlaylist, and undoes both in unbind. The superclass binding
 * runs first in the constructor and last in unbind, so its bindings are set before these and
 * cleared after them. Each lookup throws if the id is missing or the view has the wrong type,
 * naming the field in the message.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.song;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared in unbind, which makes a second unbind call throw.
     */
    private SongToPlaylistActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's own field has been nulled.
     */
    private View fabView;

    public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
        target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        fabView = view;
        // The debouncing listener ignores further clicks that arrive before the first is handled;
        // together with the isShowing check in onCreatePlaylist, this keeps dialogs from stacking.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreatePlaylist();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarSongToPl = null;
        target.appBarSongToPl = null;
        target.rvSongToPlData = null;
        target.fabCreatePlaylist = null;
        target.llBannerBottom = null;
        target.container = null;
        target.llAdsContainerEmptySong = null;
        target.ivSongToPlNoPl = null;
        target.tvSongToPlNoPl = null;

        // The anonymous listener holds the activity through target, so removing it stops the
        // button from keeping the activity reachable.
        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
