/*
 * Keeps two copies of the play queue, the given order and the played order, with position indexing
 * the played copy, and drives a PlaybackPlayer through them. Clients open a queue with openQueue
 * and then play, pause, skip and edit it through the bound MusicBinder, or through start intents
 * whose action suffix picks the command. Each song is opened through openTrackAt, which saves the
 * old song's played position, restores the new one's and chains the following song. The player's
 * onTrackChanged and onPlaybackComplete callbacks move position on from there. Changes are
 * reported through notifyChange, which also updates the media session, while updateNotification
 * keeps the notification in step with isPlaying.
 */
package com.lorvovia.kmmusicplayer.pservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.ItemHolder;
import com.lorvovia.kmmusicplayer.playback.PlayerState;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x1_Card;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x1_Classic;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x2;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x5;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x1;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x2;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x5;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.base.AppWidgetBase;
import com.lorvovia.kmmusicplayer.pservices.playback.PlaybackPlayer;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Foreground playback service: keeps the queue, plays it through MultiPlayer, and announces each
 * change as a com.example.musicplayer.* broadcast, to the widgets and as an ItemHolder on the bus.
 * Everything runs on the main thread.
 */
public class MusicService extends Service implements PlaybackPlayer.PlaybackCallback {

    /**
     * Action names sent by notifyChange, both as an app-only broadcast and to each widget provider
     * through updateForAction.
     */
    private static final String META_CHANGED = "com.example.musicplayer.metachanged";
    private static final String QUEUE_CHANGED = "com.example.musicplayer.queuechanged";
    private static final String PLAY_STATE_CHANGED = "com.example.musicplayer.playstatechanged";
    private static final String REPEAT_MODE_CHANGED = "com.example.musicplayer.repeatmodechanged";
    private static final String SHUFFLE_MODE_CHANGED = "com.example.musicplayer.shufflemodechanged";

    /**
     * startForeground, notify and cancel all use this one id, so each call replaces the same
     * single notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    private final IBinder musicBinder = new MusicBinder();
    /**
     * Built with the service on the main thread, so the fade-out and runTask tasks run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    private PlaybackPlayer player;
    private MediaSession mediaSession;

    /**
     * Played order, which position indexes. openQueue and turning shuffle off replace it with a
     * new list instead of editing it.
     */
    private List<Song> playingQueue = new ArrayList<>();
    /**
     * The queue in the order it was given; shuffle off restores it.
     */
    private List<Song> originalPlayingQueue = new ArrayList<>();
    /**
     * -1 means no queue is open, and the methods that move through the queue return early on it.
     */
    private int position = -1;
    /**
     * The song the player holds, whose played position is kept when it is left.
     */
    private Song openSong;
    /**
     * 1 = on.
     */
    private int shuffleMode;
    /**
     * 0 none, 1 all, 2 one.
     */
    private int repeatMode;
    /**
     * False from the opening of a song until its first start, when it gets its History row.
     */
    private boolean playRecorded;

    /**
     * Posted by scheduleFadeOut and removed when a song is opened or paused, and in onDestroy.
     */
    private final Runnable fadeOutTask = () -> player.fadeOut();

