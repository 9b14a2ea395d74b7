/*
 * Static helpers shared by the service tests. songs creates song files and their database rows,
 * and bound builds the service and binds MusicPlayer to it. deliver and idle move queued service
 * starts and posted main-looper work forward between steps.
 */
package com.lorvovia.kmmusicplayer.pservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Song files with their rows, their lengths known to the media player shadow, and the playback
 * service bound the way the screens bind it.
 */
public final class PlaybackFixture {

    /**
     * The files are empty; playback works because the media player shadow is told each path's
     * duration, and ids run from 1 while titles run "Title 0", "Title 1" and so on.
     */
    public static List<Song> songs(int count, int durationMs) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
        dir.mkdirs();
        List<Song> songs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "song" + i + ".mp3");
            // On a file that already exists this returns false and leaves the file as it is.
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            songs.add(new Song(null, i + 1, "Title " + i, "Album", "Artist " + i, 1, 1, file.getPath(),
                    durationMs, file.lastModified(), null, file.getName(), 0, i, false, false));
        }
        DatabaseManager.getInstance().getHelper().saveScannedSongs(songs, false);
        return songs;
    }

    /**
     * Creates the service and lets bindService hand it out; the screens bind on their own.
     */
    public static MusicService service() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // From here on, any bindService call for MusicService is given this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        return service;
    }

    public static MusicService bound() {
        MusicService service = service();
        MusicPlayer.bindToService(RuntimeEnvironment.getApplication(), null);
        // Robolectric posts the connection callback to the main looper, so idling lets MusicPlayer
        // receive the service before anything else is called.
        idle();
        return service;
    }

    /**
     * Hands the service the commands sent to it since the last call.
     */
    public static void deliver(MusicService service) {
        Intent intent;
        // Drains every queued start; those addressed to other components are dropped, and each
        // delivered one is given start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }

    public static void idle() {
        // Runs only tasks that are already due; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
