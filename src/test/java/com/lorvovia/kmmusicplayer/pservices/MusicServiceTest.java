/*
 * Drives the playback service through the static MusicPlayer front end under Robolectric, covering
 * media keys, service intents, the notification, queue edits, file rename and delete, play counts,
 * resumed positions, shake, fade, repeat modes and failures. Each test starts with four one-minute
 * songs and a bound service, and the test subscribes to the default EventBus so every posted
 * PlayerState is recorded in order. Commands sent with startService wait in Robolectric's queue
 * until deliver hands them to the service, so the helpers deliver and idle before each assertion.
 */
package com.lorvovia.kmmusicplayer.pservices;

import static com.lorvovia.kmmusicplayer.pservices.PlaybackFixture.deliver;
import static com.lorvovia.kmmusicplayer.pservices.PlaybackFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.ItemHolder;
import com.lorvovia.kmmusicplayer.playback.PlayerState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in posting order by onState; repeatModesAtTheEndOfTheQueue reads its last element as
     * the newest state.
     */
    private final List<PlayerState> states = new ArrayList<>();
    private List<Song> songs;
    private MusicService service;

    @Before
    public void setUp() throws Exception {
        // Four songs of 60 000 ms each, so finishSong advances the clock by about a minute per
        // song.
        songs = PlaybackFixture.songs(4, 60_000);
        service = PlaybackFixture.bound();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // MusicPlayer.service is static; clearing it stops a service from this test answering
        // calls in the next one.
        MusicPlayer.service = null;
    }

    @Subscribe
    public void onState(ItemHolder holder) {
        states.add(holder.getItem());
    }

    /**
     * Pending commands go first so this action runs after them; it is then handed straight to
     * onStartCommand, and the looper runs whatever it posted.
     */
    private void send(String action) {
        deliver(service);
        service.onStartCommand(new Intent(app, MusicService.class).setAction(action), 0, 1);
        idle();
    }

    private void mediaKey(int keyCode) {
        // Only a key-down event is sent; any service start the receiver queues for it reaches the
        // service through deliver.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        deliver(service);
    }

    private void finishSong() {
        // Advances the clock by the time left plus 10 ms, e.g. 60 000 - 0 + 10 = 60 010 ms from
        // the start of a song, so the player passes the end and completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusicPlayer.getDuration() - MusicPlayer.getPosition() + 10));
    }

    @Test
    public void controlsFromMediaKeysWidgetsAndNotification() throws Exception {
        MusicPlayer.playAll(songs, 0, true);
        assertTrue(MusicPlayer.isPlaying());
        // "android.title" is the notification's title extra, which is expected to show the current
        // song.
        assertEquals("Title 0", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));

        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse("a pause key pauses", MusicPlayer.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(MusicPlayer.isPlaying());

        send("com.example.musicplayer.skip");
        assertEquals("Title 1", MusicPlayer.getCurrentSong().title);
        // The first notification action is expected to be previous; sending its PendingIntent only
        // queues a start, hence the deliver that follows.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        deliver(service);
        assertEquals("the notification's previous", 0, MusicPlayer.getCurrentIndex());
        send("com.example.musicplayer.togglepause");
        assertFalse(MusicPlayer.isPlaying());
        send("com.example.musicplayer.shuffle");
        assertEquals(1, MusicPlayer.getShuffleMode());
        // Two presses move the repeat mode from 0 to 1 to 2.
        send("com.example.musicplayer.repeat");
        send("com.example.musicplayer.repeat");
        assertEquals(2, MusicPlayer.getRepeatMode());

        MusicPlayer.seekTo(20_000);
        idle();
        assertEquals(20_000, MusicPlayer.getPosition());
    }

    @Test
    public void headsetClicksCountedWithinTheirWindow() {
        MusicPlayer.playAll(songs, 0, true);
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        // Both clicks fall inside the window; idling 450 ms lets it close so the counted double
        // click acts as a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        deliver(service);
        assertEquals("two clicks skip", 1, MusicPlayer.getCurrentIndex());
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    public void queueOperations() {
        // A separate list, so that the queue edits below leave songs in its original order for
        // later comparisons.
        List<Song> firstTwo = new ArrayList<>(songs.subList(0, 2));
        MusicPlayer.playAll(firstTwo, 0, true);
        MusicPlayer.enqueue(Collections.singletonList(songs.get(2)));
        MusicPlayer.playNext(Collections.singletonList(songs.get(3)));
        // enqueue appends at the end and playNext inserts straight after the current song, giving
        // 0, 3, 1, 2.
        assertEquals(Arrays.asList(songs.get(0), songs.get(3), songs.get(1), songs.get(2)), MusicPlayer.getQueue());

        MusicPlayer.playSong(songs.get(1));
        // A song already in the queue is played where it stands, at index 2, instead of being
        // added again.
        assertEquals(2, MusicPlayer.getCurrentIndex());
        assertTrue(MusicPlayer.isPlaying());

        // Reloaded from the database, so the edited song is a different object from the one in the
        // queue.
        Song renamed = DatabaseManager.getInstance().getHelper().getSong(songs.get(1).getId());
        renamed.setTitle("Renamed");
        MusicPlayer.updateSongs(Collections.singletonList(renamed));
        assertEquals("Renamed", MusicPlayer.getCurrentSong().title);

        MusicPlayer.shuffleAll(songs, true);
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertEquals(0, MusicPlayer.getCurrentIndex());
        assertTrue(MusicPlayer.getQueue().containsAll(songs));
        Song current = MusicPlayer.getCurrentSong();
        MusicPlayer.toggleShuffle();
        // Turning shuffle off brings back the order of the list given to shuffleAll while the
        // playing song stays the same.
        assertEquals("shuffle off gives the list order back", songs, MusicPlayer.getQueue());
        assertEquals(current, MusicPlayer.getCurrentSong());
    }

    @Test
    public void renamedAndDeletedSongsFollowTheQueue() {
        MusicPlayer.playAll(songs, 0, true);
        MusicPlayer.renameSong(app, songs.get(1), "New", "new.mp3");
        assertEquals("New", MusicPlayer.getQueue().get(1).title);
        assertTrue(new File(MusicPlayer.getQueue().get(1).data).getName().equals("new.mp3"));

        // Song 0 is current; deleting it removes the file, its row and its queue entry, so the
        // queue drops from 4 to 3 entries.
        MusicPlayer.deleteSong(app, songs.get(0));
        assertFalse(new File(songs.get(0).data).exists());
        assertEquals(3, MusicPlayer.getQueue().size());
        assertEquals("the next song takes the place of a deleted current one", "New", MusicPlayer.getCurrentSong().title);
        assertEquals(null, DatabaseManager.getInstance().getHelper().getSongByPath(songs.get(0).data));

        // The file is already gone, so the second delete fails and is reported in a toast.
        MusicPlayer.deleteSong(app, songs.get(0));
        assertEquals("Could not delete the song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPlayIsKeptAndAnnounced() {
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("com.example.musicplayer.metachanged");
        filter.addAction("com.example.musicplayer.playstatechanged");
        app.registerReceiver(receiver, filter);

        MusicPlayer.playAll(songs, 0, true);
        MusicPlayer.playNext();
        MusicPlayer.playPrevious();
        idle();
        List<Song> mostPlayed = DatabaseManager.getInstance().getHelper().getMostPlayedSongs();
        // Song 0, then song 1, then song 0 again: two distinct songs, with song 0 counted twice
        // and therefore listed first.
        assertEquals(2, mostPlayed.size());
        assertEquals("played twice", songs.get(0).getId(), mostPlayed.get(0).getId());
        assertEquals("Title 0", SettingsStore.getCurrentSong(app).title);
        assertTrue(actions.contains("com.example.musicplayer.metachanged"));
        assertTrue(actions.contains("com.example.musicplayer.playstatechanged"));
        assertTrue(states.contains(PlayerState.STARTED));
        app.unregisterReceiver(receiver);
    }

    @Test
    public void rememberedPositionResumesTheSong() {
        // With this setting on, the position of a song that is left is restored when the song is
        // played again.
        SettingsStore.setSavePlayedSong(app, true);
        MusicPlayer.playAll(songs, 0, true);
        MusicPlayer.seekTo(30_000);
        idle();
        MusicPlayer.playNext();
        MusicPlayer.playPrevious();
        idle();
        assertEquals(30_000, MusicPlayer.getPosition());

        // Once the song has been played to its end, returning to it does not reuse the saved
        // position.
        finishSong();
        MusicPlayer.playPrevious();
        assertEquals("a song played to its end starts over", 0, MusicPlayer.getPosition());
    }

    @Test
    public void shakeSkipsWhilePlaying() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MusicPlayer.setShakeEnabled(true);
        MusicPlayer.playAll(songs, 0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 40 on the x axis is far above the 9.81 of gravity alone, so it counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{40f, 0f, 0f}).build());
        assertEquals(1, MusicPlayer.getCurrentIndex());

        MusicPlayer.setShakeEnabled(false);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void fadeOutRampsDownFromFullVolume() throws Exception {
        SettingsStore.setOnOffFadeVolume(app, true);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created from here on so that its volume can be
        // read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MultiPlayer player = new MultiPlayer(app);
        player.setDataSource(songs.get(0).data);
        player.start();
        player.setVolume(1f);
        player.fadeOut();
        ShadowMediaPlayer shadow = players.get(0);
        assertNotEquals("no drop to silence first", 0f, shadow.getLeftVolume(), 0.01f);
        // Waits with real sleeps, up to 30 × 100 ms, rather than idling the looper, so the ramp is
        // expected to advance in real time.
        for (int i = 0; i < 30 && shadow.getLeftVolume() >= 1f; i++) {
            Thread.sleep(100);
        }
        // The first step leaves the volume between 0.5 and 1, so the ramp lowers it gradually.
        assertTrue(shadow.getLeftVolume() < 1f && shadow.getLeftVolume() > 0.5f);
    }

    @Test
    public void repeatModesAtTheEndOfTheQueue() {
        // A two-song queue started at its last index, so the end of this song is the end of the
        // queue.
        MusicPlayer.playAll(songs.subList(0, 2), 1, true);
        finishSong();
        assertFalse("without repeat the queue ends", MusicPlayer.isPlaying());
        assertEquals(PlayerState.COMPLETED, states.get(states.size() - 1));

        // The first toggle selects repeat all; play restarts playback, and the end of the last
        // song wraps to index 0.
        MusicPlayer.toggleRepeat();
        MusicPlayer.play();
        finishSong();
        assertEquals("repeat all wraps", 0, MusicPlayer.getCurrentIndex());

        // The second toggle selects repeat one; the song restarts at its end, but playNext still
        // moves on.
        MusicPlayer.toggleRepeat();
        finishSong();
        assertEquals("repeat one stays", 0, MusicPlayer.getCurrentIndex());
        assertTrue(MusicPlayer.isPlaying());
        MusicPlayer.playNext();
        assertEquals("next leaves a repeated song", 1, MusicPlayer.getCurrentIndex());
    }

    @Test
    public void unplayableSongIsReported() {
        // No file exists at this path and the media player shadow has no info for it, so starting
        // playback fails.
        Song broken = new Song(null, 9, "Broken", "Album", "Artist", 1, 1, "/missing.mp3", 1000, 0, null, "missing.mp3", 0, 0, false, false);
        MusicPlayer.playAll(Collections.singletonList(broken), 0, true);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals("Unplayable file", ShadowToast.getTextOfLatestToast());
        assertTrue(states.contains(PlayerState.ERROR));
    }

    @Test
    public void idleServiceAnswersNothingPlaying() {
        // With nothing queued, and later with no service at all, the current song is a placeholder
        // with cursorId -1 rather than null.
        assertEquals(-1, MusicPlayer.getCurrentSong().cursorId);
        MusicPlayer.play();
        MusicPlayer.playNext();
        assertFalse(MusicPlayer.isPlaying());
        MusicPlayer.service = null;
        assertEquals(-1, MusicPlayer.getCurrentSong().cursorId);
        assertTrue(MusicPlayer.getQueue().isEmpty());
    }
}
