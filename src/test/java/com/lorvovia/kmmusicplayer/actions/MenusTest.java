/*
 * Drives the popup menus of library rows through Robolectric. Each test checks an entry's effect
 * on the files in the test music folder, the library database, the player queue and the intents
 * the activity starts. The tests start from the library screen fixture they extend, and row
 * positions and counts assume its five songs, with Gamma and Delta in the Jazz folder and Alpha in
 * Rock. Actions that complete later are awaited with waitFor or waitForRows before the next check.
 */
package com.lorvovia.kmmusicplayer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.LibraryScreen;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Extends the library screen fixture for its activity, its music folder and the row helpers used
 * below.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest extends LibraryScreen {

    private static GreenDAOHelper library() {
        return DatabaseManager.getInstance().getHelper();
    }

    /** The intent offered by the chooser that the activity started last. */
    private Intent shared() {
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started. The share intent itself sits inside the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void songMenuEntriesWorkOnTheFileAndTheLibrary() throws Exception {
        RecyclerView list = tab(0).getView().findViewById(R.id.rv_songs);
        PopupMenu menu = rowMenu(list, 0, R.id.ib_item_song_more);
        // The exact list also fixes the order of the song menu entries.
        assertEquals(Arrays.asList("Play", "Play next", "Add to queue", "Add to playlist", "Add to favourites",
                "Rename", "Hide", "Share", "Delete"), entries(menu));
        choose(menu, "Play");
        assertEquals("Alpha", MusicPlayer.getCurrentSong().getTitle());

        Song gamma = library().getSongByPath(new File(music, "Jazz/c.wav").getPath());
        menu = rowMenu(list, 4, R.id.ib_item_song_more);
        choose(menu, "Play next");
        assertEquals("Gamma", MusicPlayer.getQueue().get(MusicPlayer.getCurrentIndex() + 1).getTitle());
        choose(menu, "Add to queue");
        // The five songs queued by Play plus the two Gamma entries give 7, the last at index 6.
        assertEquals(7, MusicPlayer.getQueue().size());
        assertEquals("Gamma", MusicPlayer.getQueue().get(6).getTitle());
        choose(menu, "Add to playlist");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals((long) gamma.getId(), picker.getLongExtra("SONG_ID", 0));
        choose(menu, "Add to favourites");
        assertTrue(library().isExistSongInFavorites(gamma.getId()));
        choose(menu, "Share");
        Uri stream = shared().getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri of the app's own provider, not a file path.
        assertEquals("com.lorvovia.kmmusicplayer.provider", stream.getAuthority());
        choose(menu, "Hide");
        // Hiding removes the row, so five rows become four.
        waitForRows(list, 4);
        assertFalse(rows(list, R.id.tv_item_song_title).contains("Gamma"));

        choose(rowMenu(list, 0, R.id.ib_item_song_more), "Rename");
        // A blank name is refused with a toast and the dialog stays open, so the next confirm goes
        // to the same dialog.
        confirm(" ");
        assertEquals(activity.getString(R.string.msg_name_empty), ShadowToast.getTextOfLatestToast());
        confirm("Alpha two");
        File renamed = new File(music, "Rock/Alpha two.wav");
        assertTrue(renamed.exists());
        assertFalse(new File(music, "Rock/a.wav").exists());
        // The library row follows the renamed file and takes its new name as its title.
        assertEquals("Alpha two", library().getSongByPath(renamed.getPath()).getTitle());
        waitFor(() -> rows(list, R.id.tv_item_song_title).contains("Alpha two"));

        choose(rowMenu(list, 1, R.id.ib_item_song_more), "Delete");
        confirm(null);
        assertFalse(new File(music, "Rock/b.wav").exists());
        assertNull(library().getSongByPath(new File(music, "Rock/b.wav").getPath()));
        waitForRows(list, 3);
    }

    @Test
    public void itemMenuEntriesRunThroughTheItemActionHandler() throws Exception {
        Fragment albums = tab(1);
        RecyclerView list = albums.getView().findViewById(R.id.rv_albums);
        waitForRows(list, 2);
        PopupMenu menu = rowMenu(list, 1, R.id.ib_item_album_more_list);
        assertEquals(Arrays.asList("Play", "Play next", "Add to queue", "Shuffle", "Add to playlist",
                "Add to favourites", "Hide", "Share", "Rename", "Delete"), entries(menu));
        choose(menu, "Play");
        // Playing an album queues only its two songs, starting with Delta.
        waitFor(() -> MusicPlayer.getQueue().size() == 2);
        assertEquals("Delta", MusicPlayer.getCurrentSong().getTitle());
        choose(menu, "Add to queue");
        waitFor(() -> MusicPlayer.getQueue().size() == 4);
        choose(menu, "Add to playlist");
        assertEquals("Second", shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_NAME"));
        choose(menu, "Share");
        // Sharing an album starts its chooser later, so peek waits for it without consuming it,
        // and shared then reads it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(2, shared().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        choose(menu, "Rename");
        confirm("Seconda");
        waitFor(() -> rows(list, R.id.tv_item_album_name).contains("Seconda"));
        assertEquals(2, library().getSongListInAlbum("Seconda", SongSort.NAME, true).size());

        tapRow(list, 0);
        // Tapping a row opens the album details as a child fragment tagged ALBUM_DETAILS.
        assertEquals("First", text(albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS").getView(), R.id.tv_album_detail_title));
        choose(rowMenu(list, 0, R.id.ib_item_album_more_list), "Delete");
        confirm(null);
        waitFor(() -> !new File(music, "Rock/a.wav").exists());
        // Deleting album First removes only its own files; c.wav belongs elsewhere and stays.
        assertTrue(new File(music, "Jazz/c.wav").exists());
        // The open details page of the deleted album closes once the album is gone.
        waitFor(() -> albums.getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS") == null);
        waitForRows(list, 1);

        RecyclerView folders = tab(4).getView().findViewById(R.id.rv_folders);
        File blues = renameJazzToBlues(folders);
        assertFalse(new File(music, "Jazz").exists());
        // The library follows the renamed folder after the files have moved.
        waitFor(() -> library().getSongByPath(new File(blues, "c.wav").getPath()) != null);
        assertEquals("Gamma", library().getSongByPath(new File(blues, "c.wav").getPath()).getTitle());
        waitFor(() -> rows(folders, R.id.tv_item_folder_title).contains("Blues"));
    }

    @Test
    public void aFolderLeftWithoutSongsIsRenamedInTheLibraryToo() throws Exception {
        RecyclerView songs = tab(0).getView().findViewById(R.id.rv_songs);
        // Gamma, then Delta: the two songs of Jazz.
        for (int row : new int[]{4, 2}) {
            choose(rowMenu(songs, row, R.id.ib_item_song_more), "Delete");
            confirm(null);
        }
        waitForRows(songs, 3);
        RecyclerView folders = tab(4).getView().findViewById(R.id.rv_folders);
        File blues = renameJazzToBlues(folders);
        // With no songs left in Jazz, only the folder record can follow the rename.
        waitFor(() -> library().getFolderByPath(blues.getPath()) != null);
        assertEquals("Blues", library().getFolderByPath(blues.getPath()).getName());
        waitFor(() -> rows(folders, R.id.tv_item_folder_title).contains("Blues"));
    }

    /** Renames the first folder row, Jazz, to Blues through its menu and waits for the move. */
    private File renameJazzToBlues(RecyclerView folders) throws Exception {
        waitForRows(folders, 2);
        assertEquals("Jazz", rows(folders, R.id.tv_item_folder_title).get(0));
        choose(rowMenu(folders, 0, R.id.ib_item_folder_more), "Rename");
        confirm("Blues");
        File blues = new File(music, "Blues");
        // The move finishes later, so the test waits until the new folder exists.
        waitFor(blues::isDirectory);
        return blues;
    }

    @Test
    public void builtInPlaylistsCannotBeRenamedOrDeleted() {
        // The menu is shown for a playlist with id -1 named "Recently played", the built-in case
        // under test.
        new FolderMenu(activity).showMenu(tab(3).getView(), new Playlist(-1L, "Recently played", false, 0, 0));
        List<String> builtIn = entries(ShadowPopupMenu.getLatestPopupMenu());
        assertTrue(builtIn.contains("Play"));
        assertFalse(builtIn.contains("Rename") || builtIn.contains("Delete"));
    }
}
