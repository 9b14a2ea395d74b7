/*
 * Binds the artwork image and the ad container from the inflated view into PlayingPlayerFragment's
 * fields, after the base class binds its own views. findRequiredViewAsType fails at bind time if
 * either ID is missing or has another type, so the layout must provide both.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;
import com.lorvovia.kmmusicplayer.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment target;

    public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Runs only once; a second call throws, and this class's fields are nulled before the base
        // class clears its bindings.
        PlayingPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSongAvatar = null;
        target.llAdsContainerEmpty = null;

        super.unbind();
    }
}
