/*
 * Keeps the album list for the album screen: loadAlbums builds albums from the stored songs off
 * the main thread, and showAlbums sorts them by the saved settings and keeps the sorted list. A
 * debounced search filters that kept list by album name. The kept list and the current query are
 * shared by these paths, and a filter result reaches the view only if its query is still the
 * current one. The presenter registers with EventBus when it is built and unregisters in
 * detachView; library and sort events reload the albums, and GRID_VIEWS switches the grid layout.
 */
package com.lorvovia.kmmusicplayer.ui.album.list;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.lorvovia.kmmusicplayer.actions.AlbumBuilder;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.AlbumSort;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumListPresenter extends com.lorvovia.kmmusicplayer.ui.base.BasePresenter<AlbumListView> {

    private final Context context;

    private final GreenDAOHelper dao;
    /**
     * Current search text; while it is empty, showAlbums sends the whole sorted list, otherwise it
     * reruns the filter.
     */
    private String query = "";
    private PublishSubject<String> searchSubject;
    /**
     * Sorted albums from the last showAlbums call, the source that every search filters.
     */
    private List<Album> albums;
    /**
     * Set while a build runs so repeated events do not start overlapping builds; it is cleared on
     * both success and error.
     */
    private volatile boolean loading = false;

    public AlbumListPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);

    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Only the last text after a 300 ms pause is used: typing "ab" then "abc" within 300 ms
        // filters once, for "abc". The query is stored on the main thread before filtering.
        searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    this.query = query;
                    filterAlbums(query);
                });
    }

    public void search(String query) {
        searchSubject.onNext(query);
    }

    private void filterAlbums(final String query) {
        // With no albums loaded yet, nothing is filtered; showAlbums re-applies the stored query
        // once albums arrive. An empty list is filtered too, so the view is emptied.
        if (albums == null) return;
        Observable.create((ObservableOnSubscribe<List<Album>>) emitter -> {
            if (albums != null) {
                List<Album> albumList = new ArrayList<>();
                for (Album album : albums) {
                    // Matches when either the accent-stripped name or the plain name, lowercased,
                    // contains the lowercased query, so a query with or without accents can match
                    // an accented name. An empty query matches every album.
                    if (UtilsLib.removeAccents(album.getAlbumName()).toLowerCase().contains(query.toLowerCase()) || album.getAlbumName().toLowerCase().contains(query.toLowerCase()))
                        albumList.add(album);
                }
                if (!emitter.isDisposed()) emitter.onNext(albumList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(albums -> {
            // Drops the result if the query changed while filtering ran, so an older search cannot
            // overwrite a newer one.
            if (getView() != null && query.equals(AlbumListPresenter.this.query)) {
                getView().showAlbums(albums);
            }


        }, throwable -> {

            DebugLog.loge(throwable.getMessage());
            if (getView() != null && query.equals(AlbumListPresenter.this.query)) {
                getView().showAlbums(new ArrayList<>());
            }


        });
    }

    public void loadAlbums() {
        if (getView() != null && !loading) {
            // Songs are read here on the calling thread; only the album build is subscribed on the
            // io scheduler.
            List<Song> songs = dao.getSongList();
            loading = true;
            AlbumBuilder.buildAlbums(songs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(albums -> {
                        loading = false;
                        showAlbums(albums);
                    }, throwable -> {
                        loading = false;
                        DebugLog.loge(throwable.getMessage());

                        if (getView() != null) {
                            getView().showAlbums(new ArrayList<>());
                        }
                    });
        }

    }

    synchronized public void showAlbums(List<Album> albums) {
        if (albums == null) return;

        AlbumSort sort = SettingsStore.getAlbumSort(context);
        final boolean ascending = SettingsStore.isAlbumSortAscending(context);

        // NAME compares with the default-locale Collator, and NO_OF_TRACKS puts fewer tracks
        // first, e.g. 3 before 5. Any other sort returns 0, and because Collections.sort is stable
        // the incoming order is kept.
        Collections.sort(albums, (o1, o2) -> {

            if (sort == AlbumSort.NAME) {
                return Collator.getInstance().compare(o1.getAlbumName(), o2.getAlbumName());
            }

            else if (sort == AlbumSort.NO_OF_TRACKS) {
                int res = 0;
                if (o1.getNoOfTracks() < o2.getNoOfTracks()) res = -1;
                else if (o1.getNoOfTracks() != o2.getNoOfTracks()) res = 1;
                return res;
            }

            return 0;
        });

        // Descending is the ascending result reversed, so tracks 3, 5, 8 become 8, 5, 3.
        if (!ascending) Collections.reverse(albums);

        this.albums = albums;

        if (getView() != null) {
            // With a search active, the view gets the filtered subset rather than the full list.
            if (query.isEmpty())
                getView().showAlbums(albums);
            else filterAlbums(query);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Any library or sort change rebuilds the albums from the songs; a reload that arrives
        // during a build is skipped by the loading flag.
        if (event.getType() == EventType.ALBUM_LIST_CHANGED || event.getType() == EventType.ALBUM_CHANGED || event.getType() == EventType.ALBUM_SORT || event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED) {
            loadAlbums();
        }

        else if (event.getType() == EventType.GRID_VIEWS) {
            // Reads the saved grid preference and passes it straight to the view.
            boolean isGrid = SettingsStore.getGridAlbum(context);
            getView().setGridLayout(isGrid);
        }
    }
}
