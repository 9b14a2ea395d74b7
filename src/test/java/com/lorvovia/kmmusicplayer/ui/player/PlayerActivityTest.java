/*
 * Tests PlayerActivity against a three-song queue from PlaybackFixture.songs, played through
 * MusicPlayer.playAll on a service bound by PlaybackFixture.bound() before the activity is built.
 * Tests drive controls through click(), which clicks and then runs PlaybackFixture.idle() so
 * playback and UI updates settle before anything is read. text() and image() read back what a view
 * shows; image() gives the resource id the drawable was loaded from. tearDown destroys the
 * activity, turns the lock screen feature off and clears the static service reference.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import static com.lorvovia.kmmusicplayer.pservices.PlaybackFixture.deliver;
import static com.lorvovia.kmmusicplayer.pservices.PlaybackFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.pservices.PlaybackFixture;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenActivity;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenManager;
import com.lorvovia.kmmusicplayer.ui.player.fragments.playing.PlayingListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private List<Song> songs;
    private MusicService service;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        songs = PlaybackFixture.songs(3, 200_000);
        service = PlaybackFixture.bound();
        // Playback starts at index 0 before the activity exists, so the screen opens on Title 0
        // already playing.
        MusicPlayer.playAll(songs, 0, true);
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
        // One short idle lets the first screen update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        LockScreenManager.stopLockScreen(app);
        MusicPlayer.service = null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // getCreatedFromResId gives the resource id the drawable came from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playerScreenShowsAndControlsTheSong() {
        assertEquals("Title 0", text(R.id.tv_song_title));
        assertEquals("Artist 0", text(R.id.tv_song_artist));
        // The 200_000 set in setUp, taken as milliseconds, is 200 s, which is 3 min 20 s and is
        // shown as 03:20.
        assertEquals("03:20", text(R.id.tv_duration));
        // The song is playing, so the button offers pause.
        assertEquals(R.drawable.ic_pause_max, image(R.id.ib_play));

        // The first tap pauses, and the icon flips to play.
        click(R.id.ib_play);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_max, image(R.id.ib_play));
        click(R.id.ib_next);
        assertEquals("Title 1", text(R.id.tv_song_title));
        click(R.id.ib_prev);
        assertEquals("Title 0", text(R.id.tv_song_title));

        // Shuffle toggles: the first tap sets mode 1 and the selected icon, the second goes back
        // to the plain icon.
        click(R.id.ib_shuffle);
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertEquals(R.drawable.ic_shuffter_sel, image(R.id.ib_shuffle));
        click(R.id.ib_shuffle);
        assertEquals(R.drawable.ic_no_shuffter, image(R.id.ib_shuffle));
        click(R.id.ib_repeat);
        // Repeat mode 1 is shown with the repeat-all icon.
        assertEquals(1, MusicPlayer.getRepeatMode());
        assertEquals(R.drawable.ic_repeat_all, image(R.id.ib_repeat));

        click(R.id.ib_favorite);
        assertTrue(DatabaseManager.getInstance().getHelper().isExistSongInFavorites(MusicPlayer.getCurrentSong().getId()));
        assertEquals(R.drawable.ic_favorite_active, image(R.id.ib_favorite));
    }

    @Test
    public void queuePageMarksTheCurrentSongAndPlaysATappedOne() {
        ((ViewPager) activity.findViewById(R.id.pager_player)).setCurrentItem(0);
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_playing_songs);
        // Without a measure and layout the RecyclerView creates no rows, and getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Only the row of the current song, index 0, shows the playing marker.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_item_song_playing).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_item_song_playing).getVisibility());
        list.getChildAt(2).performClick();
        idle();
        // Tapping the third row makes index 2 current.
        assertEquals(2, MusicPlayer.getCurrentIndex());

        click(R.id.ib_shuffle);
        click(R.id.ib_shuffle);
        // Laid out again so the rows show the order after shuffle is turned off.
        list.layout(0, 0, 1000, 2000);
        assertEquals("shuffle off shows the list order again", "Title 0",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_song_title)).getText().toString());

        // The page's view is rebuilt on the same fragment: the new list shows the queue again.
        FragmentManager fm = activity.getSupportFragmentManager();
        for (Fragment page : fm.getFragments()) {
            if (page instanceof PlayingListFragment) {
                // Detach then attach tears down and rebuilds the page's view on the same fragment
                // instance; commitNow applies each step at once.
                fm.beginTransaction().detach(page).commitNow();
                fm.beginTransaction().attach(page).commitNow();
            }
        }
        list = activity.findViewById(R.id.rv_playing_songs);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void addToPlaylistPopupCreatesAPlaylistWithTheSong() {
        click(R.id.ib_add_song_to_playlist);
        // The popup's content is a ListView of playlist choices.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("no playlist yet, then the new playlist item", 2, items.getAdapter().getCount());
        // Position 1 is the new-playlist item; it opens a dialog asking for a name.
        items.performItemClick(null, 1, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Road");
        // Confirming creates the playlist Road and puts the current song, songs[0], in it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Playlist road = DatabaseManager.getInstance().getHelper().getPlaylistByName("Road");
        assertTrue(DatabaseManager.getInstance().getHelper().isExistSongInPlayList(songs.get(0).getId(), road.getId()));
    }

    @Test
    public void morePopupAddsTheSongToFavourites() {
        click(R.id.ib_player_more);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The more popup offers adding to favourites, and the item is visible.
        View favourite = content.findViewById(R.id.mi_add_to_favorite);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        assertTrue(DatabaseManager.getInstance().getHelper().isExistSongInFavorites(songs.get(0).getId()));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItFires() {
        click(R.id.ib_player_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SwitchCompat) dialog.findViewById(R.id.sw_duration)).setChecked(true);
        SeekBar seekBar = dialog.findViewById(R.id.sb_timer);
        seekBar.setProgress(1);
        // setProgress does not call the stop-tracking callback, so it is called here to commit
        // progress 1.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.dismiss();
        // Reopening the dialog shows the running countdown, which reads 00:5x.
        click(R.id.ib_player_timer);
        dialog = ShadowDialog.getLatestDialog();
        TextView countdown = dialog.findViewById(R.id.tv_timer);
        assertTrue("the countdown goes on when reopened", countdown.getText().toString().matches(".* 00:5\\d .*"));
        assertTrue(((SwitchCompat) dialog.findViewById(R.id.sw_duration)).isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_timer).getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm the timer scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        // deliver(service) runs before the checks, so the service has acted on the fired alarm.
        deliver(service);
        assertFalse(MusicPlayer.isPlaying());
        // When the timer fires, playback stops, the service leaves the foreground and stops
        // itself, and no notification is left.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void wallpaperPickIsShownAndKept() {
        click(R.id.ib_player_setting_background);
        // Moves the chooser to the next background, which is then applied by the set button.
        click(R.id.iv_next_bg);
        click(R.id.btn_set_wallpaper);
        // The pick is stored in settings and shown on the player at once, and the chooser fragment
        // is removed.
        assertEquals(R.drawable.bg2, SettingsStore.getDefaultBackgroundPlayingPlayer(app));
        assertEquals("shown at once", R.drawable.bg2, image(R.id.iv_player_background));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CHOOSE_WALLPAPER"));
    }

    @Test
    public void lockScreenShowsThePlayerWhenTheScreenTurnsOff() {
        LockScreenManager.startLockScreen(app);
        // With the lock screen on, a screen-off broadcast starts LockScreenActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent that was started, so it gets the same extras.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup();
        idle();
        // The lock screen shows the current song.
        assertEquals("Title 0", ((TextView) lock.get().findViewById(R.id.tv_song_title)).getText().toString());
        lock.pause().stop().destroy();

        LockScreenManager.stopLockScreen(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Once the lock screen is stopped, screen-off starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
