/*
 * Checks that values written through SettingsStore come back with their defaults and rules, and
 * that the playlist settings shape what the playlist query returns. The playlist test stores two
 * user playlists and then switches sort, direction and the smart-playlist flag, reading the list
 * each time as the screen does. The second test covers the hide-duration default, the tab order,
 * and the stored current song, whose cursor id reads back as -1 once its file is deleted.
 */
package com.lorvovia.kmmusicplayer.data.local.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.PlaylistSort;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application context, whose shared preferences hold what SettingsStore writes
     * in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The playlist screen reads its sort and the smart playlist switch as PlaylistPresenter does. */
    private List<Playlist> playlistScreen() {
        return DatabaseManager.getInstance().getHelper().getPlaylistList(SettingsStore.getPlaylistSort(context),
                SettingsStore.isPlaylistSortAscending(context), SettingsStore.isSmartPlaylistShow(context));
    }

    @Test
    public void playlistSettingsShapeThePlaylistScreen() {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        helper.savePlayList(new Playlist(null, "Older", false, 1, 1));
        helper.savePlayList(new Playlist(null, "Newer", false, 2, 2));
        // Before any sort is stored the default order puts Newer ahead of Older.
        assertEquals("Newer", playlistScreen().get(0).getPlaylistName());

        SettingsStore.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
        SettingsStore.setPlaylistSortAscending(context, false);
        SettingsStore.enableSmartPlaylistShow(context);
        List<Playlist> lists = playlistScreen();
        // Date-added descending with smart playlists shown gives five entries: the three smart
        // lists lead, with id -1 first, then Newer at index 3 and Older after it.
        assertEquals(5, lists.size());
        assertEquals(-1L, (long) lists.get(0).getId());
        assertEquals("Newer", lists.get(3).getPlaylistName());

        SettingsStore.disableSmartPlaylistShow(context);
        // With smart lists hidden again only the two user lists remain, Newer then Older.
        assertEquals("Older", playlistScreen().get(1).getPlaylistName());
    }

    @Test
    public void storedValuesReadBackWithTheirRules() throws Exception {
        // Defaults: songs of 3000 ms or less count as short, and all six tabs 0 to 5 are shown.
        assertEquals(3000, SettingsStore.getDurationHideSong(context));
        assertArrayEquals(new Integer[]{0, 1, 2, 3, 4, 5}, SettingsStore.getTabsShowed(context));
        SettingsStore.setTabsShowed(context, new Integer[]{3, 0});
        // The tab set is read back in ascending order, so {3, 0} returns as {0, 3}.
        assertArrayEquals(new Integer[]{0, 3}, SettingsStore.getTabsShowed(context));

        File file = AudioFiles.wav(tmp.getRoot(), "a.wav", "Alpha", "Ann", "First", 1000);
        Song song = new Song();
        song.setTitle("Alpha");
        song.setData(file.getPath());
        // Cursor id 7 is stored so the -1 read back after the file is deleted shows a different
        // song was returned.
        song.setCursorId(7);
        SettingsStore.setCurrentSong(context, song);
        assertEquals("Alpha", SettingsStore.getCurrentSong(context).getTitle());
        assertTrue(file.delete());
        // A song whose file went is not offered again: the player's (none here) is.
        assertEquals(-1, SettingsStore.getCurrentSong(context).getCursorId());
        assertFalse(SettingsStore.isSmartPlaylistShow(context));
    }
}
