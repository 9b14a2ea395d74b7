package com.lorvovia.kmmusicplayer.ui.artist.details;

import a.a.g_2;
import a.a.i_2;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.m;

/**
 * Loads an artist's songs in the stored sort order and reloads them on related bus events.
 */
public class ArtistDetailsPresenter extends BasePresenter<ArtistDetailsView> {

    private Context context;
    private GreenDAOHelper dao;

    /**
     * Remembered so bus events can reload the same artist.
     */
    private Artist artist;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getHelper();

        c.a().a(this);
    }

    @Override
    public void detach() {
        super.detach();
        c.a().b(this);

    }

    public void loadSongs(Artist artist) {
        this.artist = artist;
        if (getView() != null) {
            g_2.a((i_2<List<Song>>) e -> {
                try {
                    // Sort field and direction are read at load time, so a SONG_SORT event reloads
                    // with the new order.
                    List<Song> songs = dao.getSongListOfArtist(artist.getArtistName(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                    // A null result is turned into an empty list so the view never gets null.
                    e.a(songs != null ? songs : new ArrayList<>());
                } catch (Exception e1) {
                    // Errors go to the error callback, which shows an empty list.
                    e.a(e1);
                }
                e.y_();
            })
                    .b(a.a.i.a_2.b())
                    .a(a.a.a.b.a_2.a())
                    .a(
                            (List<Song> songs) -> {
                                if (getView() != null) {
                                    getView().showSongs(songs);
                                }
                            },

                            (Throwable throwable) -> {
                                DebugLog.loge(throwable.getMessage());
                                if (getView() != null) {
                                    getView().showSongs(new ArrayList<>());
                                }
                            }
                    );
        }
    }

    @m(a = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage e) {

        // These events, and the song events below, all reload the same artist.
        if (e.getType() == EventType.ARTIST_CHANGED || e.getType() == EventType.ALBUM_DELETED || e.getType() == EventType.SONG_SORT) {

            loadSongs(artist);
        }

        else if (e.getType() == EventType.ARTIST_DELETED) {
            // Compares the event path with the Artist object directly.
            if (e.getPath().equals(artist) && getView() != null) {
                getView().showSongs(new ArrayList<>());
            }
        }

        else if (e.getType() == EventType.SONG_DELETED || e.getType() == EventType.SONG_LIST_CHANGED) {
            loadSongs(artist);
        }

    }
}
