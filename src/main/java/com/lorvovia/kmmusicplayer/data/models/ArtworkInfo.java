package com.lorvovia.kmmusicplayer.data.models;

import android.graphics.Bitmap;

/**
 * New cover art of an album for the tag editor; a null artwork means the art is deleted.
 */
public class ArtworkInfo {

    public long albumId;
    public Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