    /**
     * Refreshes only the provider whose getWidgetName equals the name sent, for the widget ids
     * carried by the intent.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The widgets send this under both names.
            String name = intent.getStringExtra("com.example.musicplayerapp_widget_name");
            if (name == null) {
                name = intent.getStringExtra("com.lorvovia.kmmusicplayerapp_widget_name");
            }
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // Several providers can answer one request, since each one whose name matches is
            // refreshed.
            for (AppWidgetBase widget : getWidgets()) {
                if (widget.getWidgetName().equals(name)) {
                    widget.refreshWidgets(MusicService.this, ids);
                }
            }
        }
    };

    private final SensorEventListener shakeListener = new SensorEventListener() {
        private long lastShake;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Dividing by standard gravity turns m/s² into g, so a phone lying still reads (0, 0,
            // 1) with a magnitude of about 1, well under the 2.7 threshold.
            float x = event.values[0] / SensorManager.GRAVITY_EARTH;
            float y = event.values[1] / SensorManager.GRAVITY_EARTH;
            float z = event.values[2] / SensorManager.GRAVITY_EARTH;
            // A jolt of more than 2.7 g skips to the next song, at most once a second.
            long now = SystemClock.elapsedRealtime();
            // The isPlaying check stops a shake from starting a paused player, because
            // playNextSong would start the next song.
            if (Math.sqrt(x * x + y * y + z * z) > 2.7 && now - lastShake > 1000 && isPlaying()) {
                lastShake = now;
                playNextSong(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * onBind returns this binder, so a client bound in the same process calls the service object
     * directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service registers itself as the player's callback, so gapless track changes and song
        // ends come back to onTrackChanged and onPlaybackComplete.
        player = new MultiPlayer(this);
        player.setCallback(this);
        // Notification channels exist from API 26, and the channel must be there before the first
        // startForeground posts buildNotification's notification.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        setupMediaSession();
        IntentFilter filter = new IntentFilter("com.example.musicplayer.appwidgetupdate");
        filter.addAction("com.lorvovia.kmmusicplayer.appwidgetupdate");
        // From API 33 a runtime-registered receiver must say whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from the app itself.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(widgetUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetUpdateReceiver, filter);
        }
        // The shake listener starts from the stored setting, and setShakeEnabled can change it
        // later.
        setShakeEnabled(SettingsStore.isOnOffShakeHand(this));
    }

    private void setupMediaSession() {
        // Media buttons reach MediaButtonIntentReceiver, through the session from Lollipop on.
        ComponentName receiver = new ComponentName(this, MediaButtonIntentReceiver.class);
        // Before API 21 the AudioManager route is used and mediaSession stays null. notifyChange
        // and onDestroy check for that null.
        if (Build.VERSION.SDK_INT < 21) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(receiver);
            return;
        }
        mediaSession = new MediaSession(this, "MusicService");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                return MediaButtonIntentReceiver.handleMediaButton(MusicService.this, mediaButtonIntent);
            }
        });
        // The session must declare that it handles media buttons for onMediaButtonEvent to receive
        // them.
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver);
        // From API 31 a PendingIntent must state whether it is mutable, so it is marked immutable.
        mediaSession.setMediaButtonReceiver(PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        // Only an active session is offered media button events.
        mediaSession.setActive(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A system restart after START_STICKY passes a null intent, which does nothing here and
        // keeps the service sticky.
        if (intent != null && intent.getAction() != null) {
            // Senders use two prefixes: com.lorvovia.kmmusicplayer (media buttons, notification)
            // and com.example.musicplayer (widgets, sleep timer).
            String action = intent.getAction();
            // A start from the background must be answered by startForeground.
            startForeground(NOTIFICATION_ID, buildNotification());
            // Started with an empty queue, the service takes up the saved song that the widgets
            // show.
            if (position < 0) {
                Song saved = SettingsStore.getCurrentSong(this);
                // A cursorId of -1 is the same mark that emptySong sets, and a saved song carrying
                // it is not opened.
                if (saved.cursorId != -1) {
                    openQueue(Collections.singletonList(saved), 0, false);
                }
            }
            // Only the text after the last dot picks the command, so both prefixes reach the same
            // case. For example, an action ending in ".skip" calls playNextSong(true). An unknown
            // suffix runs no command but still refreshes the notification.
            switch (action.substring(action.lastIndexOf('.') + 1)) {
                case "togglepause":
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case "play":
                    play();
                    break;
                case "pause":
                    pause();
                    break;
                case "skip":
                    playNextSong(true);
                    break;
                case "rewind":
                    back();
                    break;
                case "shuffle":
                    toggleShuffle();
                    break;
                case "repeat":
                    cycleRepeatMode();
                    break;
                // Both stop the service, and they return before updateNotification so the
                // notification quit removed is not posted again. START_NOT_STICKY keeps the system
                // from recreating the service.
                case "stop":
                case "quitservice":
                    quit();
                    return START_NOT_STICKY;
            }
            // Redraws the notification, since the command may have changed the song or the play
            // state it shows.
            updateNotification();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBinder;
    }

    @Override
    public void onDestroy() {
        // Drops a pending fade-out before the player it would call is released.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(widgetUpdateReceiver);
        setShakeEnabled(false);
        if (mediaSession != null) {
            mediaSession.release();
        }
        player.release();
        super.onDestroy();
    }

    // ---- queue

    public void openQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        // Invalid input leaves the current queue and position as they were and sends no broadcast.
        if (queue == null || queue.isEmpty() || startPosition < 0 || startPosition >= queue.size()) {
            return;
        }
        // Both lists are copies, so later changes to the caller's list do not reach the queues.
        originalPlayingQueue = new ArrayList<>(queue);
        playingQueue = new ArrayList<>(queue);
        position = startPosition;
        // With shuffle on, the chosen song goes to the front of a shuffled order and position
        // becomes 0.
        if (shuffleMode == 1) {
            shuffleKeepingCurrent();
        }
        notifyChange(QUEUE_CHANGED);
        if (startPlaying) {
            playSongAt(position);
        } else {
            openTrackAt(position);
        }
    }

    /**
     * Shuffles the queue with the current song moved to the top.
     */
    private void shuffleKeepingCurrent() {
        // For example, queue A B C D at position 2 removes C, shuffles A B D, and ends as C
        // followed by the shuffled three, with position 0. The given order is not touched.
        Song current = playingQueue.remove(position);
        Collections.shuffle(playingQueue);
        playingQueue.add(0, current);
        position = 0;
    }

