/*
 * Wraps a greenDAO session and its DAOs. Reads build their query through visibleSongs and then
 * sorted, so every list applies the same hiding rules; writes change rows and then post an
 * EventMessage on the default EventBus so screens reload. Song deletion removes playlist entries,
 * history and saved position before the song row. saveScannedSongs runs in one database
 * transaction and then clears the session's cached entities. Recently played, Most played and
 * Recently added are built here as Playlist objects with ids -1, -2 and -3, never stored.
 */
package com.lorvovia.kmmusicplayer.data.local.dao;

import android.content.Context;
import android.database.Cursor;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.DaoSession;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.FolderDao;
import com.lorvovia.kmmusicplayer.data.models.History;
import com.lorvovia.kmmusicplayer.data.models.HistoryDao;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayListDao;
import com.lorvovia.kmmusicplayer.data.models.PlayedPosition;
import com.lorvovia.kmmusicplayer.data.models.PlayedPositionDao;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.PlaylistDao;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.SongDao;
import com.lorvovia.kmmusicplayer.data.models.sorts.PlaylistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query of the library goes through here. Song lists leave out excluded songs, songs of
 * excluded folders and, while "hide short songs" is on, songs not longer than the set minimum.
 */
public class GreenDAOHelper {

    private Context context;
    /**
     * Kept beside the DAOs for raw SQL, transactions and clearing cached entities.
     */
    private DaoSession session;
    private SongDao songDao;
    private FolderDao folderDao;
    private PlaylistDao playlistDao;
    private JoinSongWithPlayListDao joinDao;
    private HistoryDao historyDao;
    private PlayedPositionDao playedPositionDao;

    public GreenDAOHelper(Context context, DaoSession session) {
        this.context = context;
        this.session = session;
        songDao = session.getSongDao();
        folderDao = session.getFolderDao();
        playlistDao = session.getPlaylistDao();
        joinDao = session.getJoinSongWithPlayListDao();
        historyDao = session.getHistoryDao();
        playedPositionDao = session.getPlayedPositionDao();
    }

    /**
     * Screens react to the event type; the id and name overloads say which playlist, album or
     * artist changed.
     */
    private void post(EventType type) {
        EventBus.getDefault().post(new EventMessage(type));
    }

    private void post(EventType type, long id) {
        EventMessage message = new EventMessage(type);
        message.setId(id);
        EventBus.getDefault().post(message);
    }

    private void post(EventType type, String name) {
        EventMessage message = new EventMessage(type);
        message.setName(name);
        EventBus.getDefault().post(message);
    }

    /**
     * The rules of song lists. A song excluded "only from the song list" still shows in the
     * album, artist, folder and playlist lists; the Songs tab leaves out every excluded song.
     */
    private QueryBuilder<Song> visibleSongs(boolean songTab, boolean withExcludedFolders) {
        QueryBuilder<Song> qb = songDao.queryBuilder();
        if (songTab) {
            qb.where(SongDao.Properties.Exclude.eq(false));
        } else {
            // Outside the Songs tab a song shows if it is not excluded or is excluded only from
            // the song list. Example: Exclude true with ExcludeOnlySongList false is hidden here;
            // with ExcludeOnlySongList true it is shown.
            qb.whereOr(SongDao.Properties.Exclude.eq(false), SongDao.Properties.ExcludeOnlySongList.eq(true));
        }
        if (!withExcludedFolders) {
            List<Long> excludedFolders = new ArrayList<>();
            for (Folder folder : getExcludeFolder()) {
                excludedFolders.add(folder.getId());
            }
            if (!excludedFolders.isEmpty()) {
                // The isNull branch keeps songs with no folder, since in SQL NULL NOT IN (...) is
                // not true and those rows would otherwise drop out.
                qb.whereOr(SongDao.Properties.FolderId.isNull(), SongDao.Properties.FolderId.notIn(excludedFolders));
            }
        }
        if (SettingsStore.getOnOffHideSong(context)) {
            // Same bound as the folder lists: a song exactly at the minimum is hidden.
            qb.where(SongDao.Properties.Duration.gt(SettingsStore.getDurationHideSong(context)));
        }
        return qb;
    }

