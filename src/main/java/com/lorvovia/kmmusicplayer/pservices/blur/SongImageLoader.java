package com.lorvovia.kmmusicplayer.pservices.blur;

import android.graphics.Bitmap;

import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.c_2;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.util.AlbumArtModel;
import com.lorvovia.kmmusicplayer.ui.custom.glide.model.ImageFileModel;

public class SongImageLoader {

    public static final com.bumptech.glide.load.b.b_2 cacheStrategy = com.bumptech.glide.load.b.b_2.NONE;

    /**
     * With file data, the image comes from the song's data path. Otherwise it comes from the album
     * id.
     */
    public static d_2 load(j requestManager, Song song, boolean useFileData) {
        if (useFileData) {
            return requestManager.a(new ImageFileModel(song.data));
        } else {
            return requestManager.a(AlbumArtModel.fromAlbumId(song.albumId));
        }
    }

    public static c_2 getSignature(Song song) {
        // The signature depends on dateModified, so a song with a new modified date gets a
        // different signature.
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }

    /**
     * useFileData defaults to false until setUseFileData is called.
     */
    public static class SongImageRequest {

        final j requestManager;
        final Song song;
        boolean useFileData;

        public static SongImageRequest of(j requestManager, Song song) {
            return new SongImageRequest(requestManager, song);
        }

        private SongImageRequest(j requestManager, Song song) {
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

        public com.bumptech.glide.a_2<?, Bitmap> buildRequest() {
            // Every request built here gets 400x400, the default song drawable, fade_in and the
            // dateModified signature.
            return SongImageLoader.load(params.requestManager, params.song, params.useFileData)
                    .l()
                    .a(SongImageLoader.cacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(SongImageLoader.getSignature(params.song));
        }
    }
}
