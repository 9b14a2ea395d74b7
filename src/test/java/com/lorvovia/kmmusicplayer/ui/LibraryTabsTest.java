/*
 * Drives the library's tab pages over the five-song fixture it inherits, and checks what the lists
 * show and what taps do to the player. Each test picks a tab and waits for the list, which is
 * filled asynchronously, to reach an expected row count. It then reads row texts and acts through
 * search, sort menus, taps and detail screens. It asserts on the list, on MusicPlayer's queue and
 * current song, or on child fragments found by tag. The waits are needed because filtering and
 * sorting reach the main thread only after background work ends, so an assertion made straight
 * after an action could still see the old rows.
 */
package com.lorvovia.kmmusicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Robolectric simulates the activity, the service and the looper in the JVM, and the base class's
 * setup runs before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest extends LibraryScreen {

    @Test
    public void songsTabSearchesSortsPlaysAndShuffles() throws Exception {
        View page = tab(0).getView();
        RecyclerView list = page.findViewById(R.id.rv_songs);
        // The default order is by title, so the five titles come back alphabetically.
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Epsilon", "Gamma"), rows(list, R.id.tv_item_song_title));
        // The search header counts every song in the library.
        assertEquals("Search songs (5)", text(page, R.id.txt_search_title));

        click(page, R.id.ib_song_search);
        search(page, "bob");
        // The lower-case query matches only Bob's two songs. Waiting lets the search debounce
        // pass.
        waitForRows(list, 2);
        assertEquals(Arrays.asList("Beta", "Delta"), rows(list, R.id.tv_item_song_title));
        search(page, "zzz");
        waitForRows(list, 0);
        // An empty result shows the no-data text and hides the shuffle button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_shuft_list).getVisibility());
        // The first clear empties the query and brings back all five rows. The second clear, with
        // the query already empty, closes the search bar.
        click(page, R.id.btn_clear_search_text);
        waitForRows(list, 5);
        click(page, R.id.btn_clear_search_text);
        assertEquals(View.GONE, page.findViewById(R.id.rl_song_search).getVisibility());

        sortBy(page, R.id.rb_sort_duration);
        waitFor(() -> rows(list, R.id.tv_item_song_title).get(0).equals("Epsilon"));
        // Sorted by duration: Epsilon 1 s, Beta 2 s, Delta 3 s, Alpha 4 s, Gamma 5 s.
        assertEquals(Arrays.asList("Epsilon", "Beta", "Delta", "Alpha", "Gamma"), rows(list, R.id.tv_item_song_title));
        sortBy(page, R.id.chk_ascending);
        // Toggling the ascending check reverses the order, so Gamma (5 s) leads and Alpha (4 s) is
        // second.
        waitFor(() -> rows(list, R.id.tv_item_song_title).get(0).equals("Gamma"));

        // Row 1 is now Alpha. Tapping it plays Alpha with the whole list of five as the queue.
        tapRow(list, 1);
        assertEquals("Alpha", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(5, MusicPlayer.getQueue().size());
        // The real-time pause keeps the second tap apart from the first for the click debouncer. A
        // second tap on the playing song starts the player screen for a result, with request code
        // 12.
        Thread.sleep(450);
        tapRow(list, 1);
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(12, player.requestCode);
        // Shuffle sets shuffle mode 1 and keeps all five songs queued.
        click(page, R.id.btn_shuft_list);
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertEquals(5, MusicPlayer.getQueue().size());
    }

    @Test
    public void albumsTabFollowsTheGridSwitchAndOpensAnAlbum() throws Exception {
        Fragment albums = tab(1);
        View page = albums.getView();
        RecyclerView list = page.findViewById(R.id.rv_albums);
        waitForRows(list, 2);
        // There are two albums, listed by name.
        assertEquals(Arrays.asList("First", "Second"), rows(list, R.id.tv_item_album_name));
        // The list starts with a linear layout. The Settings tab's album-type toggle switches it
        // to a grid without the page being reopened.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        click(tab(5).getView(), R.id.tg_album_type);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Return to the Albums tab before using its sort button.
        tab(1);
        // Sorting by track count puts Second (Gamma and Delta, two songs) before First (three
        // songs).
        sortBy(page, R.id.rb_sort_no_tracks_albums);
        waitFor(() -> rows(list, R.id.tv_item_album_name).get(0).equals("Second"));
        // A prefix of the album name filters the list down to First alone.
        search(page, "fir");
        waitForRows(list, 1);

        // Tapping the album opens its detail screen as a child fragment tagged ALBUM_DETAILS.
        tapRow(list, 0);
        View details = albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS").getView();
        assertEquals("First", text(details, R.id.tv_album_detail_title));
        RecyclerView songs = details.findViewById(R.id.rv_album_detail);
        waitForRows(songs, 3);
        // The album's songs are in title order, so row 1 below is Beta.
        assertEquals(Arrays.asList("Alpha", "Beta", "Epsilon"), rows(songs, R.id.tv_item_song_title));
        tapRow(songs, 1);
        assertEquals("Beta", MusicPlayer.getCurrentSong().getTitle());
        // The back button on the detail screen removes the detail fragment.
        click(details, R.id.ib_album_detail_back);
        assertNull(albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS"));

        // Deleting the shown album empties its screen at once, and the screen closes.
        tapRow(list, 0);
        RecyclerView first = albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS").getView().findViewById(R.id.rv_album_detail);
        waitForRows(first, 3);
        DatabaseManager.getInstance().getHelper().deleteAlbum("First");
        // The adapter is already empty before any idling, so the delete reaches the screen
        // synchronously.
        assertEquals(0, first.getAdapter().getItemCount());
        idle(500);
        assertNull(albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS"));
    }

    @Test
    public void artistsTabCountsSortsAndOpensAnArtist() throws Exception {
        Fragment artists = tab(2);
        View page = artists.getView();
        RecyclerView list = page.findViewById(R.id.rv_artists);
        waitForRows(list, 2);
        assertEquals(Arrays.asList("Ann", "Bob"), rows(list, R.id.tv_item_artist_name));
        // Ann has songs on both albums: Alpha and Epsilon on First, and Gamma on Second.
        assertEquals("2 albums, 3 songs", rows(list, R.id.tv_item_artist_info).get(0));
        assertEquals("Search artists (2)", text(page, R.id.txt_search_title));
        // A partial name narrows the list to Bob, and an empty query brings both artists back.
        search(page, "bo");
        waitForRows(list, 1);
        search(page, "");
        waitForRows(list, 2);
        // Sorting by song count puts Bob's two songs ahead of Ann's three.
        sortBy(page, R.id.rb_no_of_tracks_artist);
        waitFor(() -> rows(list, R.id.tv_item_artist_name).get(0).equals("Bob"));

        tapRow(list, 0);
        View details = artists.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS").getView();
        assertEquals("Bob", text(details, R.id.tv_artist_detail_title));
        RecyclerView songs = details.findViewById(R.id.rv_artist_detail);
        waitForRows(songs, 2);
        assertEquals(Arrays.asList("Beta", "Delta"), rows(songs, R.id.tv_item_song_title));
        // Shuffle on the detail screen queues only this artist's two songs, not the library.
        click(details, R.id.btn_shuft_list);
        assertEquals(2, MusicPlayer.getQueue().size());
        assertEquals(1, MusicPlayer.getShuffleMode());
        // The system back also closes the artist detail fragment.
        activity.onBackPressed();
        idle(500);
        assertNull(artists.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS"));

        // Deleting the shown artist empties its screen at once, and the screen closes.
        tapRow(list, 0);
        RecyclerView bob = artists.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS").getView().findViewById(R.id.rv_artist_detail);
        waitForRows(bob, 2);
        DatabaseManager.getInstance().getHelper().deleteArtist("Bob");
        assertEquals(0, bob.getAdapter().getItemCount());
        idle(500);
        assertNull(artists.getChildFragmentManager().findFragmentByTag("ARTIST_DETAILS"));
    }

    @Test
    public void foldersTabOpensAFolderAndBrowsesTheStorageTree() throws Exception {
        Fragment folders = tab(4);
        View page = folders.getView();
        RecyclerView list = page.findViewById(R.id.rv_folders);
        waitForRows(list, 2);
        // Only folders that hold songs are listed, by name. Music holds none directly, so it does
        // not appear.
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(list, R.id.tv_item_folder_title));
        String rock = new File(music, "Rock").getPath();
        // The path line of a row shows the folder's full path.
        assertEquals(rock, rows(list, R.id.tv_item_folder_path).get(1));
        tapRow(list, 1);
        View details = folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS").getView();
        assertEquals(rock, text(details, R.id.tv_folder_detail_title));
        assertEquals(Arrays.asList("Alpha", "Beta", "Epsilon"), rows(details.findViewById(R.id.rv_folder_detail), R.id.tv_item_song_title));
        click(details, R.id.ib_folder_detail_back);
        assertNull(folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"));

        // The root button is driven through release, with a touch-up event, rather than with a
        // click.
        release(page, R.id.btn_show_root);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fr_tree_folder).getVisibility());
        View tree = folders.getChildFragmentManager().findFragmentByTag("FOLDER_TREES").getView();
        RecyclerView files = tree.findViewById(R.id.rv_audio);
        // The tree starts at the external storage root, where Music is the only entry.
        waitForRows(files, 1);
        assertEquals(Arrays.asList("Music"), rows(files, R.id.item_name_folder));
        // Entering Music lists Jazz and Rock. Entering Rock (row 1) lists its three songs.
        tapRow(files, 0);
        waitForRows(files, 2);
        tapRow(files, 1);
        waitForRows(files, 3);
        assertEquals(rock, text(tree, R.id.tv_current_path));
        assertEquals(Arrays.asList("Alpha", "Beta", "Epsilon"), rows(files, R.id.tv_item_song_title));
        // Playing from the tree queues the folder's three songs, and row 2 is Epsilon.
        tapRow(files, 2);
        assertEquals("Epsilon", MusicPlayer.getCurrentSong().getTitle());
        assertEquals(3, MusicPlayer.getQueue().size());
        // Back inside the tree goes up one level, to Music's two subfolders.
        activity.onBackPressed();
        waitForRows(files, 2);
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(files, R.id.item_name_folder));
    }

    @Test
    public void treeSkipsFilesOutsideTheLibraryAndBackClosesTheShownPanel() throws Exception {
        // Zed is written after the store was scanned, so the library has no record of it, yet the
        // file lies in Rock.
        AudioFiles.wav(new File(music, "Rock"), "z.wav", "Zed", "Zoe", "Z", 1000);
        Fragment folders = tab(4);
        View page = folders.getView();
        release(page, R.id.btn_show_root);
        View tree = folders.getChildFragmentManager().findFragmentByTag("FOLDER_TREES").getView();
        RecyclerView files = tree.findViewById(R.id.rv_audio);
        waitForRows(files, 1);
        tapRow(files, 0);
        waitForRows(files, 2);
        tapRow(files, 1);
        // Rock now shows four files, and row 3 is Zed.
        waitForRows(files, 4);
        tapRow(files, 3);
        // A song that is only a file, with no library row, comes out with cursorId -1.
        assertEquals(-1, MusicPlayer.getCurrentSong().cursorId);

        // The same root button inside the tree hides the tree panel again.
        release(tree, R.id.btn_show_root);
        assertEquals(View.GONE, page.findViewById(R.id.fr_tree_folder).getVisibility());
        // With the tree hidden, back closes the folder detail screen opened from the list, and the
        // tree keeps its place at Rock.
        tapRow(page.findViewById(R.id.rv_folders), 0);
        activity.onBackPressed();
        idle(500);
        assertNull(folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"));
        assertEquals(new File(music, "Rock").getPath(), text(tree, R.id.tv_current_path));
    }
}
