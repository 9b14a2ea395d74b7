/*
 * Connects a SongSelectAdapter row holder to its child views and releases them again. The
 * constructor looks up each of the five views by id in the row's root and stores it in the
 * matching holder field, and unbind nulls them all. A view missing from the layout, or of the
 * wrong type, makes the lookup throw with the quoted field name in the message.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongSelectAdapter.ViewHolder target;

    public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder target,
                                                    View source) {
        this.target = target;

        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.cbItemSongSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'cbItemSongSelected'", CheckBox.class);
        target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_add_song_chosen, "field 'ivSongSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        SongSelectAdapter.ViewHolder target = this.target;
        // unbind works once: target is cleared first, so a second call throws instead of silently
        // doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.cbItemSongSelected = null;
        target.ivSongSelected = null;
    }
}