    public void setShuffleMode(int mode) {
        // Setting the current mode again changes nothing and broadcasts nothing.
        if (shuffleMode == mode) {
            return;
        }
        shuffleMode = mode;
        // With nothing open only the mode changes, and openQueue applies it to the next queue.
        if (position >= 0) {
            Song current = playingQueue.get(position);
            if (mode == 1) {
                shuffleKeepingCurrent();
            } else {
                // Turning shuffle off restores the given order and finds the current song in it by
                // equals, so position becomes that song's index there.
                playingQueue = new ArrayList<>(originalPlayingQueue);
                position = playingQueue.indexOf(current);
            }
            // The song after the current one changes with the order, so the chained next source is
            // set again.
            prepareNext();
        }
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
    }

    public void toggleShuffle() {
        setShuffleMode(shuffleMode == 1 ? 0 : 1);
    }

    public void cycleRepeatMode() {
        // Cycles 0 to 1 to 2 and back to 0 (none, all, one). prepareNext follows because the next
        // song depends on the mode.
        repeatMode = (repeatMode + 1) % 3;
        prepareNext();
        notifyChange(REPEAT_MODE_CHANGED);
    }

    /**
     * Inserts the songs right after the current one.
     */
    public void playNext(List<Song> songs) {
        // With nothing open the songs become a new queue, opened but not started.
        if (position < 0) {
            openQueue(songs, 0, false);
            return;
        }
        // Inserted after position in the played order and after the current song in the given
        // order, so they stay next when shuffle is turned off. If indexOf finds no such song it
        // gives -1, and they go to the front of the given order.
        playingQueue.addAll(position + 1, songs);
        originalPlayingQueue.addAll(originalPlayingQueue.indexOf(playingQueue.get(position)) + 1, songs);
        prepareNext();
        notifyChange(QUEUE_CHANGED);
    }

