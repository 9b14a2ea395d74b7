/*
 * Gives screens static calls for the playback service and for library changes to songs.
 * bindToService starts and binds the service, and the connection callback stores it in a shared
 * static field that the state getters and playback commands check. unbindFromService clears that
 * field once no binding is left. The song methods change the file and the database, update the
 * service's queue when bound, and post an event on the default EventBus so that listeners can
 * refresh.
 */
package com.lorvovia.kmmusicplayer.pservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.lorvovia.kmmusicplayer.utils.storage.FileResult;
import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Static access to the playback service for the screens. Until the service is bound the getters
 * answer "nothing playing" and the commands do nothing.
 */
public class MusicPlayer {

    /**
     * Set when a connection comes up and cleared on disconnect or when the last binding is
     * removed.
     */
    public static MusicService service;

    /**
     * One binder per bind call, keyed by a fresh wrapper. The token holds that wrapper strongly,
     * so the entry lasts as long as the caller keeps the token.
     */
    private static final WeakHashMap<Context, ServiceBinder> connectionMap = new WeakHashMap<>();

    public static PlaybackServiceToken bindToService(Context context, ServiceConnection callback) {
        // A new wrapper per call serves both as the map key and as the token's handle for
        // unbinding.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // Started as well as bound, so that playback outlives the screens.
        contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        ServiceBinder binder = new ServiceBinder(callback);
        // If binding fails, nothing is stored and null is returned, but the startService call
        // above is not undone.
        if (contextWrapper.bindService(new Intent(contextWrapper, MusicService.class), binder, Context.BIND_AUTO_CREATE)) {
            connectionMap.put(contextWrapper, binder);
            return new PlaybackServiceToken(contextWrapper);
        }
        return null;
    }

    public static void unbindFromService(PlaybackServiceToken token) {
        if (token == null) {
            return;
        }
        // The entry is removed before unbinding, so a second unbind with the same token finds no
        // binder and returns without unbinding twice.
        ServiceBinder binder = connectionMap.remove(token.wrappedContext);
        if (binder == null) {
            return;
        }
        token.wrappedContext.unbindService(binder);
        // The field is cleared only when no binding is left, since other screens may still be
        // bound.
        if (connectionMap.isEmpty()) {
            service = null;
        }
    }

    public static final class PlaybackServiceToken {
        private final ContextWrapper wrappedContext;

