/*
 * Loads artists built from the stored songs, sorts them by the saved artist sort settings, and
 * pushes them to the attached view, narrowed by a search query when one is set. Building and
 * filtering run on the io scheduler, and results are handled on the main thread. Event bus
 * messages about artist, song or sort changes trigger a reload. Registration on the bus happens in
 * the constructor and ends in detachView. searchQuery is shared state: setArtists re-applies it
 * after each reload, and filter results for any other query are thrown away.
 */
package com.lorvovia.kmmusicplayer.ui.artist.list;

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
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.ArtistSort;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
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

public class ArtistListPresenter extends BasePresenter<ArtistListView> {

    private GreenDAOHelper daoHelper;
    private Context context;
    /**
     * Last sorted list handed over by setArtists, and the list every filter pass scans; null until
     * the first successful load.
     */
    private List<Artist> artists;
    /**
     * Latest query that got through the debounce; empty means no filter, so setArtists shows the
     * whole list.
     */
    private String searchQuery = "";
    private PublishSubject<String> searchSubject;
    /**
     * Set while a build is running so overlapping reloads are dropped instead of queued; both
     * build callbacks clear it.
     */
    private volatile boolean loading = false;

    public ArtistListPresenter(Context context) {
        super();
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
        setupSearch();
        // Registered at construction, so each instance stays subscribed until detachView runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the song list on the calling thread, then builds artists on io and passes them to
     * setArtists on the main thread. It returns early with no view attached or while a build is
     * still running, so a change arriving mid-build does not start a second build.
     */
    public void loadArtists() {

        if (getView() == null) {
            return;
        }
        if (loading) {
            return;
        }

        List<Song> songList = daoHelper.getSongList();
        loading = true;
        AlbumBuilder.buildArtists(songList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    loading = false;
                    setArtists(list);
                }, throwable -> {
                    // The flag is cleared on failure too, so the next event can retry; meanwhile
                    // the view is shown an empty list.
                    loading = false;
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null) {
                        getView().showArtists(new ArrayList<>());
                    }
                });
    }


    /**
     * Only a query followed by 300 ms of quiet reaches filterArtists: typing a, ab, abc within
     * that window filters once, for abc.
     */
    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // Debounce the typed queries before filtering
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    // The field is updated before filtering so that the result check in
                    // filterArtists treats this query as current.
                    searchQuery = query;
                    filterArtists(query);
                });
    }

    public void submitQuery(String query) {
        // Queries sent before any artists exist are dropped, and searchQuery keeps its previous
        // value.
        if (artists == null || artists.isEmpty()) {
            return;
        }
        searchSubject.onNext(query);
    }

    /**
     * Keeps each artist whose lowercased name, either as stored or after UtilsLib.removeAccents,
     * contains the lowercased query. For example, query Bea matches The Beatles because "the
     * beatles" contains "bea". An empty query matches every artist.
     */
    private void filterArtists(String query) {
        Observable.create((ObservableOnSubscribe<List<Artist>>) emitter -> {
            // With no artists loaded the emitter neither emits nor completes, so no result reaches
            // the view; an empty list is filtered to an empty result.
            if (artists == null) {
                return;
            }
            List<Artist> list = new ArrayList<>();
            for (Artist artist : artists) {
                if (UtilsLib.removeAccents(artist.getArtistName()).toLowerCase().contains(query.toLowerCase()) ||
                        artist.getArtistName().toLowerCase().contains(query.toLowerCase())) {
                    list.add(artist);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(list);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Ignore results of a query that has since been replaced
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().showArtists(list);
                    }
                }, throwable -> {
                    DebugLog.loge(throwable.getMessage());
                    if (getView() != null && query.equals(searchQuery)) {
                        getView().showArtists(new ArrayList<>());
                    }
                });
    }

    /**
     * Sorts the given list in place and then keeps that same list as the presenter's list, so the
     * caller's list is reordered. A null list is ignored and the previous list stays.
     */
    public synchronized void setArtists(List<Artist> artists) {

        if (artists == null) return;

        final ArtistSort artistSort = SettingsStore.getArtistSort(context);
        final boolean ascending = SettingsStore.isArtistSortAscending(context);

        // NAME compares with the default-locale Collator, while the two count sorts compare
        // numerically. Any other sort value returns 0 for every pair, and because Collections.sort
        // is stable the order is left unchanged.
        Collections.sort(artists, (artist, artist2) -> {
            if (artistSort == ArtistSort.NAME) {
                return Collator.getInstance().compare(artist.getArtistName(), artist2.getArtistName());
            } else if (artistSort == ArtistSort.NO_OF_TRACKS) {
                int iSong = 0;
                if (artist.getNoOfTracks() < artist2.getNoOfTracks()) {
                    iSong = -1;
                } else if (artist.getNoOfTracks() == artist2.getNoOfTracks()) {
                    iSong = 0;
                } else {
                    iSong = 1;
                }
                return iSong;
            } else if (artistSort == ArtistSort.NO_OF_ALBUMS) {
                int iAlbum = 0;
                if (artist.getNoOfAlbums() < artist2.getNoOfAlbums()) {
                    iAlbum = -1;
                } else if (artist.getNoOfAlbums() == artist2.getNoOfAlbums()) {
                    iAlbum = 0;
                } else {
                    iAlbum = 1;
                }
                return iAlbum;
            }
            return 0;
        });

        if (!ascending) {
            // Descending order comes from reversing the ascending result. Track counts 3,5,5 sort
            // to 3,5,5 and are shown as 5,5,3, with the two equal entries also swapped.
            Collections.reverse(artists);
        }

        this.artists = artists;

        if (getView() != null) {
            // With a query active, the new list is filtered again instead of shown, so after a
            // reload the view still shows only the matches.
            if (searchQuery.isEmpty()) {
                getView().showArtists(artists);
            } else {
                filterArtists(searchQuery);
            }
        }
    }

    /**
     * Runs on the main thread. Each of the five listed event types triggers the same reload, and
     * all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getType() == EventType.ARTIST_LIST_CHANGED) {
            loadArtists();
        } else if (message.getType() == EventType.ARTIST_CHANGED) {
            loadArtists();
        } else if (message.getType() == EventType.ARTIST_SORT) {
            loadArtists();
        } else if (message.getType() == EventType.SONG_LIST_CHANGED) {
            loadArtists();
        } else if (message.getType() == EventType.SONG_DELETED) {
            loadArtists();
        }
    }
}
