/*
 * Plays a song from the Songs list in MainActivity, end to end. Two wav files are scanned, storage
 * is granted up front and PlaybackFixture.service() prepares playback before the activity is built
 * and left to load its library. The test taps the first row, then next, then the mini bar, and
 * checks playback state, the mini bar texts and the activity that opens. PlaybackFixture.idle()
 * runs after each playback action, before any view is read.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.PlaybackFixture;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayFromListTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // MusicPlayer.service is static, so it is cleared here rather than left for the next test.
        MusicPlayer.service = null;
    }

    @Test
    public void tappedSongPlaysAndTheMiniBarShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(app.getFilesDir(), "Music");
        for (String name : new String[]{"Alpha", "Beta"}) {
            File file = AudioFiles.wav(music, name + ".wav", name, "Artist " + name, "Album", 3000);
            // ShadowMediaPlayer plays only data sources it has info for; this one gets a 3000 ms
            // duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
        // Granted before setup, so the activity can load the library without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlaybackFixture.service();
        // Built after the scan and grant so its first load finds both files.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // 40 rounds give 4 s of looper time, enough to pass the splash; the 20 ms real sleeps let
        // work on other threads finish while the looper delivers its results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // Both scanned files are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping row 0 starts Alpha, as the next checks show.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlaybackFixture.idle();
        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.tv_song_title)).getText().toString());
        assertEquals("Artist Alpha", ((TextView) activity.findViewById(R.id.tv_song_artist)).getText().toString());

        // Next moves playback on to Beta.
        activity.findViewById(R.id.ib_next).performClick();
        PlaybackFixture.idle();
        assertEquals("Beta", ((TextView) activity.findViewById(R.id.tv_song_title)).getText().toString());

        ((ViewGroup) activity.findViewById(R.id.fr_player_controls)).getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
