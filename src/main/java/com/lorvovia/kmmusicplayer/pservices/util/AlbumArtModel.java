package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Glide model for the media store's album art of one album, loaded by the app's Glide module.
 */
public class AlbumArtModel {

    public final long albumId;

    private AlbumArtModel(long albumId) {
        this.albumId = albumId;
    }

    public static AlbumArtModel fromAlbumId(long albumId) {
        return new AlbumArtModel(albumId);
    }

    public Uri getUri() {
        return ContentUris.withAppendedId(AlbumArtCache.ALBUM_ART_URI, albumId);
    }
}
