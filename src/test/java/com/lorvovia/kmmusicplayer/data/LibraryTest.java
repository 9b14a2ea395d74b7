package com.lorvovia.kmmusicplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.FolderDao;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayListDao;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.PlaylistDao;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.SongDao;
import com.lorvovia.kmmusicplayer.data.models.sorts.PlaylistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set fresh in setUp; used as the context for scans, settings and database opening.
     */
    private Context context;
    private File music;
    private MediaStoreStandIn mediaStore;
    /**
     * Records each listener callback in order: "started" once, then the name of every folder the
     * scan reports.
     */
    private final List<String> scanned = new ArrayList<>();
    /**
     * Set by onScanFinished; null means the current scan has not finished yet.
     */
    private List<Song> found;
    /**
     * Collects the type of each EventMessage posted while the test is registered.
     */
    private final List<EventType> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        music = tmp.newFolder("Music");
        // Three fixtures with known durations: Alpha 4000 and Beta 2000 in Rock, Gamma 5000 in
        // Jazz; the hide and sort checks below rely on these numbers.
        AudioFiles.wav(new File(music, "Rock"), "a.wav", "Alpha", "Ann", "First", 4000);
        AudioFiles.wav(new File(music, "Rock"), "b.wav", "Beta", "Bob", "First", 2000);
        AudioFiles.wav(new File(music, "Jazz"), "c.wav", "Gamma", "Ann", "Second", 5000);
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        mediaStore.scanFolder(music);
        // Registered here and unregistered in tearDown, so events from one test never reach an
        // instance left over from another.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getType());
    }

    private GreenDAOHelper helper() {
        return DatabaseManager.getInstance().getHelper();
    }

    private List<Song> scan() throws InterruptedException {
        // Reset first so the wait below cannot mistake a previous scan's result for this one.
        found = null;
        new SongScanTask(context, new SongScanTask.SongScanListener() {
            public void onScanStarted() {
                scanned.add("started");
            }

            public void onScanProgress(String dir) {
                scanned.add(new File(dir).getName());
            }

            public void onScanFinished(List<Song> songs) {
                found = songs;
            }
        }).scan();
        // Waits up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // callbacks posted there can run. If the scan never finishes, found stays null.
        for (int i = 0; i < 500 && found == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /**
     * Builds the database file at version 1 by hand, then lets DatabaseManager open and upgrade
     * it, and checks that the upgraded schema both keeps the old song and stores history and
     * played position across a second open.
     */
    @Test
    public void opensAVersion1DatabaseAndUpgradesIt() {
        DatabaseManager.getInstance().close();
        // After close the manager hands out no helper, which shows the next open really starts
        // from the file on disk.
        assertNull(DatabaseManager.getInstance().getHelper());
        context.deleteDatabase("local-music-db");
        // A plain SQLiteOpenHelper at version 1 creates only the four greenDAO tables listed, the
        // schema the upgrade path starts from.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(context, "local-music-db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                StandardDatabase database = new StandardDatabase(db);
                SongDao.createTable(database, false);
                FolderDao.createTable(database, false);
                PlaylistDao.createTable(database, false);
                JoinSongWithPlayListDao.createTable(database, false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues row = new ContentValues();
        // Each listed numeric column gets 0 so the single inserted row is complete apart from its
        // title and duration.
        for (String column : new String[]{"CURSOR_ID", "ALBUM_ID", "ARTIST_ID", "DATE_MODIFIED", "YEAR",
                "TRACK_NUMBER", "EXCLUDE", "EXCLUDE_ONLY_SONG_LIST"}) {
            row.put(column, 0);
        }
        row.put("TITLE", "Old song");
        row.put("DURATION", 60000);
        v1.getWritableDatabase().insert("SONG", null, row);
        v1.close();

        DatabaseManager.getInstance().open(context);
        Song old = helper().getSongList().get(0);
        assertEquals("Old song", old.getTitle());
        helper().addSongToHistory(old);
        helper().savePlayedPosition(old.getId(), 1234);
        // Opening a second time shows the history entry and the 1234 position were written to the
        // database, not only held in memory.
        DatabaseManager.getInstance().open(context);
        assertEquals(1, helper().getSongCountInHistory());
        assertEquals(1234, helper().getPlayedPosition(old.getId()));
    }

    @Test
    public void scanFillsTheLibraryFromTheMediaStore() throws Exception {
        assertEquals(3, scan().size());
        // The progress callbacks name Jazz before Rock, so the scan walks folders in that order.
        assertEquals(Arrays.asList("started", "Jazz", "Rock"), scanned);
        List<Song> songs = helper().getSongList();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(songs));
        assertEquals("Ann", songs.get(0).getArtistName());
        assertEquals("First", songs.get(0).albumName);
        assertEquals(4000, songs.get(0).getDuration());
        assertEquals(2000, songs.get(1).getDuration());
        // Two folders, Rock and Jazz; Rock's own list holds exactly its two songs.
        assertEquals(2, helper().getFoldersList().size());
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(helper().getFolderByPath(
                new File(music, "Rock").getPath()).getSongList()));
    }

    @Test
    public void songListsLeaveOutShortAndExcludedSongs() throws Exception {
        scan();
        // With hiding on and the stored default limit, Beta (2000) drops out while Alpha (4000)
        // and Gamma (5000) stay.
        SettingsStore.setOnOffHideSong(context, true);
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(helper().getSongList()));
        assertEquals(Collections.singletonList("Alpha"), titles(helper().getSongListInAlbum("First", SongSort.NAME, true)));
        // Raising the limit to 4000 hides Alpha too, so a song whose duration equals the limit is
        // hidden.
        SettingsStore.setDurationHideSong(context, 4000);
        assertEquals(Collections.singletonList("Gamma"), titles(helper().getSongList()));
        SettingsStore.setOnOffHideSong(context, false);

        GreenDAOHelper helper = helper();
        // Passing true hides Alpha from the main song list only; the album list below still shows
        // it.
        helper.excludeSongs(Collections.singletonList(helper.getSongByPath(new File(music, "Rock/a.wav").getPath())), true);
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(helper.getSongList()));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(helper.getSongListInAlbum("First", SongSort.NAME, true)));
        // Passing false hides Beta from every list: the artist and album queries below leave it
        // out as well.
        helper.excludeSongs(Collections.singletonList(helper.getSongByPath(new File(music, "Rock/b.wav").getPath())), false);
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(helper.getSongListOfArtist("Ann", SongSort.NAME, true)));
        assertEquals(Collections.singletonList("Alpha"), titles(helper.getSongListInAlbum("First", SongSort.NAME, true)));

        // Excluding Jazz empties the main list, since Alpha and Beta are already hidden and Gamma
        // sits in that folder, yet the folder's own list still returns Gamma.
        helper.excludeFolders(Collections.singletonList(helper.getFolderByPath(new File(music, "Jazz").getPath())), true);
        assertEquals(Collections.emptyList(), titles(helper.getSongList()));
        Long jazz = helper.getExcludeFolder().get(0).getId();
        assertTrue(helper.isExcludeFolder(jazz));
        assertEquals("Rock", helper.getIncludeFolder().get(0).getName());
        assertEquals(Collections.singletonList("Gamma"), titles(helper.getSongListInFolder(jazz, SongSort.NAME, true)));
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));
    }

    @Test
    public void rescanKeepsSongsAndDropsGoneFiles() throws Exception {
        scan();
        GreenDAOHelper helper = helper();
        Song alpha = helper.getSongByPath(new File(music, "Rock/a.wav").getPath());
        helper.excludeSongs(Collections.singletonList(alpha), true);
        Playlist list = new Playlist(null, "Mix", false, 1, 1);
        helper.savePlayList(list);
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setSongId(alpha.getId());
        join.setPlaylistId(list.getId());
        helper.saveJoins(Collections.singletonList(join));
        assertTrue(new File(music, "Jazz/c.wav").delete());
        AudioFiles.wav(new File(music, "Rock"), "d.wav", "Delta", "Dan", "First", 3000);
        mediaStore.scanFolder(music);

        // The scan result leaves out Alpha because it is excluded, and Gamma because its file is
        // gone.
        assertEquals(Arrays.asList("Beta", "Delta"), titles(scan()));
        Song again = helper.getSongByPath(new File(music, "Rock/a.wav").getPath());
        assertEquals(alpha.getId(), again.getId());
        assertTrue(again.getExclude());
        assertEquals(Collections.singletonList("Alpha"), titles(helper.getSongListOfPlaylist(list.getId(), SongSort.NAME, true)));
        // Only Rock remains, since Jazz no longer holds any song.
        assertEquals(1, helper.getFoldersList().size());
        assertTrue(events.containsAll(Arrays.asList(EventType.PLAYLIST_LIST_CHANGED, EventType.PLAYLIST_CHANGED)));
    }

    @Test
    public void smartPlaylistsComeFromHistoryAndDates() throws Exception {
        scan();
        GreenDAOHelper helper = helper();
        Song beta = helper.getSongByPath(new File(music, "Rock/b.wav").getPath());
        Song gamma = helper.getSongByPath(new File(music, "Jazz/c.wav").getPath());
        // Gamma is played once and Beta twice, so most-played puts Beta first and history holds
        // two distinct songs.
        helper.addSongToHistory(gamma);
        helper.addSongToHistory(beta);
        helper.addSongToHistory(beta);
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(MostPlayedHelper.getMostPlayedSongs(context)));
        // Sorted by name descending, history gives Gamma before Beta.
        assertEquals(Arrays.asList("Gamma", "Beta"), titles(helper.getSongListInHistory(SongSort.NAME, false)));
        assertEquals(2, helper.getSongCountInHistory());

        // 86400000 ms is one day, so Alpha's file appears 400 days old after the media store is
        // rescanned, and last-added leaves it out.
        assertTrue(new File(music, "Rock/a.wav").setLastModified(System.currentTimeMillis() - 400L * 86400000));
        mediaStore.scanFolder(music);
        scan();
        List<String> lastAdded = titles(LastAddedSongs.getLastAddedSongs(context));
        Collections.sort(lastAdded);
        assertEquals(Arrays.asList("Beta", "Gamma"), lastAdded);
        assertEquals("Beta", helper.getFirstSongOfPlaylist(-2L).getTitle());

        // Smart playlists are off by default and no user playlist exists yet, so the list starts
        // empty.
        assertEquals(0, helper.getPlaylistList(PlaylistSort.NAME, true, SettingsStore.isSmartPlaylistShow(context)).size());
        SettingsStore.enableSmartPlaylistShow(context);
        helper.saveFavoritesPlaylist();
        helper.savePlayList(new Playlist(null, "Mine", false, 1, 1));
        List<Playlist> lists = helper.getPlaylistList(PlaylistSort.NAME, true, SettingsStore.isSmartPlaylistShow(context));
        List<Long> ids = new ArrayList<>();
        for (Playlist playlist : lists) {
            // Database ids of stored lists depend on insert order, so each non-negative id is
            // replaced by 0 and only the fixed negative smart ids are compared exactly.
            ids.add(playlist.getId() < 0 ? playlist.getId() : 0L);
        }
        // The favorites list comes first, then the smart lists -1, -2 and -3, then the user list
        // Mine.
        assertEquals(Arrays.asList(0L, -1L, -2L, -3L, 0L), ids);
        assertTrue(lists.get(0).getFavorite());
        assertEquals("Mine", lists.get(4).getPlaylistName());
        assertFalse(helper.isExistSongInFavorites(beta.getId()));
    }
}
