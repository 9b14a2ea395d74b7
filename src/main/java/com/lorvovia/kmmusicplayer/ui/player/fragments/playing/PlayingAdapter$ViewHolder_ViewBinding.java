/*
 * Copies the five view references of one queue row into a PlayingAdapter.ViewHolder and clears
 * them again. The constructor looks up each id inside the row view passed as source and assigns
 * the matching holder field. unbind nulls the same fields and drops its target, so it can run only
 * once per binding.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.playing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class PlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PlayingAdapter.ViewHolder target;

    public PlayingAdapter$ViewHolder_ViewBinding(PlayingAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup puts the field name in its error message. It fails at bind time if the row
        // has no view with that id or the view has another type, instead of leaving the field
        // null.
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_playing, "field 'ivItemSongPlaying'", ImageView.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        PlayingAdapter.ViewHolder target = this.target;
        // The target is read into a local and then cleared, so a second unbind throws here instead
        // of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ivItemSongPlaying = null;
        target.tvItemSongDuration = null;
    }
}
