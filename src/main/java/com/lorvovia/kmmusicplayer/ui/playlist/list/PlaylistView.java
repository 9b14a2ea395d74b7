/*
 * View contract for the playlist list: shows the given playlists and also handles row callbacks.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface PlaylistView extends BaseView ,PlaylistItemListener{
    void showPlaylists(List<Playlist> playlists);
}
