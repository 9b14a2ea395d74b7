/*
 * Wires the nine views of the add-song screen into PlaylistAddSongActivity's fields, after the
 * base activity's bindings, and clears them on unbind. Each id is looked up in the source view.
 * unbind nulls the same nine fields, then lets BaseActivity_ViewBinding clear its own, and it
 * throws if called again.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaylistAddSongActivity target;

    public PlaylistAddSongActivity_ViewBinding(PlaylistAddSongActivity target, View source) {
        // The base binding runs first, so its fields are set before this class's.
        super(target, source);

        this.target = target;

        // container is used only as a View, so it is looked up without a type check.
        target.container = Utils.findRequiredView(source, R.id.container_add_song_to_playlist, "field 'container'");
        target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
        target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
        target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
        target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
        // A missing id or a wrong view type fails here at bind time, with the field name in the
        // message.
        target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
        target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlaylistAddSongActivity target = this.target;
        // The target is read and cleared first, so a repeat call throws instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.toolbarSongToPl = null;
        target.appBarSongToPl = null;
        target.rvSongToPlData = null;
        target.fabCreatePlaylist = null;
        target.ivSongToPlNoPl = null;
        target.tvSongToPlNoPl = null;
        target.llBannerBottom = null;
        target.llAdsContainerEmptySong = null;

        // The base bindings are cleared last, the reverse of the constructor's order.
        super.unbind();
    }
}
