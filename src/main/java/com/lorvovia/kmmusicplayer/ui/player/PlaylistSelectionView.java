/*
 * Contract a view fulfils for PlaylistPresenter: show the loaded playlists and apply a background
 * drawable resource.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface PlaylistSelectionView extends BaseView {
    void showPlaylists(List<Playlist> playlists);

    abstract void setBackground(int imageRes);
}
