package com.lorvovia.kmmusicplayer.ui.album.details;

import a.a.g_2;
import a.a.i_2;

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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.m;

public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
        // Registered on construction; must be balanced by detachView to stop event delivery.
        org.greenrobot.eventbus.c.a().a(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        org.greenrobot.eventbus.c.a().b(this);
    }

    public void loadSongs(Album album) {
        this.album = album;

        // Skips loading entirely when no view is attached.
        if (getView() != null) {
            g_2.a((i_2<List<Song>>)
                    (observableEmitter) -> {
                        try {
                            List<Song> songList = daoHelper.getSongListInAlbum(album.getAlbumName(),
                                    SettingsStore.getSongSortType(context),
                                    SettingsStore.getSongSortOrder(context));
                            // A null result from the database is sent as an empty list.
                            if (songList == null)
                                songList = new ArrayList<>();
                            observableEmitter.a(songList);
                        } catch (Exception e) {
                            // A failure is reported as an error, which the error handler turns
                            // into an empty list.
                            observableEmitter.a(e);
                        }
                        observableEmitter.y_();
                    })
                    .b(a.a.i.a_2.b())
                    .a(a.a.a.b.a_2.a())
                    .a((a.a.d.d<List<Song>>) songs -> {
                        // The view may have detached while the query ran, so it is checked again.
                        if (getView() != null) {
                            getView().showSongs(songs);
                        }
                    }, (a.a.d.d<Throwable>) throwable -> {
                        DebugLog.loge(throwable.getMessage());
                        if (getView() != null) {
                            getView().showSongs(new ArrayList<>());
                        }
                    });
        }
    }

    @SuppressWarnings("unused")
    @m(a = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if ((event.getType() == EventType.ALBUM_CHANGED) || (event.getType() == EventType.SONG_SORT)) {
            loadSongs(album);
        } else if (event.getType() == EventType.ALBUM_DELETED) {
            Object deletedAlbum = event.getName();
            // Only clears the list when the deleted album equals the one being shown.
            if (deletedAlbum.equals(album)) {
                if (getView() != null){
                    getView().showSongs(new ArrayList<>());
                }
            }
        } else if ((event.getType() == EventType.SONG_DELETED) || (event.getType() == EventType.SONG_LIST_CHANGED)) {
            loadSongs(album);
        }
    }
}
