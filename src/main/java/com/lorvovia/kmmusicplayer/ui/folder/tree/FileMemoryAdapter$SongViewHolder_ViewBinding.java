/*
 * Connects a song row holder to the views of its inflated layout and later disconnects them. The
 * constructor looks up each view by id and expected type in source and stores it in the matching
 * holder field. unbind() clears those fields and the stored holder, so the binding can be used
 * only once: a second unbind throws.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.SongViewHolder target;

    public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target2, View source) {
        this.target = target2;
        // Every lookup here is a required one, so the id must exist in source with the given view
        // type; the quoted field name is used in the error raised when it doesn't.
        target2.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target2.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
        target2.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target2.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target2.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target2.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target2.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target2.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FileMemoryAdapter.SongViewHolder target2 = this.target;
        // target is nulled on the first call, so this branch runs only once and any later call
        // falls through to the throw.
        if (target2 != null) {
            this.target = null;
            target2.ivItemSongVisualization = null;
            target2.ivItemNormal = null;
            target2.ivItemSongAvatar = null;
            target2.tvItemSongTitle = null;
            target2.tvItemSongArtist = null;
            target2.ibItemSongMore = null;
            target2.tvItemSongDuration = null;
            target2.rlSong = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
