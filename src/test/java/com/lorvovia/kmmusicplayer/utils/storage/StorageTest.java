/*
 * Checks the storage helpers against a temporary Music folder. setUp writes two wav files, scans
 * them into MediaStoreStandIn and saves the queried songs into the library database, so each test
 * starts with the same two library songs. The tests then rename and delete through DocumentUtils,
 * list a folder, push a title change to its media row and classify tree URIs.
 */
package com.lorvovia.kmmusicplayer.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * A new folder per test, deleted afterwards, so renames and deletes in one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private File music;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        music = tmp.newFolder("Music");
        AudioFiles.wav(music, "a.wav", "Alpha", "Ann", "First", 3000);
        AudioFiles.wav(music, "b.wav", "Beta", "Bob", "First", 3000);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
        // Songs read back with MUSIC_SELECTION are stored in the library, where getSongByPath and
        // the listing's song field find them.
        DatabaseManager.getInstance().getHelper().saveScannedSongs(
                SongScanTask.querySongs(context, SongScanTask.MUSIC_SELECTION, null), true);
    }

    @Test
    public void renameRefusesATakenNameAndDeleteTakesWholeFolders() throws Exception {
        String a = new File(music, "a.wav").getPath();
        // b.wav already exists, so the rename fails, reports the old path and leaves a.wav in
        // place. c.wav is free, so the second rename succeeds and returns the new path.
        FileResult taken = DocumentUtils.renameFile(context, "b.wav", a);
        assertFalse(taken.isSuccess());
        assertEquals(a, taken.getPath());
        assertTrue(new File(a).exists());
        FileResult renamed = DocumentUtils.renameFile(context, "c.wav", a);
        assertTrue(renamed.isSuccess());
        assertEquals(new File(music, "c.wav").getPath(), renamed.getPath());

        File nested = new File(tmp.newFolder("Old"), "deep");
        AudioFiles.wav(nested, "x.wav", "X", "Y", "Z", 1000);
        // Deleting Old, the parent of deep, must remove the whole tree with its subfolder and
        // file.
        assertTrue(new DocumentUtils().deleteFile(context, nested.getParentFile()).isSuccess());
        assertFalse(nested.getParentFile().exists());
    }

    @Test
    public void folderListingShowsFoldersFirstAndTheLibrarySongs() throws Exception {
        new File(music, "Zeta").mkdir();
        new File(music, ".hidden").mkdir();
        new File(music, "notes.txt").createNewFile();
        List<FileInfo> files = DocumentUtils.listFiles(context, music.getPath());
        List<String> names = new ArrayList<>();
        for (FileInfo file : files) {
            names.add(file.getName());
        }
        // Expected order: the folder Zeta first, then the two library songs. Neither .hidden nor
        // notes.txt appears.
        assertEquals(Arrays.asList("Zeta", "a.wav", "b.wav"), names);
        assertTrue(files.get(0).isDirectory);
        assertEquals("Alpha", files.get(1).song.getTitle());
    }

    @Test
    public void songChangesReachTheMediaStoreRow() {
        Song song = DatabaseManager.getInstance().getHelper().getSongByPath(new File(music, "a.wav").getPath());
        song.setTitle("Renamed");
        // The title is written to the media row whose _ID is the song's cursor id, then read back
        // through the resolver.
        assertTrue(MediaStoreUpdater.updateSong(context, song));
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE}, MediaStore.Audio.Media._ID + " = ?",
                new String[]{String.valueOf(song.getCursorId())}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Renamed", cursor.getString(0));
        cursor.close();
        // With cursor id 999, which the test expects to match no row, updateSong returns false.
        song.setCursorId(999);
        assertFalse(MediaStoreUpdater.updateSong(context, song));
    }

    @Test
    public void onlyTheRootOfARemovableVolumeIsAValidGrant() {
        String docs = "content://com.android.externalstorage.documents/tree/";
        // %3A is the URL-encoded colon between volume id and path. Only a volume id with an empty
        // path, the volume root, passes; primary, a subfolder and a non-URI are refused.
        assertTrue(DocumentUtils.isValidTreeUri(docs + "1234-ABCD%3A"));
        assertFalse(DocumentUtils.isValidTreeUri(docs + "primary%3A"));
        assertFalse(DocumentUtils.isValidTreeUri(docs + "1234-ABCD%3AMusic"));
        assertFalse(DocumentUtils.isValidTreeUri("not a uri"));
        // No SD card path is found here, so a file in the temp folder needs no document access.
        assertNull(DocumentUtils.getSdCardPath(context));
        assertFalse(DocumentUtils.needsDocumentAccess(context, new File(music, "a.wav").getPath()));
    }
}
