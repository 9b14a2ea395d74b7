/*
 * View contract that combines the album click callbacks and base view behavior with calls to show
 * a new album list and to switch between grid and list layouts.
 */
package com.lorvovia.kmmusicplayer.ui.album.list;

import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface AlbumListView extends AlbumClickListener, BaseView {
    void showAlbums(List<Album> list);
    void setGridLayout(boolean isGridLayout);
}