    public void enqueue(List<Song> songs) {
        if (position < 0) {
            openQueue(songs, 0, false);
            return;
        }
        // Appended at the end of both orders, so shuffle does not place the new songs.
        playingQueue.addAll(songs);
        originalPlayingQueue.addAll(songs);
        prepareNext();
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * Replaces the queued copies of the given songs (same id), e.g. after a rename or a tag edit.
     */
    public void updateSongs(List<Song> songs) {
        for (Song song : songs) {
            replaceById(playingQueue, song);
            replaceById(originalPlayingQueue, song);
        }
        notifyChange(QUEUE_CHANGED);
        // contains uses Song equality, and META_CHANGED goes out only when the current song is
        // among those given.
        if (songs.contains(getCurrentSong())) {
            notifyChange(META_CHANGED);
        }
    }

    private static void replaceById(List<Song> queue, Song song) {
        for (int i = 0; i < queue.size(); i++) {
            // Matching is by id, so a song queued more than once has each copy replaced.
            if (song.getId().equals(queue.get(i).getId())) {
                queue.set(i, song);
            }
        }
    }

    /**
     * Takes a deleted song out of the queue; when it was playing, the next one takes its place.
     */
    public void removeSong(Song song) {
        // Found by equals in the played order. A song missing there is ignored, even if the given
        // order holds it.
        int index = playingQueue.indexOf(song);
        if (index < 0) {
            return;
        }
        playingQueue.remove(index);
        // Only the first equal entry of the given order is removed.
        originalPlayingQueue.remove(song);
        // With the last song gone, playback pauses and position returns to -1, so getCurrentSong
        // gives the empty song in the broadcasts.
        if (playingQueue.isEmpty()) {
            position = -1;
            player.pause();
            notifyChange(META_CHANGED);
            notifyChange(PLAY_STATE_CHANGED);
            updateNotification();
        } else if (index < position) {
            position--;
        } else if (index == position) {
            boolean wasPlaying = isPlaying();
            // The following song takes the freed index, or the new last song when the removed one
            // was last. For example, removing index 4 from a queue of five leaves four songs and
            // opens index 3.
            position = Math.min(position, playingQueue.size() - 1);
            if (wasPlaying) {
                // Playback is kept going only if the removed song was playing. Otherwise the new
                // song is just opened.
                playSongAt(position);
            } else {
                openTrackAt(position);
            }
        }
        // Returns at once when the queue was emptied, because position is -1 then.
        prepareNext();
        notifyChange(QUEUE_CHANGED);
    }

    // ---- playback

    public void playSongAt(int position) {
        // openTrackAt reports whether the player could prepare the file. After a failure the song
        // stays open, and a toast replaces the start.
        if (openTrackAt(position)) {
            play();
        } else {
            MediaUtils.showToast(this, R.string.unplayable_file);
        }
    }

    /**
     * Opens the song at the position without starting it; the song left behind keeps its played
     * position.
     */
    private boolean openTrackAt(int position) {
        // Any pending fade-out belongs to the song being left.
        handler.removeCallbacks(fadeOutTask);
        // Must run before position and openSong change, while the player still holds the song
        // being left.
        savePlayedPosition();
        this.position = position;
        // The new song has no History row yet, and play adds one at its first successful start.
        playRecorded = false;
        Song song = playingQueue.get(position);
        openSong = song;
        boolean prepared = player.setDataSource(song.data);
        if (prepared) {
            // A saved position of 0 or less starts the song from the beginning, and nothing is
            // restored while saving is off.
            if (SettingsStore.isSavePlayedSong(this)) {
                int playedPosition = DatabaseManager.getInstance().getHelper().getPlayedPosition(song.getId());
                if (playedPosition > 0) {
                    player.seekTo(playedPosition);
                }
            }
            // Chaining needs a prepared player, so it happens only after success.
            prepareNext();
        }
        // Stored even when preparing failed, so the widgets and a later start with an empty queue
        // take up this song.
        SettingsStore.setCurrentSong(this, song);
        notifyChange(META_CHANGED);
        EventBus.getDefault().post(new ItemHolder(prepared ? PlayerState.PREPARED : PlayerState.ERROR));
        return prepared;
    }

    /**
     * Chains the following song for gapless playback (MultiPlayer ignores it when that is off).
     */
    private void prepareNext() {
        // The guard keeps the method safe to call from any queue or mode change, even before
        // anything is open.
        if (position < 0 || !player.isPrepared()) {
            return;
        }
        int next = getNextPosition(false);
        // Nothing is chained when the next index is past the end (no repeat) or equals position
        // (repeat one).
        player.setNextDataSource(next < playingQueue.size() && next != position ? playingQueue.get(next).data : null);
    }

    /**
     * A forced move (next button, shake) leaves a repeated song and wraps at the end of the queue;
     * the end of a song does so only as the repeat mode says. Returns the queue size when
     * playback should stop.
     */
    private int getNextPosition(boolean force) {
        // For a queue of 3 at position 2: repeat none gives 3 (stop), repeat all gives 0, repeat
        // one gives 2 unless forced. Forced always gives 0.
        int next = position + 1;
        if (repeatMode == 2 && !force) {
            return position;
        }
        if (next >= playingQueue.size() && (force || repeatMode == 1)) {
            next = 0;
        }
        return next;
    }

    public void play() {
        // Returns without change when nothing is open or the song is already playing.
        if (position < 0 || isPlaying()) {
            return;
        }
        // An unprepared player, for example after a failed open, gets one more try at the same
        // position before the toast.
        if (!player.isPrepared() && !openTrackAt(position)) {
            MediaUtils.showToast(this, R.string.unplayable_file);
            return;
        }
        // History, the fade-out, the foreground notification and the broadcasts follow only when
        // the player reports that it started.
        if (player.start()) {
            if (!playRecorded) {
                playRecorded = true;
                DatabaseManager.getInstance().getHelper().addSongToHistory(getCurrentSong());
            }
            scheduleFadeOut();
            // Playing puts the service back in the foreground, since updateNotification may have
            // dropped it while paused.
            startForeground(NOTIFICATION_ID, buildNotification());
            notifyChange(PLAY_STATE_CHANGED);
            EventBus.getDefault().post(new ItemHolder(PlayerState.STARTED));
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        // The fade-out is cancelled and the position saved before pausing, because
        // savePlayedPosition only saves while isPlaying is still true.
        handler.removeCallbacks(fadeOutTask);
        savePlayedPosition();
        player.pause();
        notifyChange(PLAY_STATE_CHANGED);
        updateNotification();
        EventBus.getDefault().post(new ItemHolder(PlayerState.PAUSED));
    }

    public void playNextSong(boolean force) {
        if (position < 0) {
            return;
        }
        playSongAt(getNextPosition(force));
    }

    public void back() {
        if (position < 0) {
            return;
        }
        // Wraps from the first song to the last whatever the repeat mode. For example, position 0
        // in a queue of 5 plays index 4.
        playSongAt(position > 0 ? position - 1 : playingQueue.size() - 1);
    }

    public void seek(int millis) {
        // The time left has changed, so the fade-out is scheduled again.
        player.seekTo(millis);
        scheduleFadeOut();
    }

    /**
     * Stops playback and the service (stop key, sleep timer).
     */
    public void quit() {
        // pause saves the played position and posts PAUSED before STOPPED is posted.
        pause();
        // The paused notification is no longer the service's, so it is taken down by itself.
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        EventBus.getDefault().post(new ItemHolder(PlayerState.STOPPED));
        stopSelf();
    }

    /**
     * The fade-out (when the setting is on) takes the last five seconds of the song.
     */
    private void scheduleFadeOut() {
        handler.removeCallbacks(fadeOutTask);
        if (isPlaying()) {
            // For a 200000 ms song at 50000 ms, the fade-out is posted in 145000 ms. Inside the
            // last five seconds the delay is 0, so it runs at once.
            handler.postDelayed(fadeOutTask, Math.max(0, player.getDuration() - player.getPosition() - 5000));
        }
    }

    private void savePlayedPosition() {
        // Only a playing song is saved: a paused one was saved when paused, a finished one at 0.
        if (openSong != null && isPlaying() && SettingsStore.isSavePlayedSong(this)) {
            DatabaseManager.getInstance().getHelper().savePlayedPosition(openSong.getId(), player.getPosition());
        }
    }

    /**
     * A song played to its end starts from the beginning next time.
     */
    private void forgetPlayedPosition() {
        // openSong is still the song that just ended here, because both callers run before it is
        // replaced.
        if (SettingsStore.isSavePlayedSong(this)) {
            DatabaseManager.getInstance().getHelper().savePlayedPosition(openSong.getId(), 0);
        }
    }

    @Override
    public void onTrackChanged() {
        // The gapless player has moved on by itself.
        forgetPlayedPosition();
        // Same rule that prepareNext used to chain the song the player moved to: one on, back to 0
        // with repeat all, or the same index with repeat one.
        position = getNextPosition(false);
        openSong = getCurrentSong();
        SettingsStore.setCurrentSong(this, openSong);
        // The player started this song by itself, so it is marked and recorded here instead of in
        // play.
        playRecorded = true;
        DatabaseManager.getInstance().getHelper().addSongToHistory(openSong);
        // Chains the song after the new current one, so gapless playback can go on.
        prepareNext();
        scheduleFadeOut();
        notifyChange(META_CHANGED);
        EventBus.getDefault().post(new ItemHolder(PlayerState.STARTED));
    }

    @Override
    public void onPlaybackComplete() {
        forgetPlayedPosition();
        // A result equal to the queue size means the queue ended without repeat all. The song
        // stays open, and play starts it again.
        int next = getNextPosition(false);
        if (next >= playingQueue.size()) {
            // Played again from here, the song gets a new History row.
            playRecorded = false;
            notifyChange(PLAY_STATE_CHANGED);
            updateNotification();
            EventBus.getDefault().post(new ItemHolder(PlayerState.COMPLETED));
        } else {
            // With repeat one, next equals position, so the same song is opened again and starts
            // from 0, since forgetPlayedPosition has just stored 0.
            playSongAt(next);
        }
    }

    // ---- state

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getSongProgress() {
        return player.getPosition();
    }

    public int getSongDuration() {
        return player.getDuration();
    }

    public List<Song> getPlayingQueue() {
        return playingQueue;
    }

    public int getQueuePosition() {
        return position;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public Song getCurrentSong() {
        // Without an open queue the result is emptySong(), a song with cursorId -1.
        return position >= 0 ? playingQueue.get(position) : emptySong();
    }

    static Song emptySong() {
        Song song = new Song();
        song.cursorId = -1;
        return song;
    }

    /**
     * Runs the task on the service's (main) thread.
     */
    public void runTask(Runnable task) {
        // Queues the task behind anything already posted on the main thread, including a pending
        // fade-out.
        handler.post(task);
    }

    /**
     * Broadcasts the action to the app and hands it to every widget provider.
     */
    public void sendAction(String action) {
        // setPackage limits the broadcast to receivers in the app's own package.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        for (AppWidgetBase widget : getWidgets()) {
            widget.updateForAction(this, action);
        }
    }

    private void notifyChange(String action) {
        sendAction(action);
        // Only play-state and song changes update the session, which reports playing or paused and
        // the current position at speed 1.
        if (mediaSession != null && (PLAY_STATE_CHANGED.equals(action) || META_CHANGED.equals(action))) {
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setState(isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                            getSongProgress(), 1f)
                    .build());
        }
    }

    private AppWidgetBase[] getWidgets() {
        // The providers are fetched through getInstance on each call.
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    public void setShakeEnabled(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Each call first clears any earlier registration, so it can be repeated with either
        // value.
        sensorManager.unregisterListener(shakeListener);
        if (enabled) {
            sensorManager.registerListener(shakeListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    // ---- notification

    /**
     * Keeps the notification up to date; it can be swiped away only while paused.
     */
    private void updateNotification() {
        // While playing, the service is held in the foreground with a fresh notification.
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            // While paused, the service leaves the foreground. The notification is removed only
            // when nothing is open; otherwise it is posted again, not ongoing, so it can be swiped
            // away.
            stopForeground(position < 0);
            if (position >= 0) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
            }
        }
    }

    /**
     * Built from the current song and play state, so the middle button shows pause while playing
     * and play otherwise.
     */
    private Notification buildNotification() {
        Song song = getCurrentSong();
        Intent openIntent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.music2)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(isPlaying())
                .addAction(R.drawable.ic_previous_widget, getString(R.string.action_previous), commandIntent("rewind"))
                .addAction(isPlaying() ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active,
                        getString(isPlaying() ? R.string.action_pause : R.string.action_play), commandIntent("togglepause"))
                .addAction(R.drawable.ic_next_widget, getString(R.string.action_next), commandIntent("skip"))
                .build();
    }

    private PendingIntent commandIntent(String command) {
        // The commands come back through onStartCommand. All three share request code 0 but differ
        // in action, so each gets its own PendingIntent.
        Intent intent = new Intent(this, MusicService.class).setAction("com.lorvovia.kmmusicplayer." + command);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
