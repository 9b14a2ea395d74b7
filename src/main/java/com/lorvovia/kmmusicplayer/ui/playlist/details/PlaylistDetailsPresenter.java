/*
 * Loads a playlist for PlaylistDetailsView, copies its songs into a newly created playlist and
 * reloads when event-bus messages report changes. loadPlaylist remembers the id and the Playlist
 * it built or fetched. Event reloads reuse that id and copySongsToPlaylist reads that Playlist, so
 * a load must come before createPlaylist. Negative ids -1, -2 and -3 get an in-memory Playlist
 * named from resources; other ids are read from the database. The copy runs on an I/O thread and
 * reports to the view on the main thread.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.details;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {

    private Context context;
    private GreenDAOHelper dbHelper;

    /**
     * Recorded even when no view is attached, so event reloads use the last requested id.
     */
    private long playlistId;
    /**
     * The last loaded playlist, which is the source of the songs copied by createPlaylist.
     */
    private Playlist playlist;

    public PlaylistDetailsPresenter(Context context) {
        this.context = context;
        //get db helper
        dbHelper = DatabaseManager.getInstance().getHelper();
        // Registered at construction; detachView must run to unregister, or the bus keeps this
        // presenter alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }



    public void loadPlaylist(long id) {
        playlistId = id;

        // Without an attached view nothing is loaded; only the id is recorded.
        if (getView() != null) {
            // -1, -2 and -3 are the built-in recently played, most played and recently added lists
            if (id == -1L ||
                    id == -2L ||
                    id == -3L) {
                if (id == -3L) {
                    playlist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0, 0);
                }

                if (id == -2L) {
                    playlist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0, 0);
                }

                if (id == -1L) {
                    playlist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0, 0);
                }
                // The view is called back synchronously on the caller's thread. Event-driven
                // reloads arrive on the main thread.
                getView().onPlaylistLoaded(playlist);
            } else {
                playlist = dbHelper.getPlaylist(id);
                playlist.resetSongList();
                getView().onPlaylistLoaded(playlist);
            }
        }
    }

    /**
     * Saves the new playlist first because the copy reads its id for the join rows. The copy then
     * runs in the background.
     */
    public void createPlaylist(String name) {
        Playlist newPlaylist = new Playlist();
        newPlaylist.setPlaylistName(name);
        newPlaylist.setCreated(System.currentTimeMillis());
        newPlaylist.setModified(System.currentTimeMillis());

        dbHelper.savePlayList(newPlaylist);

        copySongsToPlaylist(newPlaylist);

    }

    /**
     * Reads the source songs again rather than taking the view's list. History is fetched with the
     * saved sort, most played and last added are fetched without one, and a stored playlist uses
     * its own song list. Songs already linked to the new playlist are skipped, and the rest are
     * saved in one batch.
     */
    private void copySongsToPlaylist(Playlist newPlaylist) {
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            if (this.playlist != null) {
                List<Song> sourceSongs = null;
                if (this.playlist.getId() == -1L) {
                    sourceSongs = DatabaseManager.getInstance().getHelper().getSongListInHistory(SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                } else if (this.playlist.getId() == -2L) {
                    sourceSongs = MostPlayedHelper.getMostPlayedSongs(context);
                } else if (this.playlist.getId() == -3L) {
                    sourceSongs = LastAddedSongs.getLastAddedSongs(context);
                } else {
                    sourceSongs = this.playlist.getSongList();
                }

                if (sourceSongs != null && !sourceSongs.isEmpty()) {

                    long playlistId = newPlaylist.getId();

                    List<JoinSongWithPlayList> joins = new ArrayList<>();

                    for (Song song : sourceSongs) {
                        if (!DatabaseManager.getInstance().getHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                            JoinSongWithPlayList join = new JoinSongWithPlayList();
                            join.setPlaylistId(playlistId);
                            join.setSongId(song.getId());
                            joins.add(join);
                        }
                    }

                    dbHelper.saveJoins(joins);
                }
            }
            // Emits even when there was nothing to copy, so the view still receives
            // onPlaylistCopied for an empty source.
            e.onNext(true);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    // The view may have been detached while the copy ran, in which case the result
                    // is dropped. Errors are only logged, so the view is not told of a failed
                    // copy.
                    if (getView() != null) {
                        getView().onPlaylistCopied();
                    }
                }, error ->
                        DebugLog.loge(error.getMessage()));
    }

    /**
     * The dialog calls this before createPlaylist to refuse a name already in use.
     */
    public boolean playlistExists(String name) {
        return dbHelper.getPlaylistByName(name) != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // A playlist-list change reloads only the built-in lists, which have negative ids. Song
        // changes, deletions and sort changes reload any list. A single-playlist change reloads
        // when its id matches this one or is 101.
        if (eventMessage.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
            loadPlaylist(playlistId);
        } else if (eventMessage.getType() == EventType.SONG_LIST_CHANGED ||
                eventMessage.getType() == EventType.SONG_DELETED ||
                eventMessage.getType() == EventType.SONG_SORT) {
            loadPlaylist(playlistId);
        } else if (eventMessage.getType() == EventType.PLAYLIST_CHANGED) {
            if (eventMessage.getId() == playlistId ||
                    eventMessage.getId() == 101L) {
                loadPlaylist(playlistId);
            }
        }

    }

}
