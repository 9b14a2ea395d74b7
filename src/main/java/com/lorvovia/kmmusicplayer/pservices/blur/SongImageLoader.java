/*
 * Builds Glide bitmap requests for a song's artwork, either from the song's file via
 * ImageFileModel or from its album id via AlbumArtModel. SongImageRequest collects the manager,
 * the song and the file flag. build wraps these in a SongRequest, and buildRequest applies the
 * shared load settings.
 */
package com.lorvovia.kmmusicplayer.pservices.blur;

import android.graphics.Bitmap;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.util.AlbumArtModel;
import com.lorvovia.kmmusicplayer.ui.custom.glide.model.ImageFileModel;

public class SongImageLoader {

    /**
     * Artwork loaded through these requests is not written to Glide's disk cache.
     */
    public static final com.bumptech.glide.load.engine.DiskCacheStrategy cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;

    public static DrawableTypeRequest load(RequestManager requestManager, Song song, boolean useFileData) {
        if (useFileData) {
            return requestManager.load(new ImageFileModel(song.data));
        } else {
            return requestManager.load(AlbumArtModel.fromAlbumId(song.albumId));
        }
    }

    public static Key getSignature(Song song) {
        // Keyed on song.dateModified, so a file modified later gets a new cache key instead of
        // reusing older art.
        return new com.bumptech.glide.signature.MediaStoreSignature("", song.dateModified, 0);
    }

    public static class SongImageRequest {

        final RequestManager requestManager;
        final Song song;
        /**
         * Stays false unless setUseFileData is called, which selects the album-id source.
         */
        boolean useFileData;

        public static SongImageRequest of(RequestManager requestManager, Song song) {
            return new SongImageRequest(requestManager, song);
        }

        private SongImageRequest(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public SongRequest build() {
            return new SongRequest(this);
        }

        public SongImageRequest setUseFileData(boolean useFileData) {
            this.useFileData = useFileData;
            return this;
        }
    }

    public static class SongRequest {

        private final SongImageRequest params;

        public SongRequest(SongImageRequest params) {
            this.params = params;
        }

        public com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> buildRequest() {
            // Every request decodes as a bitmap sized to 400x400. It shows ic_img_song_default on
            // error, fades in, and carries the song's signature.
            return SongImageLoader.load(params.requestManager, params.song, params.useFileData)
                    .asBitmap()
                    .diskCacheStrategy(SongImageLoader.cacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(SongImageLoader.getSignature(params.song));
        }
    }
}
