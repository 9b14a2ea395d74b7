/*
 * Writes edited tag fields and optional cover art into one or more audio files on a background
 * thread, then refreshes the media store, the song database and the player with the edited song.
 * doInBackground first saves any new artwork bitmap as a PNG in the album art cache so the tag
 * library can read it as a file. It then opens, edits and commits each path in turn, reporting
 * progress to a dialog, and finally updates or clears the cached art for the album. A null result
 * marks failure: onPostExecute and onCancelled both hand the result to notifySaved, which acts
 * only on a non-null request.
 */
package com.lorvovia.kmmusicplayer.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.ArtworkInfo;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.util.AlbumArtCache;
import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/**
 * Input and output are the same request object, returned only on success; progress values come in
 * pairs of current file number and total file count.
 */
public class TagEditTask extends ProgressTask<TagEditTask.SaveRequest, Integer, TagEditTask.SaveRequest> {
    Context context;
    /**
     * May be null; every call on it is guarded.
     */
    TagEditor.TagEditListener listener;

    public TagEditTask(Context context, TagEditor.TagEditListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected SaveRequest doInBackground(SaveRequest... params) {
        try {
            // Only the first request is used; any further arguments are ignored.
            SaveRequest saveRequest = params[0];
            Artwork artwork = null;
            File artworkFile = null;
            // A present artworkInfo with a null bitmap means remove the art, a present bitmap
            // means replace it, and a null artworkInfo leaves existing art alone.
            if (saveRequest.artworkInfo != null && saveRequest.artworkInfo.artwork != null) {
                try {
                    artworkFile = AlbumArtCache.getCacheFile().getCanonicalFile();
                    try (FileOutputStream fos = new FileOutputStream(artworkFile)) {
                        // PNG is lossless, so the quality argument has no effect.
                        saveRequest.artworkInfo.artwork.compress(Bitmap.CompressFormat.PNG, 0, fos);
                    }
                    artwork = ArtworkFactory.createArtworkFromFile(artworkFile);
                } catch (IOException e) {
                    // On failure artwork stays null, so the replace branch below is skipped and
                    // files keep their old art while tags are still written.
                    e.printStackTrace();
                }
            }
            boolean artworkChanged = false;
            boolean artWorkDeleted = false;

            int i = 0;
            for (String filePath : saveRequest.filePaths) {
                // For three paths this publishes (1, 3), (2, 3), (3, 3), before each file is read;
                // updateProgress treats the first as current and the second as maximum.
                publishProgress(++i, saveRequest.filePaths.size());
                try {
                    AudioFile audioFile = AudioFileIO.read(new File(filePath));
                    // Creates a default tag when the file has none, so untagged files can still be
                    // edited.
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();
                    if (saveRequest.tags != null) {
                        for (Map.Entry<FieldKey, String> entry : saveRequest.tags.entrySet()) {
                            // Each field is set on its own, so one rejected value does not stop
                            // the others from being written.
                            try {
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (saveRequest.artworkInfo != null) {
                        if (saveRequest.artworkInfo.artwork == null) {
                            tag.deleteArtworkField();
                            artWorkDeleted = true;
                        } else if (artwork != null) {
                            // Existing art is removed first so the file ends up holding only the
                            // new image.
                            tag.deleteArtworkField();
                            tag.setField(artwork);
                            artworkChanged = true;
                        }
                    }
                    // Writes this file's changes to disk; if any file fails to read or write, the
                    // loop stops, files already committed keep their changes and the task returns
                    // null.
                    audioFile.commit();
                } catch (CannotReadException | IOException | CannotWriteException | TagException |
                        ReadOnlyFileException | InvalidAudioFrameException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                    return null;
                }
            }

            // Without a context the cache update is skipped but the request is still returned as a
            // success.
            Context context = getContext();
            if (context != null) {
                // These flags can only be true when artworkInfo is non-null, so reading its
                // albumId here is guarded by them.
                if (artworkChanged) {
                    AlbumArtCache.setArtwork(context, saveRequest.artworkInfo.albumId, artworkFile.getPath());
                } else if (artWorkDeleted) {
                    AlbumArtCache.clearArtwork(context, saveRequest.artworkInfo.albumId);
                }
            }
            return saveRequest;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSaveFailed();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(SaveRequest saveRequest) {
        super.onPostExecute(saveRequest);
        notifySaved(saveRequest);
    }

    @Override
    protected void onCancelled(SaveRequest saveRequest) {
        super.onCancelled(saveRequest);
        // The result reaching onCancelled is whatever doInBackground returned, so a request that
        // was written still gets its follow-up updates.
        notifySaved(saveRequest);
    }

    private void notifySaved(SaveRequest saveRequest) {
        // Null means the save failed, so nothing outside the files is updated.
        if (saveRequest != null && saveRequest.filePaths != null) {

            // The database and player are refreshed, and success reported, only when the media
            // store update succeeds; each toSong call builds a new Song.
            if (MediaStoreUpdater.updateSong(getContext(), saveRequest.toSong())) {
                DatabaseManager.getInstance().getHelper().updateSong(saveRequest.toSong());
                MusicPlayer.updateSongs(Arrays.asList(saveRequest.toSong()));
                if (listener != null) {
                    listener.onSaveSuccess();
                }
            }
        }
    }

    @Override
    protected Dialog createProgressDialog(Context context) {
        // Progress values are filled in later by updateProgress.
        return new MaterialDialog.Builder(context)
                .title(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    @Override
    protected void updateProgress(Dialog dialog, Integer... progress) {
        super.updateProgress(dialog, progress);
        // The cast holds because createProgressDialog builds a MaterialDialog.
        MaterialDialog materialDialog = (MaterialDialog) dialog;
        // Index 1 carries the file count and index 0 the current file number, as published in
        // doInBackground.
        materialDialog.setMaxProgress(progress[1]);
        materialDialog.setProgress(progress[0]);
    }

    public static class SaveRequest {
        public final Collection<String> filePaths;
        public final Map<FieldKey, String> tags;
        /**
         * Null leaves art untouched; a value with a null bitmap deletes art from every file.
         */
        private ArtworkInfo artworkInfo;
        private Song song;

        public SaveRequest(Collection<String> filePaths, Map<FieldKey, String> tags, ArtworkInfo artworkInfo) {
            this.filePaths = filePaths;
            this.tags = tags;
            this.artworkInfo = artworkInfo;
        }

        public SaveRequest(Song song, Collection<String> filePaths, Map<FieldKey, String> tags, ArtworkInfo artworkInfo) {
            this.filePaths = filePaths;
            this.tags = tags;
            this.artworkInfo = artworkInfo;
            this.song = song;
        }

        /**
         * Returns null when no tags were given; otherwise text fields come from the tag map and
         * identifiers, path, duration and flags come from the song passed to the four-argument
         * constructor, which must therefore have been used. YEAR and TRACK are parsed only when
         * non-empty, so "2004" becomes 2004 while a blank value leaves the field unset; a
         * non-numeric value throws NumberFormatException.
         */
        public Song toSong() {
            Song editedSong = null;
            if (tags != null) {
                editedSong = new Song();
                editedSong.setTitle(tags.get(FieldKey.TITLE));
                editedSong.setAlbumName(tags.get(FieldKey.ALBUM));
                editedSong.setArtistName(tags.get(FieldKey.ARTIST));
                if (!TextUtils.isEmpty(tags.get(FieldKey.YEAR)))
                    editedSong.setYear(Integer.parseInt(tags.get(FieldKey.YEAR)));
                if (!TextUtils.isEmpty(tags.get(FieldKey.TRACK)))
                    editedSong.setTrackNumber(Integer.parseInt(tags.get(FieldKey.TRACK)));
                editedSong.setId(song.getId());
                editedSong.setAlbumId(song.getAlbumId());
                editedSong.setCursorId(song.getCursorId());
                editedSong.setArtistId(song.getArtistId());
                editedSong.setData(song.getData());
                editedSong.setDateModified(song.getDateModified());
                editedSong.setDuration(song.getDuration());
                editedSong.setFolderId(song.getFolderId());
                editedSong.setNameFile(song.getNameFile());
                editedSong.setExclude(song.getExclude());
                editedSong.setExcludeOnlySongList(song.getExcludeOnlySongList());

            }
            return editedSong;
        }
    }
}
