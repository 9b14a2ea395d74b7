package com.lorvovia.kmmusicplayer.ui.album.list;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Album;

/**
 * Callbacks from album items: open an album, or play it straight away.
 */
public interface AlbumClickListener {
    /**
     * i is the item position in the list.
     */
    void onAlbumClick(View v, Album album, int i);

    void onAlbumPlay(Album album);
}
