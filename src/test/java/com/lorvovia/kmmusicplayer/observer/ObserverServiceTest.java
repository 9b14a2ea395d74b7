/*
 * Runs ObserverService against a temporary external storage holding one indexed WAV file and
 * checks how file-system events turn into library changes. setUp takes the start intent the
 * application queued, clears the queue, and starts the service with it. Shadowed started services
 * are only recorded, so each test reads the path intents the observers send through nextPathAction
 * and hands them to the service through deliver. The tests cover a moved-in file reaching the
 * library, a new folder gaining its own watch, and a folder added twice or removed producing one
 * action or none.
 */
package com.lorvovia.kmmusicplayer.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.FileObserver;
import android.provider.MediaStore;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ObserverServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private ShadowApplication shadowApp;
    private File music;
    private ServiceController<ObserverService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        File storage = tmp.newFolder("storage");
        // External storage points into the temp folder so the service watches only files this test
        // creates.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Both storage permissions are granted before the service starts, as the service reads and
        // watches storage.
        shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        music = new File(storage, "Music");
        AudioFiles.wav(music, "a.wav", "Alpha", "Ann", "First", 3000);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(storage);
        // The application asked for the observer at its start; Android runs it with that intent.
        Intent start = shadowApp.getNextStartedService();
        assertEquals(ObserverService.ACTION_START, start.getAction());
        // Cleared so later polls see only intents sent by the observers, not the start request.
        shadowApp.clearStartedServices();
        service = Robolectric.buildService(ObserverService.class, start).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        // Destroying the service after each test ends the run it started in setUp.
        service.destroy();
    }

    /** A file written elsewhere and moved in, as a finished download or copy arrives. */
    private File arrive(File dir, String name, String title) throws Exception {
        File made = AudioFiles.wav(tmp.newFolder(), name, title, "Nina", "Fresh", 3000);
        File target = new File(dir, name);
        // renameTo moves the finished file in as one step; the check makes sure the move took
        // place.
        assertEquals(true, made.renameTo(target));
        return target;
    }

    /** The next path action that the observers sent to the service, or null after the wait. */
    private Intent nextPathAction(long millis) throws InterruptedException {
        // Checks every 20 ms until millis has passed; intents with no EXTRA_PATH are taken from
        // the queue and skipped.
        for (long waited = 0; waited < millis; waited += 20) {
            Intent intent = shadowApp.getNextStartedService();
            if (intent != null && intent.getStringExtra(ObserverService.EXTRA_PATH) != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void deliver(Intent intent) {
        // Start id 2 follows the id 1 used in setUp, handing the intent to the running service as
        // a later start command.
        service.withIntent(intent).startCommand(0, 2);
    }

    @Test
    public void aNewFileIsScannedIntoTheLibrary() throws Exception {
        File file = arrive(music, "n.wav", "New song");
        Intent action = nextPathAction(5000);
        // The observer reports the new file as an add-path action, and the library learns of the
        // song only once that action is delivered.
        assertEquals(ObserverService.ACTION_ADD_PATH, action.getAction());
        deliver(action);
        assertEquals("New song", DatabaseManager.getInstance().getHelper().getSongByPath(file.getPath()).getTitle());
    }

    @Test
    public void aNewFolderGetsAnObserver() throws Exception {
        // A folder outside the walked storage, so that only the event below tells of it.
        File other = tmp.newFolder("other");
        File sub = new File(other, "Sub");
        sub.mkdir();
        // inotify reports a new folder as CREATE with the IN_ISDIR bit.
        new PathObserver(app, other.getPath()).onEvent(FileObserver.CREATE | 0x40000000, "Sub");
        // Calling onEvent directly stands in for the kernel event; the observer must answer with
        // an action carrying the new folder's path.
        Intent action = nextPathAction(1000);
        assertEquals(sub.getPath(), action.getStringExtra(ObserverService.EXTRA_PATH));
        deliver(action);
        // Cleared so the next poll returns the action for the file arriving in Sub, not a
        // leftover.
        shadowApp.clearStartedServices();
        File file = arrive(sub, "s.wav", "In sub");
        deliver(nextPathAction(5000));
        assertNotNull(DatabaseManager.getInstance().getHelper().getSongByPath(file.getPath()));
    }

    @Test
    public void aFolderAddedAgainOrRemovedIsNotWatchedTwice() throws Exception {
        Intent add = new Intent(app, ObserverService.class).setAction(ObserverService.ACTION_ADD_PATH)
                .putExtra(ObserverService.EXTRA_PATH, music.getPath());
        // The same add-path action is delivered twice for a folder already watched.
        deliver(add);
        deliver(add);
        arrive(music, "x.wav", "Once");
        assertNotNull(nextPathAction(5000));
        // One arrival gives one action within five seconds and none in the next 500 ms; a second
        // watch on Music would send a second action.
        assertNull(nextPathAction(500));

        deliver(new Intent(app, ObserverService.class).setAction(ObserverService.ACTION_REMOVE_PATH)
                .putExtra(ObserverService.EXTRA_PATH, music.getPath()));
        arrive(music, "y.wav", "Unseen");
        // After the remove action, a file arriving in Music produces no action at all.
        assertNull(nextPathAction(500));
    }
}
