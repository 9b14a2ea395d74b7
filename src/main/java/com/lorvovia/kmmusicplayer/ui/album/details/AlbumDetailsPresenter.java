/*
 * Loads an album's songs from the local database on an I/O thread, in the order saved in settings,
 * and delivers them to the attached view on the main thread. It registers with the event bus when
 * constructed and unregisters in detachView, reloading the last requested album when album, song
 * or sort events arrive. A failed load or a deleted album gives the view an empty list.
 */
package com.lorvovia.kmmusicplayer.ui.album.details;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Album;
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

public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * The last album passed to loadSongs, reused when events trigger a reload.
     */
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Album album) {
        this.album = album;

        // Nothing is queried while no view is attached, and the view is checked again on delivery
        // since it may detach meanwhile.
        if (getView() != null) {
            Observable.create((ObservableOnSubscribe<List<Song>>)
                    (observableEmitter) -> {
                        try {
                            List<Song> songList = daoHelper.getSongListInAlbum(album.getAlbumName(),
                                    SettingsStore.getSongSort(context),
                                    SettingsStore.isSongSortAscending(context));
                            // A null result becomes an empty list, since RxJava does not allow
                            // null items.
                            if (songList == null)
                                songList = new ArrayList<>();
                            observableEmitter.onNext(songList);
                        } catch (Exception e) {
                            observableEmitter.onError(e);
                        }
                        // After onError this call has no effect, because the emitter ignores
                        // events once terminated.
                        observableEmitter.onComplete();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> {
                        if (getView() != null) {
                            getView().showSongs(songs);
                        }
                    }, throwable -> {
                        // On failure the view still gets an empty list, which makes the fragment
                        // close the screen.
                        DebugLog.loge(throwable.getMessage());
                        if (getView() != null) {
                            getView().showSongs(new ArrayList<>());
                        }
                    });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if ((event.getType() == EventType.ALBUM_CHANGED) || (event.getType() == EventType.SONG_SORT)) {
            loadSongs(album);
        } else if (event.getType() == EventType.ALBUM_DELETED) {
            // Only the deletion of this presenter's own album, matched by name, empties the view;
            // other deletions are ignored.
            Object deletedAlbum = event.getName();
            if (album.getAlbumName().equals(deletedAlbum)) {
                if (getView() != null){
                    getView().showSongs(new ArrayList<>());
                }
            }
        } else if ((event.getType() == EventType.SONG_DELETED) || (event.getType() == EventType.SONG_LIST_CHANGED)) {
            loadSongs(album);
        }
    }
}
