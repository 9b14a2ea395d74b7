// Stand-in for the device's media store (a host service Robolectric lacks): serves MediaStore.Audio.Media rows for the audio files under one folder.
package com.lorvovia.kmmusicplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Use (the start command and the tests, under Robolectric):
 * <pre>
 *     Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(musicFolder);
 * </pre>
 * It reads the tags and length of every audio file under the folder with jaudiotagger (hidden
 * folders and folders holding ".nomedia" are skipped, as the platform scanner does) and answers
 * queries, inserts, updates and deletes on content://media/external/audio/media[/id] from an
 * in-memory SQLite table. It plays the media scanner too: the "scan_file" call (path as the
 * argument), which MediaStoreUpdater.scanPath makes, adds or refreshes one file and answers with
 * its Uri under Intent.EXTRA_STREAM, as the platform's media store does.
 * To have ObserverService watch the folder, point the external storage at it as well
 * (ShadowEnvironment.setExternalStorageDirectory) and grant the storage permissions; Robolectric
 * only records startService, so run the service with Robolectric.buildService and hand it the
 * intents its observers start (ShadowApplication.getNextStartedService).
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "audio";
    private static final String SCAN_FILE_CALL = "scan_file";

    /** Held so that the level set on it stays (loggers are weakly kept). */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    private SQLiteDatabase db;
    private final Map<String, Long> albumIds = new HashMap<>();
    private final Map<String, Long> artistIds = new HashMap<>();

    @Override
    public boolean onCreate() {
        TAGGER_LOG.setLevel(Level.OFF);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Audio.Media.DATA + " TEXT UNIQUE, "
                + MediaStore.Audio.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Audio.Media.TITLE + " TEXT, "
                + MediaStore.Audio.Media.ALBUM + " TEXT, "
                + MediaStore.Audio.Media.ARTIST + " TEXT, "
                + MediaStore.Audio.Media.ALBUM_ID + " INTEGER, "
                + MediaStore.Audio.Media.ARTIST_ID + " INTEGER, "
                + MediaStore.Audio.Media.DURATION + " INTEGER, "
                + MediaStore.Audio.Media.YEAR + " INTEGER, "
                + MediaStore.Audio.Media.TRACK + " INTEGER, "
                + MediaStore.Audio.Media.DATE_MODIFIED + " INTEGER, "
                + MediaStore.Audio.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Audio.Media.IS_RINGTONE + " INTEGER, "
                + MediaStore.Audio.Media.IS_NOTIFICATION + " INTEGER, "
                + MediaStore.Audio.Media.IS_ALARM + " INTEGER, "
                + MediaStore.Audio.Media.IS_MUSIC + " INTEGER)");
        return true;
    }

    public void scanFolder(File folder) {
        if (folder.isHidden() || new File(folder, ".nomedia").exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scanFolder(child);
            } else {
                scanFile(child);
            }
        }
    }

    /**
     * Adds or refreshes the row of one audio file; returns its Uri, or null for a file that is
     * not audio.
     */
    public Uri scanFile(File file) {
        if (file.isHidden()) {
            return null;
        }
        AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception e) {
            return null;
        }
        Tag tag = audio.getTag();
        String name = file.getName();
        String title = field(tag, FieldKey.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        String album = field(tag, FieldKey.ALBUM, file.getParentFile().getName());
        String artist = field(tag, FieldKey.ARTIST, MediaStore.UNKNOWN_STRING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM_ID, idOf(albumIds, album));
        values.put(MediaStore.Audio.Media.ARTIST_ID, idOf(artistIds, artist));
        values.put(MediaStore.Audio.Media.DURATION, Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
        values.put(MediaStore.Audio.Media.YEAR, number(field(tag, FieldKey.YEAR, "")));
        values.put(MediaStore.Audio.Media.TRACK, number(field(tag, FieldKey.TRACK, "")));
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // A file scanned again keeps its row and id.
        long id;
        Cursor cursor = db.query(TABLE, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null, null, null);
        try {
            id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
        if (id == -1) {
            id = db.insert(TABLE, null, values);
        } else {
            db.update(TABLE, values, MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)});
        }
        notifyChange();
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static String field(Tag tag, FieldKey key, String fallback) {
        // RIFF INFO strings keep their NUL terminators, which a scanner drops.
        String value = tag == null ? null : tag.getFirst(key).replace("\0", "");
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long idOf(Map<String, Long> ids, String name) {
        if (!ids.containsKey(name)) {
            ids.put(name, (long) ids.size() + 1);
        }
        return ids.get(name);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last);
    }

    /**
     * The row's id when the Uri names one, as a selection on _id (its value is the first
     * argument, see args).
     */
    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        String byId = MediaStore.Audio.Media._ID + " = ?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Audio.Media.DATA);
        Uri scanned = path == null ? null : scanFile(new File(path));
        if (scanned == null) {
            return null;
        }
        update(scanned, values, null, null);
        return scanned;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the audio table is kept here: album art (AlbumArtCache) has no rows to delete.
        if (!uri.getPath().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath())) {
            return 0;
        }
        int count = db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!SCAN_FILE_CALL.equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putParcelable(Intent.EXTRA_STREAM, scanFile(new File(arg)));
        return result;
    }
}
