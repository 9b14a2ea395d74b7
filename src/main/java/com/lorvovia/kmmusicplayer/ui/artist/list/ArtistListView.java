package com.lorvovia.kmmusicplayer.ui.artist.list;

import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

/**
 * Because it extends ArtistItemListener, the view also receives artist row clicks.
 */
public interface ArtistListView extends ArtistItemListener, BaseView {
    void showArtists(List<Artist> list);
}
