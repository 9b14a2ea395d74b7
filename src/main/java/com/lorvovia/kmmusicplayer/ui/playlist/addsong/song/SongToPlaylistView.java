/*
 * Lets the presenter show the title, list the playlists and report that songs were added.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.song;

import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface SongToPlaylistView extends BaseView {
    void showTitle(String title);

    void showPlaylists(List<Playlist> playlists);

    void onSongsAdded();
}
