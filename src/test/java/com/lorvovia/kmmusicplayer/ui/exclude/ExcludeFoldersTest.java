/*
 * Exercises the exclude-folder screen over a database seeded directly with three empty .mp3 files
 * in two temporary folders: Rock holds Stone and Pebble, and Jazz holds Blue. Setup routes
 * RxJava's io scheduler to the trampoline, so database and file work runs inline on the calling
 * thread, and teardown undoes this. Each test excludes folders through the helper or through the
 * screen's buttons. It then checks the marker file on disk, the folder's exclude flag, the toast
 * text, the song titles in the database and the row counts of the excluded and included lists.
 * Tests that open the screen first hand it a service binder through start().
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Hide and show folders with their .nomedia marker, and peek at a folder's songs. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeFoldersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GreenDAOHelper db;
    private File rock;
    private File jazz;

    @Before
    public void setUp() throws Exception {
        // The trampoline runs io-scheduled work synchronously, so an assertion made right after a
        // click already sees its result.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        db = DatabaseManager.getInstance().getHelper();
        rock = tmp.newFolder("Rock");
        jazz = tmp.newFolder("Jazz");
        List<Song> scanned = new ArrayList<>();
        // Two songs in Rock and one in Jazz give the counts the tests rely on: two folder rows,
        // and two songs when Rock is peeked.
        scanned.add(song(rock, "Stone"));
        scanned.add(song(rock, "Pebble"));
        scanned.add(song(jazz, "Blue"));
        db.saveScannedSongs(scanned, false);
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's click debounce re-enable itself before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring the default schedulers keeps the trampoline from reaching later test classes.
        RxJavaPlugins.reset();
    }

    private static Song song(File dir, String title) throws Exception {
        File f = new File(dir, title + ".mp3");
        // A real empty file is created so the stored path exists on disk.
        f.createNewFile();
        Song s = new Song();
        s.setTitle(title);
        s.setArtistName("Band");
        s.setAlbumName("Album");
        s.setData(f.getPath());
        s.setDuration(200000);
        return s;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Zero measure specs are unspecified. Measuring and laying out creates the child rows, and
     * only rows laid out within the 2000 px height are searched by folder title.
     */
    private static View row(RecyclerView rv, String name) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_item_folder_title)).getText().toString().equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Song s : DatabaseManager.getInstance().getHelper().getSongList()) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    private ExcludeSongActivity start() {
        // The player service binds as on a device: its binder is handed to the activity.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(new Intent()));
        // setup() takes the activity through create, start, resume and visible. idle() then runs
        // what was posted to the main looper.
        ExcludeSongActivity activity = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Each half of the screen is a fragment in its own container, and both use the same list id,
     * so the container decides which list is returned.
     */
    private static RecyclerView list(ExcludeSongActivity activity, int container) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(container);
        return f.getView().findViewById(R.id.rv_ex_in_songs);
    }

    /**
     * Only the database flag is set here. Callers create the .nomedia marker themselves when they
     * need it.
     */
    private void exclude(File dir) {
        List<Folder> folders = new ArrayList<>();
        folders.add(db.getFolderByPath(dir.getPath()));
        db.excludeFolders(folders, true);
    }

    @Test
    public void hidingAFolderWritesNomediaAndTakesItsSongsOut() throws Exception {
        ExcludeSongActivity activity = start();
        assertEquals(activity.getString(R.string.act_title_exclude_song), activity.getSupportActionBar().getTitle().toString());
        // No folder is excluded yet, so the exclude list starts empty.
        assertEquals(0, list(activity, R.id.fr_exclude_folder).getAdapter().getItemCount());

        // The add button switches the screen to the include view and its title.
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        idle();
        assertEquals(activity.getString(R.string.act_title_include_song), activity.getSupportActionBar().getTitle().toString());
        RecyclerView included = list(activity, R.id.fr_normal_folder);
        // Both seeded folders are listed as included.
        assertEquals(2, included.getAdapter().getItemCount());

        row(included, "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        // Hiding Rock writes its marker and flags it. It also takes Stone and Pebble out of the
        // song list, leaving Blue, and drops Rock from the included rows.
        assertTrue(new File(rock, ".nomedia").exists());
        assertTrue(db.getFolderByPath(rock.getPath()).getExclude());
        assertEquals("'Rock' " + activity.getString(R.string.txt_hidden_folder), toast());
        assertEquals(java.util.Collections.singletonList("Blue"), titles());
        assertEquals(1, included.getAdapter().getItemCount());

        // Back returns to the exclude view, which now lists Rock.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.act_title_exclude_song), activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, list(activity, R.id.fr_exclude_folder).getAdapter().getItemCount());
    }

    @Test
    public void showingFoldersRemovesNomediaAndBringsSongsBack() throws Exception {
        new File(rock, ".nomedia").createNewFile();
        new File(jazz, ".nomedia").createNewFile();
        exclude(rock);
        exclude(jazz);
        // With both folders excluded, no song titles remain.
        assertTrue(titles().isEmpty());
        ExcludeSongActivity activity = start();
        RecyclerView excluded = list(activity, R.id.fr_exclude_folder);
        assertEquals(2, excluded.getAdapter().getItemCount());

        // The row's own button shows a single folder at once, without the save action.
        row(excluded, "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        assertEquals("'Rock' " + activity.getString(R.string.txt_show_folder), toast());
        assertFalse(new File(rock, ".nomedia").exists());
        assertFalse(db.getFolderByPath(rock.getPath()).getExclude());
        assertTrue(titles().contains("Stone"));

        // Tapping the Jazz row marks it, and the save action then shows it.
        row(excluded, "Jazz").performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("'Jazz' " + activity.getString(R.string.txt_show_folder), toast());
        assertFalse(new File(jazz, ".nomedia").exists());
        // All three songs are back, and no folder is left in the excluded list.
        assertEquals(3, titles().size());
        assertEquals(0, excluded.getAdapter().getItemCount());
    }

    @Test
    public void aFolderShownAgainKeepsItsSongsAtTheNextRescan() throws Exception {
        MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        File live = tmp.newFolder("Live");
        AudioFiles.wav(live, "one.wav", "One", "Ann", "Live", 4000);
        store.scanFolder(live);
        // The library is filled from a real query of the store, the same query the scan task uses.
        db.saveScannedSongs(SongScanTask.querySongs(RuntimeEnvironment.getApplication(), SongScanTask.MUSIC_SELECTION, null), false);
        // Hidden in an earlier run: the media store has left the folder out since.
        new File(live, ".nomedia").createNewFile();
        exclude(live);
        // Every audio row is dropped from the store, so One is left only in the database.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        ExcludeSongActivity activity = start();
        row(list(activity, R.id.fr_exclude_folder), "Live").findViewById(R.id.btn_show).performClick();
        idle();
        // Showing Live brings One back even though the store no longer has a row for it.
        assertTrue(titles().contains("One"));

        // A full rescan runs with a listener that ignores its callbacks. The trampoline keeps its
        // io work inline, and idle() runs what it posts.
        new SongScanTask(activity, new SongScanTask.SongScanListener() {
            public void onScanStarted() {}
            public void onScanProgress(String dir) {}
            public void onScanFinished(List<Song> songs) {}
        }).scan();
        idle();
        // The title list is the failure message, so a failure shows what the rescan left.
        assertTrue(titles().toString(), titles().contains("One"));
    }

    @Test
    public void saveWithNothingCheckedOnlyToasts() {
        exclude(rock);
        ExcludeSongActivity activity = start();
        // With nothing checked, save only shows a toast, and Rock stays excluded.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Select at least one folder to show", toast());
        assertTrue(db.getFolderByPath(rock.getPath()).getExclude());

        // The same check applies in the include view, and Jazz gets no marker file.
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Select at least one folder to hide", toast());
        assertFalse(new File(jazz, ".nomedia").exists());
    }

    @Test
    public void peekListsAFolderSongsAndAnEmptyFolderToasts() {
        exclude(rock);
        ExcludeSongActivity activity = start();
        Fragment excludeFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        // The info button opens a dialog fragment tagged dialog inside the exclude fragment.
        row(list(activity, R.id.fr_exclude_folder), "Rock").findViewById(R.id.btn_info).performClick();
        idle();
        SongsIncludeExclueFragment dialog = (SongsIncludeExclueFragment) excludeFragment.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        View v = dialog.getView();
        assertEquals(activity.getString(R.string.s_dialog_song_detail_title) + " 'Rock'",
                ((TextView) v.findViewById(R.id.tv_title_dialog_song_in_folder)).getText().toString());
        // The dialog lists Rock's two songs.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.rv_songs)).getAdapter().getItemCount());

        // A folder whose songs are all gone: no dialog, a toast.
        db.deleteSong(db.getSongByPath(new File(jazz, "Blue.mp3").getPath()));
        // Jazz now has no song in the database but is still listed among the included folders.
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        idle();
        Fragment include = activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        row(list(activity, R.id.fr_normal_folder), "Jazz").findViewById(R.id.btn_info).performClick();
        idle();
        // For a folder with no songs, a toast appears in place of the dialog, and no dialog
        // fragment is added.
        assertEquals(activity.getString(R.string.no_song_folder), toast());
        assertEquals(null, include.getChildFragmentManager().findFragmentByTag("dialog"));
    }
}
