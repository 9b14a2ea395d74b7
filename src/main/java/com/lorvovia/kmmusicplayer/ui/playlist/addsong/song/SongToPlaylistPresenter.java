/*
 * Backs the screen that adds songs to one or more playlists. prepareSongs reads which source the
 * arguments name, gathers its songs into songsToAdd, builds the screen title and has the view show
 * the playlist list. addSongsToPlaylists later writes a song-playlist join for every chosen pair
 * not yet stored. The presenter listens on the default EventBus from construction until detachView
 * and reloads the playlist list whenever playlists change. Every view call is skipped once the
 * view is gone.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.lorvovia.kmmusicplayer.BaseApplication;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongToPlaylistPresenter extends BasePresenter<SongToPlaylistView> {
    private Context            context;
    private GreenDAOHelper     daoHelper;
    /**
     * Filled by prepareSongs and read by addSongsToPlaylists, so prepareSongs must run first or
     * nothing gets added.
     */
    private List<Song>         songsToAdd = new ArrayList<>();

    public SongToPlaylistPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getHelper();
        // Paired with the unregister in detachView; until then onMessageEvent receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void prepareSongs(Bundle args) {
        if (getView() != null) {
            loadPlaylists();

            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.msg_add) + " \"");

            // Only the first matching key is used, in the order song, album, artist, playlist,
            // folder. If no key matches, the title ends up as the add message, empty quotes and
            // the playlist label.
            if (args.containsKey("SONG_ID")) {
                Song song = daoHelper.getSong(args.getLong("SONG_ID"));
                builder.append(song.getTitle());
                songsToAdd.add(song);
            } else if (args.containsKey("ALBUM_NAME")) {
                String albumName = args.getString("ALBUM_NAME");
                builder.append(albumName);
                List<Song> songList = daoHelper.getSongListInAlbum(albumName, SongSort.NAME, true);
                // A null result from the helper counts as no songs.
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (args.containsKey("ARTIST_NAME")) {
                String artistName = args.getString("ARTIST_NAME");
                builder.append(artistName);
                List<Song> songList = daoHelper.getSongListOfArtist(artistName, SongSort.NAME,
                        true);
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (args.containsKey("PLAYLIST_ID")) {
                long playlistId = args.getLong("PLAYLIST_ID");

                // Negative ids stand for the built-in smart playlists
                List<Song> songList;
                // -3 maps to recently added, -2 to most played and -1 to the play history, which
                // is sorted by the saved song sort.
                if (playlistId == -3L) {
                    songList = LastAddedSongs.getLastAddedSongs(context);
                    builder.append(LocaleHelper.applyLocale(BaseApplication.appContext)
                        .getString(R.string.s_recently_added));
                } else if (playlistId == -2L) {
                    songList = MostPlayedHelper.getMostPlayedSongs(context);
                    builder.append(LocaleHelper.applyLocale(BaseApplication.appContext)
                        .getString(R.string.s_most_played));
                } else if (playlistId == -1L) {
                    songList = DatabaseManager.getInstance().getHelper()
                        .getSongListInHistory(SettingsStore.getSongSort(context),
                            SettingsStore.isSongSortAscending(context));
                    builder.append(LocaleHelper.applyLocale(BaseApplication.appContext)
                        .getString(R.string.s_recently_played));
                } else {
                    Playlist playlist = daoHelper.getPlaylist(playlistId);
                    builder.append(playlist.getPlaylistName());
                    songList = playlist.getSongList();
                }
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            } else if (args.containsKey("FOLDER_ID")) {
                Folder folder = daoHelper.getFolder(args.getLong("FOLDER_ID"));
                builder.append(folder.getName());
                List<Song> songList = folder.getSongList();
                songsToAdd.addAll(songList == null ? new ArrayList<>() : songList);
            }

            // Example: with an album named Rain, the title reads msg_add, then "Rain" in quotes,
            // then lbl_to_playlist, with spaces between them. trim removes only outer whitespace.
            builder.append("\" ").append(context.getString(R.string.lbl_to_playlist));

            getView().showTitle(builder.toString().trim());
        }
    }

    public void loadPlaylists() {
        if (getView() != null) {
            // Uses the saved playlist sort field and direction.
            List<Playlist> playlists = daoHelper.getPlaylistList(SettingsStore.getPlaylistSort(context),
                SettingsStore.isPlaylistSortAscending(context), false);

            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    // Drops each playlist's cached song list so a later read fetches the current
                    // songs.
                    playlist.resetSongList();
                }
            }
            getView().showPlaylists(playlists);
        }
    }

    public void addSongsToPlaylists(List<Long> selectedPlaylistIds) {
        // With nothing selected the user sees a toast and nothing is saved. The view is not told
        // that songs were added.
        if (selectedPlaylistIds.isEmpty()) {
            MediaUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Every selected playlist is paired with every song, skipping pairs already in the
        // database. For example, 2 playlists and 3 songs, one of which is already in the first
        // playlist, give 5 joins.
        for (Long playlistId : selectedPlaylistIds) {
            for (Song song : songsToAdd) {
                if (!DatabaseManager.getInstance().getHelper()
                    .isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(song.getId());
                    joins.add(join);
                }
            }
        }

        // All joins are saved in one call; the list is empty when every pair already exists.
        DatabaseManager.getInstance().getHelper().saveJoins(joins);

        // The save has already happened even if the view is gone; only the callback is skipped.
        if (getView() != null) {
            getView().onSongsAdded();
        }
    }

    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());

        daoHelper.savePlayList(playlist);
    }

    public boolean isPlaylistNameTaken(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    /**
     * Delivered on the main thread. Both playlist-list changes and single-playlist changes trigger
     * a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage messageEvent) {
        if (messageEvent.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (messageEvent.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
