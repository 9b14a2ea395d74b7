/*
 * Callbacks the playlist details presenter uses to deliver a loaded playlist and report a finished
 * copy, plus song clicks.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.details;

import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;

public interface PlaylistDetailsView extends BaseView, SongClickListener {
    void onPlaylistLoaded(Playlist playlist);

    void onPlaylistCopied();
}