        PlaybackServiceToken(ContextWrapper wrappedContext) {
            this.wrappedContext = wrappedContext;
        }
    }

    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection callback;

        ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The field is stored before the callback runs, so the callback can already use the
            // static getters and commands.
            service = ((MusicService.MusicBinder) binder).getService();
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            // The callback runs while the field still holds the old service, and the field is
            // cleared only afterwards.
            service = null;
        }
    }

    // ---- state

    /**
     * Never null: with nothing to play it is a Song with cursorId -1.
     */
    public static Song getCurrentSong() {
        return service != null ? service.getCurrentSong() : MusicService.emptySong();
    }

    /**
     * Gives -1 when unbound, which is not a valid queue index.
     */
    public static int getCurrentIndex() {
        return service != null ? service.getQueuePosition() : -1;
    }

    public static List<Song> getQueue() {
        return service != null ? service.getPlayingQueue() : new ArrayList<>();
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static int getDuration() {
        // Gives -1 when unbound; getPosition does the same.
        return service != null ? service.getSongDuration() : -1;
    }

    public static int getPosition() {
        return service != null ? service.getSongProgress() : -1;
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : -1;
    }

    public static int getShuffleMode() {
        return service != null ? service.getShuffleMode() : 0;
    }

    public static int getRepeatMode() {
        return service != null ? service.getRepeatMode() : 0;
    }

    // ---- commands

    public static void seekTo(int millis) {
        if (service != null) {
            service.seek(millis);
        }
    }

    public static void play() {
        if (service != null) {
            service.play();
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public static void playNext() {
        if (service != null) {
            service.playNextSong(true);
        }
    }

    /**
     * Queues the songs right after the current one.
     */
    public static void playNext(List<Song> songs) {
        if (service != null) {
            service.playNext(songs);
        }
    }

    public static void playPrevious() {
        if (service != null) {
            service.back();
        }
    }

    /**
     * Plays a song of the queue.
     */
    public static void playSong(Song song) {
        // The index is found with Song equality. When unbound, getQueue returns an empty list, so
        // the index is -1 and the null service is never touched.
        int index = getQueue().indexOf(song);
        if (index >= 0) {
            service.playSongAt(index);
        }
    }

    public static void playAll(List<Song> songs, int startPosition, boolean startPlaying) {
        if (service != null) {
            service.openQueue(songs, startPosition, startPlaying);
        }
    }

    /**
     * Plays the songs in random order, from a random one.
     */
    public static void shuffleAll(List<Song> songs, boolean startPlaying) {
        // A null or empty list is ignored, since Random.nextInt throws on a bound of 0.
        if (service != null && songs != null && !songs.isEmpty()) {
            // Shuffle mode 1 is set before openQueue is called. The start index is drawn from 0 to
            // size-1, so ten songs give 0 to 9.
            service.setShuffleMode(1);
            service.openQueue(songs, new Random().nextInt(songs.size()), startPlaying);
        }
    }

    public static void enqueue(List<Song> songs) {
        if (service != null) {
            service.enqueue(songs);
        }
    }

    public static void toggleShuffle() {
        if (service != null) {
            service.toggleShuffle();
        }
    }

    public static void toggleRepeat() {
        if (service != null) {
            service.cycleRepeatMode();
        }
    }

    public static void setShakeEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }

    /**
     * Replaces the queued copies after a change of path or tags.
     */
    public static void updateSongs(List<Song> songs) {
        if (service != null) {
            service.updateSongs(songs);
        }
    }

    // ---- songs

    public static void addToFavorites(Song song) {
        // On first use the favorites playlist is created and then read back to get its id.
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        Playlist playlist = helper.getFavoritesPlaylist();
        if (playlist == null) {
            helper.saveFavoritesPlaylist();
            playlist = helper.getFavoritesPlaylist();
        }
        // The check keeps a song from being joined twice. The change event is still posted when
        // the song was already there.
        if (!helper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            helper.saveJoin(join);
        }
        EventMessage eventMessage = new EventMessage(EventType.PLAYLIST_CHANGED);
        eventMessage.setId(playlist.getId());
        EventBus.getDefault().post(eventMessage);
    }

    public static void toggleFavorite(Song song) {
        GreenDAOHelper helper = DatabaseManager.getInstance().getHelper();
        // Removes the song when it is already a favorite; otherwise it is added through
        // addToFavorites.
        if (helper.isExistSongInFavorites(song.getId())) {
            helper.removeSongOutFavorite(song.getId());
        } else {
            addToFavorites(song);
        }
    }

    /**
     * Deletes the file, its row and its place in the queue.
     */
    public static void deleteSong(Context context, Song song) {
        // The file is deleted first. On failure the method returns before touching the database,
        // the queue or the listeners.
        FileResult result = new DocumentUtils().deleteFile(context, new File(song.getData()));
        if (!result.isSuccess()) {
            MediaUtils.showToast(context, R.string.msg_delete_song_failed);
            return;
        }
        // On success the song's row goes first, then its place in the queue if the service is
        // bound, then the event is posted.
        DatabaseManager.getInstance().getHelper().deleteSong(song);
        if (service != null) {
            service.removeSong(song);
        }
        EventBus.getDefault().post(new EventMessage(EventType.SONG_DELETED));
    }

    /**
     * Gives the song a new title and its file a new name (in the same folder).
     */
    public static void renameSong(Context context, Song song, String newTitle, String newFileName) {
        // The result carries the new path. No field of the song changes unless the rename
        // succeeded.
        FileResult result = DocumentUtils.renameFile(context, newFileName, song.getData());
        if (!result.isSuccess()) {
            MediaUtils.showToast(context, R.string.msg_rename_song_failed);
            return;
        }
        // The Song object is changed in place. The same object then goes to the media store, the
        // database and the queue's copies before the event is posted.
        song.setTitle(newTitle);
        song.setNameFile(newFileName);
        song.setData(result.getPath());
        MediaStoreUpdater.updateSong(context, song);
        DatabaseManager.getInstance().getHelper().updateSong(song);
        updateSongs(Collections.singletonList(song));
        EventBus.getDefault().post(new EventMessage(EventType.SONG_CHANGED));
    }
}
