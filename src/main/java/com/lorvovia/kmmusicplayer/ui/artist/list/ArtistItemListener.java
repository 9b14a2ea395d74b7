/*
 * Callbacks through which an artist row reports a row tap, with its position, or a tap on its
 * menu.
 */
package com.lorvovia.kmmusicplayer.ui.artist.list;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Artist;

public interface ArtistItemListener {
    void onArtistItemClick(View view, Artist artist, int position);
    void onArtistMenuClick(View view, Artist artist);
}
