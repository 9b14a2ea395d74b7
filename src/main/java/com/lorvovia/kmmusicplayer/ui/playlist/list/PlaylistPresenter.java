/*
 * Loads playlists from the GreenDAO helper in the sort order stored in SettingsStore and pushes
 * them, filtered by the current search text, to the attached PlaylistView. Text from search goes
 * through a debounced subject that updates searchQuery and runs filterPlaylists off the main
 * thread. Results are shown only if their keyword still matches searchQuery. EventBus events about
 * playlists or songs trigger loadPlaylists, so the presenter registers in its constructor and
 * unregisters in detachView.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Class PlaylistPresenter.
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {

	private Context context;

	private GreenDAOHelper dataHelper;

	/**
	 * Last loaded list, read by filterPlaylists on an io thread; null before the first load or
	 * when the helper returns null.
	 */
	private List<Playlist> playlists;

	/**
	 * Empty means no filter, and loadPlaylists then shows the full list.
	 */
	private String searchQuery = "";

	/** The rxjava subject for handling text change event. */
	private PublishSubject<String> searchSubject;

	/**
	 * Instantiates a new playlist presenter.
	 */
	public PlaylistPresenter(Context context) {
		this.context = context;
		this.dataHelper = DatabaseManager.getInstance().getHelper();
		setupSearch();
		EventBus.getDefault().register(this);
	}

	@Override
	public void detachView() {
		super.detachView();
		EventBus.getDefault().unregister(this);
	}

	public void loadPlaylists() {
		if (getView() != null) {
			List<Playlist> listPlaylist = dataHelper.getPlaylistList(
					SettingsStore.getPlaylistSort(context),
					SettingsStore.isPlaylistSortAscending(context),
					SettingsStore.isSmartPlaylistShow(context));
			// Each playlist's song list is reset and its avatar set from its first song, one
			// helper query per playlist.
			if (listPlaylist != null && !listPlaylist.isEmpty()) {
				for (Playlist playlist : listPlaylist) {
					playlist.resetSongList();
					playlist.setSongAvatar(dataHelper
							.getFirstSongOfPlaylist(playlist.getId()));
				}
			}
			playlists = listPlaylist;
			// After a reload caused by an event, a non-empty search is reapplied so the screen
			// keeps showing filtered results.
			if (searchQuery.isEmpty()) {
				getView().showPlaylists(listPlaylist);
			} else {
				filterPlaylists(searchQuery);
			}
		}
	}

	/**
	 * Setup an rx subject for delay text change to search.
	 */
	private void setupSearch() {
		searchSubject = PublishSubject.create();
		// Typing r, ro, roc with under 300 ms between keys emits only roc, 300 ms after the last
		// key, delivered on the main thread.
		searchSubject.debounce(300, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(text -> {
					searchQuery = text;
					filterPlaylists(text);
				});
	}

	public void search(String text) {
		searchSubject.onNext(text);
	}

	/**
	 * Filter playlists by given keyword.
	 */
	private void filterPlaylists(final String keyword) {
		// Runs a case-insensitive contains test against each playlist name, trying both the
		// UtilsLib.removeAccents form and the stored form. An empty keyword matches every
		// playlist, and a null or empty list yields an empty result.
		Observable
				.create((ObservableOnSubscribe<List<Playlist>>) e -> {
					// search on background thread
					List<Playlist> filteredPlaylists = new ArrayList<Playlist>();
					if (playlists != null && !playlists.isEmpty()) {
						for (final Playlist playlist : playlists) {
							if (UtilsLib.removeAccents(playlist.getPlaylistName()).toLowerCase().contains(keyword.toLowerCase())
									|| playlist.getPlaylistName().toLowerCase().contains(keyword.toLowerCase())) {
								filteredPlaylists.add(playlist);
							}
						}
					}
					if (!e.isDisposed()) {
						e.onNext(filteredPlaylists);
					}

				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(filtered -> {
					// A result whose keyword no longer equals searchQuery is dropped, e.g. a slow
					// ro filter finishing after roc was set, so an older search cannot overwrite a
					// newer one.
					if (getView() != null && keyword.equals(searchQuery)) {
						// update result to views.

						getView().showPlaylists(filtered);
					}

				}, throwable -> {
					DebugLog.loge(throwable.getMessage());

					// On failure the shown list is cleared, under the same staleness check.
					if (getView() != null && keyword.equals(searchQuery)) {
						getView().showPlaylists(new ArrayList<Playlist>());
					}

				});
	}

	/**
	 * Create a new playlist and save it into database.
	 * 
	 * @param playlistName
	 *            The new playlist name.
	 */
	public void createPlaylist(String playlistName) {
		Playlist playlist = new Playlist();
		playlist.setPlaylistName(playlistName);
		playlist.setCreated(System.currentTimeMillis());
		playlist.setModified(System.currentTimeMillis());
		dataHelper.savePlayList(playlist);
	}

	/**
	 * Check if the playlist name is already exits or not.
	 * 
	 * @param playlistName
	 *            The new playlist name.
	 * @return True if the playlist name already exits.
	 */
	public boolean playlistNameExists(String playlistName) {
		Playlist playlistNew = dataHelper.getPlaylistByName(playlistName);
		// A match counts only if it is not the favorite playlist, so a name held by that one gives
		// false, as does no match at all.
		if (playlistNew != null && !playlistNew.getFavorite()) {
			return true;
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		// These five event types reload; loadPlaylists does nothing while no view is attached.
		if (event.getType() == EventType.PLAYLIST_CHANGED
				|| event.getType() == EventType.SONG_DELETED
				|| event.getType() == EventType.PLAYLIST_LIST_CHANGED
				|| event.getType() == EventType.PLAYLIST_SORT
				|| event.getType() == EventType.SONG_LIST_CHANGED) {
			loadPlaylists();
		}
	}
}
