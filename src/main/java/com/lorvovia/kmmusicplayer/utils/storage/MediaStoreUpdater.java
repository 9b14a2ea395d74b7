package com.lorvovia.kmmusicplayer.utils.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.utility.DebugLog;

import java.util.List;

/**
 * Keeps the media store in step with the files, and the library with the media store.
 */
public class MediaStoreUpdater {

    /** The media store's own "scan this file" call. */
    private static final String SCAN_FILE_CALL = "scan_file";

    /**
     * Has the file scanned into the media store, then adds its song to the library. The media
     * store's scan call is tried first; where it gives no result, the platform scanner does it.
     */
    public static void scanPath(Context context, String path) {
        Bundle result = null;
        try {
            result = context.getContentResolver().call(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SCAN_FILE_CALL, path, null);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        if (result != null) {
            addToLibrary(context, path);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    (scannedPath, uri) -> addToLibrary(context, scannedPath));
        }
    }

    private static void addToLibrary(Context context, String path) {
        List<Song> songs = SongScanTask.querySongs(context,
                SongScanTask.MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
        if (!songs.isEmpty()) {
            DatabaseManager.getInstance().getHelper().saveScannedSongs(songs, false);
        }
    }

    /**
     * Writes the song's title, album, artist and path to its media store row.
     */
    public static boolean updateSong(Context context, Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, song.getTitle());
        values.put(MediaStore.Audio.Media.ALBUM, song.albumName);
        values.put(MediaStore.Audio.Media.ARTIST, song.getArtistName());
        values.put(MediaStore.Audio.Media.DATA, song.getData());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, song.getNameFile());
        try {
            return context.getContentResolver().update(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getCursorId()), values, null, null) > 0;
        } catch (Exception e) {
            DebugLog.loge(e);
            return false;
        }
    }
}
