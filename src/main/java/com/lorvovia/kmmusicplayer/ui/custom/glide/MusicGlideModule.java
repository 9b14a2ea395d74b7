/*
 * Registers two stream loaders with Glide. For an ImageFileModel, the fetcher reads the audio file
 * with jaudiotagger and returns the first embedded picture as a byte stream, failing with
 * FileNotFoundException when there is no tag or no picture. For an AlbumArtModel, the loader gets
 * Glide's Uri loader when it is built and hands each fetch to it with the model's uri. Neither
 * factory keeps state, so each teardown has nothing to release.
 */
package com.lorvovia.kmmusicplayer.ui.custom.glide;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.lorvovia.kmmusicplayer.pservices.util.AlbumArtModel;
import com.lorvovia.kmmusicplayer.ui.custom.glide.model.ImageFileModel;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide module named in the manifest: loads an ImageFileModel from the cover embedded in the song
 * file, and an AlbumArtModel from the media store's album art.
 */
public class MusicGlideModule implements com.bumptech.glide.module.GlideModule {

    /**
     * No builder options are changed, so Glide's defaults apply.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Each build returns a new loader; the loaders keep no state between fetches.
        glide.register(ImageFileModel.class, InputStream.class, new ModelLoaderFactory<ImageFileModel, InputStream>() {
            @Override
            public ModelLoader<ImageFileModel, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new EmbeddedCoverLoader();
            }

            @Override
            public void teardown() {
            }
        });
        glide.register(AlbumArtModel.class, InputStream.class, new ModelLoaderFactory<AlbumArtModel, InputStream>() {
            @Override
            public ModelLoader<AlbumArtModel, InputStream> build(Context context, GenericLoaderFactory factories) {
                // buildModelLoader supplies the Uri to InputStream loader Glide already has
                // registered, so the uri is fetched the way Glide fetches any other uri.
                return new AlbumArtLoader(factories.buildModelLoader(Uri.class, InputStream.class, context));
            }

            @Override
            public void teardown() {
            }
        });
    }

    static class EmbeddedCoverLoader implements StreamModelLoader<ImageFileModel> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(final ImageFileModel model, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    // Reads and parses the whole file's tag; any read or parse error from
                    // jaudiotagger propagates as the load failure.
                    Tag tag = AudioFileIO.read(new File(model.path)).getTag();
                    Artwork artwork = tag == null ? null : tag.getFirstArtwork();
                    // Covers both a file with no tag and a tag with no picture, and both fail the
                    // same way.
                    if (artwork == null) {
                        throw new FileNotFoundException("No embedded cover in " + model.path);
                    }
                    // The picture bytes are held in memory, so there is no file handle left open
                    // and cleanup has nothing to close.
                    return new ByteArrayInputStream(artwork.getBinaryData());
                }

                @Override
                public void cleanup() {
                }

                // Glide uses this id as the cache key, so two models with the same path share one
                // cached image.
                @Override
                public String getId() {
                    // A song with no file (no current song) has no path; its load fails.
                    return String.valueOf(model.path);
                }

                // Nothing to stop, because loadData reads the file in a single call.
                @Override
                public void cancel() {
                }
            };
        }
    }

    // Hands the album art's content uri to Glide's own uri loader.
    static class AlbumArtLoader implements StreamModelLoader<AlbumArtModel> {
        private final ModelLoader<Uri, InputStream> uriLoader;

        AlbumArtLoader(ModelLoader<Uri, InputStream> uriLoader) {
            this.uriLoader = uriLoader;
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(AlbumArtModel model, int width, int height) {
            // Width and height are passed through unchanged to the uri loader.
            return uriLoader.getResourceFetcher(model.getUri(), width, height);
        }
    }
}
