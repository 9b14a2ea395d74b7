/*
 * Binds the fragment's RecyclerView by id on top of BaseFragment_ViewBinding's own bindings, and
 * releases it again. unbind nulls this class's field before the base clears its fields, and a
 * second call throws.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.playing;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingListFragment target;

    public PlayingListFragment_ViewBinding(PlayingListFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PlayingListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPlayingSongs = null;

        // The base bindings are cleared last, the reverse of the constructor, which binds them
        // first.
        super.unbind();
    }
}
