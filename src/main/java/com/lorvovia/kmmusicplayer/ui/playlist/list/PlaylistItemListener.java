/*
 * Callbacks for a playlist row: open the playlist, or show its menu anchored at a view.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Playlist;

public interface PlaylistItemListener {
    void openPlaylist(Playlist playlist);

    void showPlaylistMenu(View view, Playlist playlist, int itemPos);

}
