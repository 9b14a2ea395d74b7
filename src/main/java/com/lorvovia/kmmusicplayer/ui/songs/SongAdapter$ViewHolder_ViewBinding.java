/*
 * Looks up the eight view fields of a SongAdapter.ViewHolder inside its row view, and clears them
 * again on unbind. The constructor resolves each field by resource id through
 * findRequiredViewAsType and keeps the holder in target. That call fails with a message naming the
 * field if the view is missing or has the wrong type. unbind then nulls the same fields.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongAdapter.ViewHolder target;

    /**
     * target must be non-null, since its fields are assigned directly. The row inflated for the
     * holder must contain all eight ids.
     */
    public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SongAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's child views.
        target.ivItemSongVisualization = null;
        target.ivItemNormal = null;
        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.tvItemSongDuration = null;
        target.rlSong = null;
    }
}