    private QueryBuilder<Song> sorted(QueryBuilder<Song> qb, SongSort sort, boolean asc) {
        Property property;
        switch (sort) {
            case ALBUM:
                property = SongDao.Properties.AlbumName;
                break;
            case ARTIST:
                property = SongDao.Properties.ArtistName;
                break;
            case DURATION:
                property = SongDao.Properties.Duration;
                break;
            case DATE_MODIFIED:
                property = SongDao.Properties.DateModified;
                break;
            default:
                property = SongDao.Properties.Title;
                break;
        }
        // NAME and any other sort fall to the default and order by title.
        return asc ? qb.orderAsc(property) : qb.orderDesc(property);
    }

    /**
     * Songs
     */
    public List<Song> getSongList() {
        // The Songs tab ignores the chosen sort and always orders by title.
        return visibleSongs(true, false).orderAsc(SongDao.Properties.Title).list();
    }

    public Song getSong(long id) {
        return songDao.load(id);
    }

    public Song getSongByPath(String path) {
        // If several rows share a path, whichever the query returns first is used.
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.Data.eq(path)).limit(1).list();
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * Unlike updateSongs, this posts no event.
     */
    public void updateSong(Song song) {
        songDao.update(song);
    }

    public void updateSongs(List<Song> songs) {
        songDao.updateInTx(songs);
        post(EventType.SONG_LIST_CHANGED);
    }

