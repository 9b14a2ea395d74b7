/*
 * Backs a playlist-picker view: it sets the view's background from settings, loads the sorted
 * playlist list into it, adds a song to a named playlist and creates playlists. It registers with
 * EventBus in its constructor and unregisters in detachView. While registered it reloads the list
 * on playlist events and swaps the background on background-change events. A successful add posts
 * PLAYLIST_CHANGED, which this presenter also receives and answers with a reload.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.content.Context;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.ActionMessage;
import com.lorvovia.kmmusicplayer.events.BackgroundEvent;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends BasePresenter<PlaylistSelectionView> {

    private Context context;
    private GreenDAOHelper dbHelper;

    public PlaylistPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getHelper();
        // Registration starts at construction, before any view is attached; detachView is what
        // ends it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns early with no view attached. Otherwise it applies the saved background, using bg1
     * when the setting is zero or negative, and then loads the playlists.
     */
    public void refreshBackground() {
        if (getView() == null) {
            return;
        }
        int imageResId = SettingsStore.getDefaultBackgroundPlayingPlayer(context);
        if (imageResId <= 0)
            imageResId = R.drawable.bg1;
        getView().setBackground(imageResId);
        loadPlaylists();

    }

    /**
     * Sort field and direction are read from settings on each call, so a changed sort takes effect
     * at the next load.
     */
    private void loadPlaylists() {
        List<Playlist> playlists = dbHelper.getPlaylistList(
                SettingsStore.getPlaylistSort(context),
                SettingsStore.isPlaylistSortAscending(context), false);
        getView().showPlaylists(playlists);
    }


    /**
     * Returns silently for a null song, a null name or a name with no playlist. A song already in
     * the playlist only triggers a toast. Otherwise the join row is saved and PLAYLIST_CHANGED,
     * carrying the playlist id, is posted before the confirmation toast.
     */
    public void addSongToPlaylist(Song song, String playlistName) {

        if (song == null || playlistName == null)
            return;

        Playlist playlist = dbHelper.getPlaylistByName(playlistName);
        if (playlist != null) {
            if (!dbHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
                JoinSongWithPlayList joiner = new JoinSongWithPlayList();
                joiner.setSongId(song.getId());
                joiner.setPlaylistId(playlist.getId());
                dbHelper.saveJoin(joiner);
                EventMessage message = new EventMessage(EventType.PLAYLIST_CHANGED);
                message.setId(playlist.getId());
                EventBus.getDefault().post(message);
                MediaUtils.showToast(context, R.string.msg_added_song_to_playlist);
            } else {
                MediaUtils.showToast(context, R.string.msg_song_exist_in_playlist);
            }
        }
    }

    /**
     * Created and modified come from two separate clock reads, so they can differ by a
     * millisecond. No duplicate-name check is made here; playlistExists lets a caller test first.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(playlist);
    }

    public boolean playlistExists(String name) {
        Playlist playlist = dbHelper.getPlaylistByName(name);
        return playlist != null;
    }

    //------------------------------------------
    //-- Register event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Both list-level and single-playlist changes reload the whole list.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        }
        else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSettingEvent(ActionMessage event) {
        if (event.getType() == BackgroundEvent.BACKGROUND_CHANGED) {
            if (getView() != null) {
                // The first event argument is taken as a drawable resource id. Zero or negative
                // falls back to bg5, unlike the bg1 fallback in refreshBackground.
                int imageResId = (int) event.getArgs()[0];
                if (imageResId <= 0)
                    imageResId = R.drawable.bg5;
                getView().setBackground(imageResId);
            }
        }
    }
}
