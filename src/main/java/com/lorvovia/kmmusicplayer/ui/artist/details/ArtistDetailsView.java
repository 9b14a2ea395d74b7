/*
 * The contract the artist details presenter calls with a loaded song list; song clicks come
 * through SongClickListener.
 */
package com.lorvovia.kmmusicplayer.ui.artist.details;

import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;

import java.util.List;

public interface ArtistDetailsView extends BaseView, SongClickListener {
    void showSongs(List<Song> songs);
}
