/*
 * Loads the song list from the local database on an IO thread, then sorts it on the main thread by
 * the stored sort field and direction. The sorted list becomes the base for search. Search text
 * goes through a debounced subject, and each settled query is remembered so that a later reload
 * re-applies it instead of showing the full list. Event bus messages about sorting or song changes
 * trigger a reload; the presenter registers for them in its constructor and unregisters in
 * detachView.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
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

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the song list: loads all songs, sorts them by the stored song sort and filters
 * them by a debounced search query on title and artist.
 */
public class SongsPresenter extends BasePresenter<SongsView> {

    private final Context context;
    private final GreenDAOHelper daoHelper;
    /**
     * Full sorted list from the last load; it is null until then, which makes filterSongs do
     * nothing.
     */
    private List<Song> songs;
    private String query = "";
    private PublishSubject<String> searchSubject;
    /**
     * Set while a load runs, so a second loadSongs call, from an event or a pull-to-refresh, is
     * dropped rather than queued.
     */
    private volatile boolean loading = false;

    public SongsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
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
        // Debounce emits only after 300 ms without new text, so typing "abc" quickly filters once,
        // for "abc". It emits on a background scheduler, hence the switch to the main thread
        // before the view is touched.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> {
                    this.query = query;
                    filterSongs(query);
                });
    }

    public void searchSongs(String query) {
        searchSubject.onNext(query);
    }

    public void loadSongs() {
        if (getView() == null || loading) return;
        loading = true;
        Observable.create((ObservableOnSubscribe<List<Song>>) emitter -> {
            List<Song> list = daoHelper.getSongList();
            // A copy is emitted because setSongs sorts and reverses the list in place; a null
            // result becomes an empty list.
            emitter.onNext(list != null ? new ArrayList<>(list) : new ArrayList<>());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            loading = false;
            setSongs(list);
        }, throwable -> {
            loading = false;
            DebugLog.loge(throwable.getMessage());
            if (getView() != null) getView().hideRefreshing();
        });
    }

    /**
     * Pull-to-refresh: reads the songs again; a load already running ends the spinner itself.
     */
    public void reloadSongs() {
        loadSongs();
    }

    private void setSongs(List<Song> list) {
        final SongSort sort = SettingsStore.getSongSort(context);
        // Collator compares text by the device locale, so accented or mixed-case titles sort as a
        // reader expects rather than by char codes.
        final Collator collator = Collator.getInstance();
        Collections.sort(list, (s1, s2) -> {
            switch (sort) {
                case ARTIST:
                    // String.valueOf turns a missing name into the text "null", so songs without
                    // an artist sort as that word.
                    return collator.compare(String.valueOf(s1.getArtistName()), String.valueOf(s2.getArtistName()));
                case ALBUM:
                    return collator.compare(String.valueOf(s1.albumName), String.valueOf(s2.albumName));
                case DURATION:
                    return Long.compare(s1.getDuration(), s2.getDuration());
                case DATE_MODIFIED:
                    return Long.compare(s1.getDateModified(), s2.getDateModified());
                // Title order is the fallback for every other sort value.
                default:
                    return collator.compare(String.valueOf(s1.getTitle()), String.valueOf(s2.getTitle()));
            }
        });
        // Descending order is the ascending result reversed: durations 3, 1, 2 sort to 1, 2, 3 and
        // then become 3, 2, 1.
        if (!SettingsStore.isSongSortAscending(context)) Collections.reverse(list);
        songs = list;
        if (getView() != null) {
            // An active query is re-applied so that a reload after an edit does not drop the
            // search.
            if (query.isEmpty()) getView().showSongs(songs);
            else filterSongs(query);
        }
    }

    private void filterSongs(final String query) {
        if (songs == null || getView() == null) return;
        // Only the query is lowercased. Each title and artist is tested both in its removeAccents
        // form and as written, so a query typed without accents can still match. An empty query
        // matches every song.
        final String q = query.toLowerCase();
        List<Song> result = new ArrayList<>();
        for (Song song : songs) {
            String title = String.valueOf(song.getTitle());
            String artist = String.valueOf(song.getArtistName());
            if (UtilsLib.removeAccents(title).toLowerCase().contains(q) || title.toLowerCase().contains(q)
                    || UtilsLib.removeAccents(artist).toLowerCase().contains(q) || artist.toLowerCase().contains(q)) {
                result.add(song);
            }
        }
        getView().showSongs(result);
    }

    /**
     * Delivered on the main thread, so loadSongs reads the view and the loading flag on the same
     * thread as its callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.SONG_SORT || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_CHANGED) {
            loadSongs();
        }
    }
}
