/*
 * Callbacks the add-song presenter drives: a title, the candidate songs, and notice that the
 * selected songs were saved.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface AddSongView extends BaseView {

    void showTitle(String title);

    void showSongs(List<Song> songList);

    void onSongsAdded();
}
