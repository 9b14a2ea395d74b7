package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Album art kept by the media store (content://media/external/audio/albumart/<album id>).
 */
public class AlbumArtCache {

    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    // A new temporary PNG file for artwork that is about to be written into songs.
    public static File getCacheFile() throws IOException {
        return File.createTempFile("album_art", ".png");
    }

    // Points the album's art at the image file at path, in place of any earlier one.
    public static void setArtwork(Context context, long albumId, String path) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put("_data", path);
        resolver.insert(ALBUM_ART_URI, values);
    }

    public static void clearArtwork(Context context, long albumId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ALBUM_ART_URI, albumId), null, null);
    }
}
