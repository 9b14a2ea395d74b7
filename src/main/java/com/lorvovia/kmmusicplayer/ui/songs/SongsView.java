/*
 * Screen contract: deliver a song list, stop the refresh indicator, and receive row and
 * more-button taps.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface SongsView extends BaseView, SongClickListener {
    void showSongs(List<Song> songs);
    void hideRefreshing();
}
