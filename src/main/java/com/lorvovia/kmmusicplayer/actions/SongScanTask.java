/*
 * Reads the media store's music rows on an io thread, reports each change of parent directory as
 * progress, saves the rows into the library with saveScannedSongs and then gives the listener the
 * library's Songs-tab list on the main thread. onScanStarted is called directly on the caller's
 * thread before any of that work begins.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fills the library from the device's media store: every music file it lists becomes a song, in
 * the folder of its directory. The listener hears of the scan on the main thread.
 */
public class SongScanTask {

    public interface SongScanListener {
        void onScanStarted();

        void onScanProgress(String dir);

        void onScanFinished(List<Song> songs);
    }

    /**
     * The order of these columns fixes the indexes read in querySongs (0 is _ID, 6 is DATA, 10 is
     * TRACK); a change here must be matched there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.TRACK
    };

    /**
     * Keeps only rows the media store flags as music.
     */
    public static final String MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    private Context context;
    private SongScanListener listener;

    public SongScanTask(Context context, SongScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void scan() {
        listener.onScanStarted();
        // Filled on the io thread and read in the main-thread callbacks; after a failure it holds
        // whatever was added before it, usually nothing.
        final List<Song> found = new ArrayList<>();
        Observable.create((ObservableOnSubscribe<String>) e -> {
            List<Song> songs = querySongs(context, MUSIC_SELECTION, null);
            String dir = null;
            for (Song song : songs) {
                String parent = new File(song.getData()).getParent();
                // Rows come sorted by full path, so a directory's files are mostly adjacent, but a
                // directory can be reported twice when a subfolder sorts between its files, as
                // with /m/a.mp3, /m/b/x.mp3, /m/c.mp3.
                if (!parent.equals(dir)) {
                    dir = parent;
                    e.onNext(dir);
                }
            }
            // true drops library songs this scan no longer found.
            DatabaseManager.getInstance().getHelper().saveScannedSongs(songs, true);
            // What the song lists now show, so "new" songs compare with the list seen before.
            found.addAll(DatabaseManager.getInstance().getHelper().getSongList());
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                dir -> listener.onScanProgress(dir),
                throwable -> {
                    DebugLog.loge(throwable);
                    // An error still ends in onScanFinished, so the listener gets its finish call
                    // either way.
                    listener.onScanFinished(found);
                },
                () -> listener.onScanFinished(found));
    }

    /**
     * The media store's rows as songs (not stored), by path. Rows whose file is gone are left out.
     */
    public static List<Song> querySongs(Context context, String selection, String[] selectionArgs) {
        List<Song> songs = new ArrayList<>();
        // Sorting by DATA orders rows by path, which the progress reporting in scan relies on.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, selectionArgs, MediaStore.Audio.Media.DATA);
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(6);
                // Rows with no path or whose file is gone never become songs.
                if (data == null || !new File(data).exists()) {
                    continue;
                }
                Song song = new Song();
                song.setCursorId(cursor.getLong(0));
                song.setTitle(cursor.getString(1));
                song.setAlbumName(cursor.getString(2));
                song.setArtistName(cursor.getString(3));
                song.setAlbumId(cursor.getLong(4));
                song.setArtistId(cursor.getLong(5));
                song.setData(data);
                // The media store's DURATION is in milliseconds already, so it is stored
                // unchanged.
                song.setDuration(cursor.getLong(7));
                // The media store counts seconds; the library keeps milliseconds.
                song.setDateModified(cursor.getLong(8) * 1000);
                song.setYear(cursor.getInt(9));
                song.setTrackNumber(cursor.getInt(10));
                song.setNameFile(new File(data).getName());
                songs.add(song);
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
