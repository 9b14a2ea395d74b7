/*
 * Contract through which the album-details presenter hands songs to its screen, which also takes
 * song click callbacks.
 */
package com.lorvovia.kmmusicplayer.ui.album.details;

import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;

import java.util.List;

public interface AlbumDetailsView extends BaseView,SongClickListener {
    void showSongs(List<Song> songs);
}
