package com.lorvovia.kmmusicplayer.ui.album.list;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Album;

/**
 * Callbacks from album items: open an album, or show its menu.
 */
public interface AlbumClickListener {
    /**
     * position is the item position in the list.
     */
    void onAlbumMenuClick(View v, Album album, int position);

    void onAlbumItemClick(Album album);
}
