/*
 * Receives taps on a song row and on its more button, each with the row position.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Song;

public interface SongClickListener {
    void onSongClick(Song song, int position);

    void onSongMoreClick(View v, Song song, int position);
}
