/*
 * Connects the five bound fields of SongsIncludeExclueFragment, the song list, empty-state icon
 * and text, empty-state ad container and dialog title, to views inside the inflated dialog layout.
 * Each lookup fails with a message naming the field if the view is missing or has the wrong type.
 * unbind reverses this by nulling every field, and works only once.
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {
    private SongsIncludeExclueFragment fragment;

    public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment fragment,
                                                  View source) {
        // The fragment is kept so unbind can later clear the same fields.
        this.fragment = fragment;
        fragment.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs,
                "field 'rvSongs'", RecyclerView.class);
        fragment.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data,
                "field 'ivSongNoSong'", ImageView.class);
        fragment.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data,
                "field 'tvSongNoSong'", TextView.class);
        fragment.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source,
                R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'",
                LinearLayout.class);
        fragment.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(source,
                R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'",
                TextView.class);
    }

    @Override
    public void unbind() {
        SongsIncludeExclueFragment fragment = this.fragment;
        // A second unbind is treated as an error rather than ignored.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes any repeated unbind fail at the check above.
        this.fragment = null;
        fragment.rvSongs = null;
        fragment.ivSongNoSong = null;
        fragment.tvSongNoSong = null;
        fragment.llAdsContainerEmptySong = null;
        fragment.tvTitleDialogSongInFolder = null;
    }
}