    /**
     * Removes the row and everything that points at it (playlist entries, history, position).
     */
    public void deleteSong(Song song) {
        // These bulk deletes leave any matching entities cached in the session.
        joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        historyDao.queryBuilder().where(HistoryDao.Properties.SongId.eq(song.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        playedPositionDao.queryBuilder().where(PlayedPositionDao.Properties.SongId.eq(song.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The song row goes last, after every row that points at it.
        songDao.delete(song);
    }

    /**
     * Marks the songs excluded; with onlySongList they leave only the Songs tab.
     */
    public void excludeSongs(List<Song> songs, boolean onlySongList) {
        // The passed objects themselves are changed, then written in one transaction.
        for (Song song : songs) {
            song.setExclude(true);
            song.setExcludeOnlySongList(onlySongList);
        }
        songDao.updateInTx(songs);
        post(EventType.SONG_LIST_CHANGED);
    }

    public List<Song> getSongListInAlbum(String album, SongSort sort, boolean asc) {
        QueryBuilder<Song> qb = visibleSongs(false, false).where(SongDao.Properties.AlbumName.eq(album));
        return sorted(qb, sort, asc).list();
    }

    public List<Song> getSongListOfArtist(String artist, SongSort sort, boolean asc) {
        QueryBuilder<Song> qb = visibleSongs(false, false).where(SongDao.Properties.ArtistName.eq(artist));
        return sorted(qb, sort, asc).list();
    }

    /**
     * The songs of an excluded folder are listed too, so the exclude screens can show them.
     */
    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean asc) {
        // true keeps songs of excluded folders in the list.
        QueryBuilder<Song> qb = visibleSongs(false, true).where(SongDao.Properties.FolderId.eq(folderId));
        return sorted(qb, sort, asc).list();
    }

    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort sort, boolean asc) {
        QueryBuilder<Song> qb = visibleSongs(false, false);
        // Joining on the song id limits songs to this playlist's entries; distinct shows a song
        // added twice once.
        qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        return sorted(qb.distinct(), sort, asc).list();
    }

    /**
     * Recently played: each song that has a History row, once.
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean asc) {
        QueryBuilder<Song> qb = visibleSongs(false, false);
        // A song played three times has three History rows but appears once.
        qb.join(History.class, HistoryDao.Properties.SongId);
        return sorted(qb.distinct(), sort, asc).list();
    }

    public long getSongCountInHistory() {
        // Counts by loading the whole list.
        return getSongListInHistory(SongSort.NAME, true).size();
    }

    /**
     * Most played: the visible songs of the History table, the most played first.
     */
    public List<Song> getMostPlayedSongs() {
        List<Long> ids = new ArrayList<>();
        // Ranks song ids by their number of History rows, most plays first; ids of hidden or
        // deleted songs are dropped in the next step.
        Cursor cursor = session.getDatabase().rawQuery("SELECT " + HistoryDao.Properties.SongId.columnName
                + " FROM " + HistoryDao.TABLENAME + " GROUP BY " + HistoryDao.Properties.SongId.columnName
                + " ORDER BY COUNT(*) DESC", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        // The IN query returns rows in no set order, so they are mapped by id and the ranked ids
        // walked again. Example: ids [7, 3, 9] with song 3 hidden give [song 7, song 9].
        Map<Long, Song> songs = new HashMap<>();
        for (Song song : visibleSongs(false, false).where(SongDao.Properties.Id.in(ids)).list()) {
            songs.put(song.getId(), song);
        }
        List<Song> result = new ArrayList<>();
        for (Long id : ids) {
            if (songs.containsKey(id)) {
                result.add(songs.get(id));
            }
        }
        return result;
    }

    /**
     * Last added: the visible songs changed on disk since the given time, the newest first.
     */
    public List<Song> getSongListModifiedAfter(long time) {
        // The bound is inclusive, and DateModified is in milliseconds (the scan multiplies by
        // 1000), so time must be too.
        return visibleSongs(false, false).where(SongDao.Properties.DateModified.ge(time))
                .orderDesc(SongDao.Properties.DateModified).list();
    }

    /**
     * One History row per play.
     */
    public void addSongToHistory(Song song) {
        // A null id lets the database assign one. The event is a playlist one because History
        // feeds the Recently played and Most played lists.
        historyDao.insert(new History(null, song.getId(), System.currentTimeMillis()));
        post(EventType.PLAYLIST_LIST_CHANGED);
    }

    /**
     * 0 when the song has no saved position; savePlayedPosition keeps at most one row per song,
     * which unique() needs.
     */
    public int getPlayedPosition(Long songId) {
        PlayedPosition position = playedPositionDao.queryBuilder()
                .where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
        return position == null ? 0 : position.getPosition();
    }

    /**
     * Updates the song's row if there is one, otherwise inserts it.
     */
    public void savePlayedPosition(Long songId, int position) {
        PlayedPosition played = playedPositionDao.queryBuilder()
                .where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
        if (played == null) {
            playedPositionDao.insert(new PlayedPosition(null, songId, position));
        } else {
            played.setPosition(position);
            playedPositionDao.update(played);
        }
    }

    public void clearSongInPlayedPosition() {
        playedPositionDao.deleteAll();
    }

    /**
     * Albums and artists: their files are deleted, then the rows of the songs that went.
     */
    public boolean deleteAlbum(String name) {
        // Only the album's visible songs are deleted, so songs of excluded folders and hidden
        // short songs stay. Events are posted even after a failure; false means at least one file
        // could not be deleted and its row was kept.
        boolean success = deleteSongFiles(getSongListInAlbum(name, SongSort.NAME, true));
        post(EventType.ALBUM_DELETED, name);
        post(EventType.SONG_DELETED);
        return success;
    }

    public boolean deleteArtist(String name) {
        boolean success = deleteSongFiles(getSongListOfArtist(name, SongSort.NAME, true));
        post(EventType.ARTIST_DELETED, name);
        post(EventType.SONG_DELETED);
        return success;
    }

    private boolean deleteSongFiles(List<Song> songs) {
        boolean success = true;
        for (Song song : songs) {
            // The row is removed only when the file deletion reports success.
            if (new DocumentUtils().deleteFile(context, new File(song.getData())).isSuccess()) {
                deleteSong(song);
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * Folders
     */
    public List<Folder> getFoldersList() {
        // Lists excluded folders too.
        return folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name).list();
    }

    public Folder getFolder(long id) {
        return folderDao.load(id);
    }

    public Folder getFolderByPath(String path) {
        List<Folder> folders = folderDao.queryBuilder().where(FolderDao.Properties.Path.eq(path)).limit(1).list();
        return folders.isEmpty() ? null : folders.get(0);
    }

    public List<Folder> getExcludeFolder() {
        return folderDao.queryBuilder().where(FolderDao.Properties.Exclude.eq(true))
                .orderAsc(FolderDao.Properties.Name).list();
    }

    public List<Folder> getIncludeFolder() {
        return folderDao.queryBuilder().where(FolderDao.Properties.Exclude.eq(false))
                .orderAsc(FolderDao.Properties.Name).list();
    }

    public boolean isExcludeFolder(Long folderId) {
        // A null id or a missing row counts as not excluded.
        Folder folder = folderId == null ? null : folderDao.load(folderId);
        return folder != null && folder.getExclude();
    }

    /**
     * exclude is the new state: true leaves the folders' songs out of the lists, false takes them
     * back.
     */
    public void excludeFolders(List<Folder> folders, boolean exclude) {
        for (Folder folder : folders) {
            folder.setExclude(exclude);
        }
        folderDao.updateInTx(folders);
        post(EventType.SONG_LIST_CHANGED);
    }

    public void updateFolder(Folder folder) {
        folderDao.update(folder);
        post(EventType.FOLDER_CHANGED);
    }

    /**
     * Removes the folder's row and its songs' rows; the files are deleted by DocumentUtils.
     */
    public void deleteFolder(Folder folder) {
        // Every song row of the folder goes, whatever its exclusion, each through deleteSong so
        // its references go as well.
        for (Song song : songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list()) {
            deleteSong(song);
        }
        folderDao.deleteByKey(folder.getId());
        post(EventType.FOLDER_LIST_CHANGED);
        post(EventType.SONG_DELETED);
    }

    /**
     * Stores what a media store scan found. Songs are matched by path, so their ids, exclusion
     * and playlist entries survive a rescan; each song gets the folder of its parent directory.
     * With removeMissing, songs the scan no longer found are dropped (those of excluded folders
     * stay while their file exists), then folders left empty that are not excluded.
     */
    public void saveScannedSongs(List<Song> scanned, boolean removeMissing) {
        Set<String> paths = new HashSet<>();
        // The per-song folder and song lookups below run inside this transaction, so either the
        // whole scan is stored or none of it.
        session.getDatabase().beginTransaction();
        try {
            for (Song song : scanned) {
                File file = new File(song.getData());
                // Folders are keyed by the parent's path; a new one takes the directory's name and
                // modification time, starts not excluded, and insert fills its id for the song
                // below.
                Folder folder = getFolderByPath(file.getParent());
                if (folder == null) {
                    folder = new Folder(null, file.getParentFile().getName(), file.getParent(), file.getParentFile().lastModified(), false);
                    folderDao.insert(folder);
                }
                song.setFolderId(folder.getId());
                // Taking the old id makes insertOrReplace overwrite the same row, so playlist,
                // history and position rows keep pointing at it; other fields take the scanned
                // values.
                Song old = getSongByPath(song.getData());
                if (old != null) {
                    song.setId(old.getId());
                    song.setExclude(old.getExclude());
                    song.setExcludeOnlySongList(old.getExcludeOnlySongList());
                }
                songDao.insertOrReplace(song);
                paths.add(song.getData());
            }
            if (removeMissing) {
                for (Song song : songDao.loadAll()) {
                    // Example: the scan finds only /m/a.mp3. A stored /m/b.mp3 is deleted; a
                    // stored /x/c.mp3 in an excluded folder stays while its file exists.
                    if (!paths.contains(song.getData())
                            && !(isExcludeFolder(song.getFolderId()) && new File(song.getData()).exists())) {
                        deleteSong(song);
                    }
                }
                // Folders that are not excluded and have no songs left are deleted; excluded
                // folders stay even when empty.
                for (Folder folder : folderDao.loadAll()) {
                    if (!folder.getExclude() && songDao.queryBuilder()
                            .where(SongDao.Properties.FolderId.eq(folder.getId())).count() == 0) {
                        folderDao.delete(folder);
                    }
                }
            }
            session.getDatabase().setTransactionSuccessful();
        } finally {
            session.getDatabase().endTransaction();
        }
        // Drops the session's cached entities, so later loads read the replaced and deleted rows
        // from the database.
        session.clear();
        post(EventType.SONG_LIST_CHANGED);
        post(EventType.FOLDER_LIST_CHANGED);
    }

    /**
     * Playlists. With smart playlists, Recently played (-1), Most played (-2) and Recently added
     * (-3) follow the favorites list, ahead of the user's lists.
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean asc, boolean withSmartPlaylists) {
        // The sort applies only to the user's playlists; favorites and the smart lists always come
        // first in a fixed order.
        Property property;
        switch (sort) {
            case DATE_ADDED:
                property = PlaylistDao.Properties.Created;
                break;
            case DATE_MODIFIED:
                property = PlaylistDao.Properties.Modified;
                break;
            default:
                property = PlaylistDao.Properties.PlaylistName;
                break;
        }
        List<Playlist> playlists = new ArrayList<>();
        Playlist favorites = getFavoritesPlaylist();
        if (favorites != null) {
            playlists.add(favorites);
        }
        if (withSmartPlaylists) {
            // Built in memory each call, never inserted.
            playlists.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0, 0));
            playlists.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0, 0));
            playlists.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0, 0));
        }
        // The favorites list is left out here because it was already put first.
        QueryBuilder<Playlist> qb = playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(false));
        playlists.addAll((asc ? qb.orderAsc(property) : qb.orderDesc(property)).list());
        return playlists;
    }

    public Playlist getPlaylist(long id) {
        return playlistDao.load(id);
    }

    public Playlist getPlaylistByName(String name) {
        List<Playlist> playlists = playlistDao.queryBuilder().where(PlaylistDao.Properties.PlaylistName.eq(name))
                .limit(1).list();
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    public void savePlayList(Playlist playlist) {
        // No check for an existing name is made here.
        playlistDao.insert(playlist);
        post(EventType.PLAYLIST_LIST_CHANGED);
    }

    public boolean updatePlayList(Playlist playlist) {
        playlist.setModified(System.currentTimeMillis());
        playlistDao.update(playlist);
        post(EventType.PLAYLIST_LIST_CHANGED);
        // Always returns true.
        return true;
    }

    public boolean deletePlayList(Playlist playlist) {
        joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        playlistDao.deleteByKey(playlist.getId());
        post(EventType.PLAYLIST_LIST_CHANGED);
        return true;
    }

    /**
     * The song whose art stands for the list: the first one it shows.
     */
    public Song getFirstSongOfPlaylist(Long playlistId) {
        List<Song> songs;
        // playlistId is unboxed for these comparisons, so a null id throws.
        if (playlistId == -1L) {
            songs = getSongListInHistory(SongSort.NAME, true);
        } else if (playlistId == -2L) {
            // Most played and Recently added come from the loader classes, not from this helper's
            // own methods.
            songs = MostPlayedHelper.getMostPlayedSongs(context);
        } else if (playlistId == -3L) {
            songs = LastAddedSongs.getLastAddedSongs(context);
        } else {
            songs = getSongListOfPlaylist(playlistId, SongSort.NAME, true);
        }
        // null for a list with no songs.
        return songs.isEmpty() ? null : songs.get(0);
    }

    public void saveJoin(JoinSongWithPlayList join) {
        // Nothing stops a duplicate entry; isExistSongInPlayList is the separate check. Unlike
        // saveJoins, this posts no event.
        joinDao.insert(join);
        touchPlaylist(join.getPlaylistId());
    }

    public void saveJoins(List<JoinSongWithPlayList> joins) {
        joinDao.insertInTx(joins);
        Set<Long> playlistIds = new HashSet<>();
        for (JoinSongWithPlayList join : joins) {
            // Set.add returns false on a repeat, so each playlist is touched and announced once.
            // Example: five joins to playlist 4 and two to playlist 9 give two touches and two
            // events.
            if (playlistIds.add(join.getPlaylistId())) {
                touchPlaylist(join.getPlaylistId());
                post(EventType.PLAYLIST_CHANGED, join.getPlaylistId());
            }
        }
    }

    private void touchPlaylist(Long playlistId) {
        Playlist playlist = playlistId == null ? null : playlistDao.load(playlistId);
        if (playlist != null) {
            playlist.setModified(System.currentTimeMillis());
            // Resets the entity's cached song list, so it is loaded again on next access.
            playlist.resetSongList();
            playlistDao.update(playlist);
        }
    }

    public boolean isExistSongInPlayList(Long songId, Long playlistId) {
        return joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).count() > 0;
    }

    /**
     * Favorites
     */
    public Playlist getFavoritesPlaylist() {
        // null until saveFavoritesPlaylist has run.
        List<Playlist> playlists = playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(true))
                .limit(1).list();
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    public void saveFavoritesPlaylist() {
        long now = System.currentTimeMillis();
        // Does not check whether a favorites list already exists.
        playlistDao.insert(new Playlist(null, context.getString(R.string.s_favorites), true, now, now));
        post(EventType.PLAYLIST_LIST_CHANGED);
    }

    public boolean isExistSongInFavorites(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        return favorites != null && isExistSongInPlayList(songId, favorites.getId());
    }

    public void removeSongOutFavorite(Long songId) {
        Playlist favorites = getFavoritesPlaylist();
        // Without a favorites list this does nothing.
        if (favorites != null) {
            joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                    JoinSongWithPlayListDao.Properties.PlaylistId.eq(favorites.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            touchPlaylist(favorites.getId());
            post(EventType.PLAYLIST_CHANGED, favorites.getId());
        }
    }
}
