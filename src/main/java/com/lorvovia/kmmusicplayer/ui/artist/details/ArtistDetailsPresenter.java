/*
 * Loads one artist's songs for the details view. loadSongs queries the database on the io
 * scheduler with the saved song sort and delivers the list on the main thread. EventBus events
 * rerun that load for the last artist given. The presenter registers with EventBus when it is
 * built, and detachView unregisters it.
 */
package com.lorvovia.kmmusicplayer.ui.artist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistDetailsPresenter extends BasePresenter<ArtistDetailsView> {

    private Context context;
    private GreenDAOHelper dao;

    /**
     * The last artist passed to loadSongs; the event handlers reload with it.
     */
    private Artist artist;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);

    }

    public void loadSongs(Artist artist) {
        this.artist = artist;
        // Nothing loads without an attached view, but the artist is still stored for later events.
        if (getView() != null) {
            Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
                try {
                    List<Song> songs = dao.getSongListOfArtist(artist.getArtistName(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                    // A null result from the DAO becomes an empty list, so the view never receives
                    // null.
                    emitter.onNext(songs != null ? songs : new ArrayList<>());
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (List<Song> songs) -> {
                                if (getView() != null) {
                                    getView().showSongs(songs);
                                }
                            },

                            (Throwable throwable) -> {
                                // Errors are logged and shown as an empty list, which the fragment
                                // treats like an artist with no songs and closes.
                                DebugLog.loge(throwable.getMessage());
                                if (getView() != null) {
                                    getView().showSongs(new ArrayList<>());
                                }
                            }
                    );
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage e) {

        // Changes that may alter this artist's songs or their order rerun the query with the
        // current sort settings.
        if (e.getType() == EventType.ARTIST_CHANGED || e.getType() == EventType.ALBUM_DELETED || e.getType() == EventType.SONG_SORT) {

            loadSongs(artist);
        }

        else if (e.getType() == EventType.ARTIST_DELETED) {
            // Compares the deleted artist's name, which the event carries, with the artist name.
            if (artist.getArtistName().equals(e.getName()) && getView() != null) {
                // An empty list makes the details fragment close itself.
                getView().showSongs(new ArrayList<>());
            }
        }

        else if (e.getType() == EventType.SONG_DELETED || e.getType() == EventType.SONG_LIST_CHANGED) {
            // Song removals and library changes also reload, so deleting the artist's last song
            // empties the list.
            loadSongs(artist);
        }

    }
}
