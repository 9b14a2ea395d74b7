/*
 * Carries out menu actions on an album, artist, playlist or folder. performAction sends DELETE and
 * RENAME to dialogs. For ADD_TO_PLAY_LIST it opens the song-to-playlist screen with an extra
 * naming the item. Any other action loads the item's songs and passes them to applySongAction,
 * which calls the player, favorites, exclusion or sharing. A rename or delete that needs document
 * access is queued on the BaseActivity as a SongOperation while permission is requested; otherwise
 * renameItem or deleteItem runs at once. Those two methods are public, so they can also be called
 * directly. Writes run on an RxJava io thread, and toasts and dialogs run on the main thread.
 */
package com.lorvovia.kmmusicplayer.actions;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.lorvovia.kmmusicplayer.utils.storage.FileResult;
import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemActionHandler {
    private final Context context;
    private final WriteSettingsRequester helper;
    /**
     * Shared by showProgress and hideProgress. hideProgress sets it back to null, so the next
     * showProgress builds a new dialog.
     */
    MaterialDialog progressDialog;

    public ItemActionHandler(Context context) {
        this.context = context;
        this.helper = new WriteSettingsRequester(context);
    }

    /**
     * DELETE and RENAME open a dialog for any item type and return early. All other actions are
     * routed by the item's runtime type. An item that is not an Album, Artist, Playlist or Folder
     * gets no further action.
     */
    public void performAction(final Object item, SongMenuAction action) {
        if (action == SongMenuAction.DELETE) {
            showDeleteDialog(item);
            return;
        } else if (action == SongMenuAction.RENAME) {
            showRenameDialog(item);
            return;
        }
        //process song action
        if (item instanceof Album) {
            handleAlbumAction((Album) item, action);
        } else if (item instanceof Artist) {
            handleArtistAction((Artist) item, action);
        } else if (item instanceof Playlist) {
            handlePlaylistAction((Playlist) item, action);
        } else if (item instanceof Folder) {
            handleFolderAction((Folder) item, action);
        }
    }

    /**
     * ADD_TO_PLAY_LIST passes the album name to SongToPlaylistActivity and returns. Any other
     * action loads the album's songs with the user's sort field and direction on an io thread,
     * then applies the action on the main thread.
     */
    private void handleAlbumAction(final Album album, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(intent);
            return;
        }
        Observable.create((ObservableOnSubscribe<List>) e -> {
            try {
                List<Song> songs = DatabaseManager.getInstance().getHelper().getSongListInAlbum(album.getAlbumName(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                // A null result becomes an empty list, so applySongAction can call isEmpty on it.
                if (songs == null) songs = new ArrayList<>();
                e.onNext(songs);
            } catch (Exception ex) {
                e.onError(ex);
            }
            // After onError, RxJava ignores this onComplete, so a failed query only produces the
            // log line in the error handler.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            if (v != null) {
                applySongAction(v, action, "");
            }
        }, t -> {
            DebugLog.loge(t.getMessage());
        });
    }

    /**
     * Same flow as handleAlbumAction, but the extra and the query use the artist name.
     */
    private void handleArtistAction(final Artist artist, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(intent);
            return;
        }
        Observable.create((ObservableOnSubscribe<List>) e -> {
            try {
                List<Song> songs = DatabaseManager.getInstance().getHelper().getSongListOfArtist(artist.getArtistName(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                if (songs == null) songs = new ArrayList<>();
                e.onNext(songs);
            } catch (Exception ex) {
                e.onError(ex);
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            if (v != null) {
                applySongAction(v, action, "");
            }
        }, t -> {
            DebugLog.loge(t.getMessage());
        });
    }

    /**
     * Unlike album and artist, these queries run on the calling thread. The id selects the source:
     * -1 reads history, -2 most-played songs, -3 last-added songs, and any other id queries the
     * playlist's own songs, but only when getSongList is non-null after the reset.
     */
    private void handlePlaylistAction(final Playlist playlist, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(intent);
            return;
        }
        playlist.resetSongList();
        List<Song> songList = null;
        if (playlist.getId() == -1) {
            songList = DatabaseManager.getInstance().getHelper().getSongListInHistory(SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
        } else if (playlist.getId() == -2) {
            songList = MostPlayedHelper.getMostPlayedSongs(context);
        } else if (playlist.getId() == -3) {
            songList = LastAddedSongs.getLastAddedSongs(context);
        } else if (playlist.getSongList() != null) {
            songList = DatabaseManager.getInstance().getHelper().getSongListOfPlaylist(playlist.getId(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
        }
        applySongAction(songList, action, playlist.getPlaylistName());
    }

    /**
     * Queries the folder's songs by id on the calling thread, with the user's sort settings. If
     * the folder object holds a null song list, nothing happens.
     */
    private void handleFolderAction(final Folder folder, SongMenuAction action) {
        if (action == SongMenuAction.ADD_TO_PLAY_LIST) {
            Intent intent = new Intent(context, SongToPlaylistActivity.class);
            intent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(intent);
            return;
        }
        if (folder.getSongList() != null) {
            applySongAction(DatabaseManager.getInstance().getHelper().getSongListInFolder(folder.getId(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context)), action, "");
        }
    }

    /**
     * The title and the prefilled name depend on the item type; an unknown type gets an empty
     * title and name. autoDismiss(false) keeps the dialog open when an empty name is rejected, so
     * each button handler dismisses the dialog itself.
     */
    private void showRenameDialog(Object item) {
        String title = "";
        String name = "";

        if (item instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            name = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            name = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            name = ((Playlist) item).getPlaylistName();
        } else if (item instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            name = ((Folder) item).getName();
        }

        final String originalName = name;
        new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), name, new MaterialDialog.InputCallback() {
                    // The typed text is read in the positive button handler instead, so nothing
                    // happens on each input.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                })
                .negativeText(R.string.msg_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.lbl_change)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        EditText editText = dialog.getInputEditText();
                        // The text is trimmed, so a name made only of spaces counts as empty. A
                        // name equal to the original closes the dialog without any write.
                        String newName = editText.getText().toString().trim();
                        if (newName.isEmpty()) {
                            MediaUtils.showToast(context, R.string.msg_playlist_name_empty);
                            return;
                        }
                        if (newName.equals(originalName)) {
                            dialog.dismiss();
                            return;
                        }

                        // Writing here needs document access first: queue the operation and request it
                        if (DocumentUtils.needsDocumentAccess(context, item)) {
                            if (context instanceof BaseActivity) {
                                // The operation holds the item and the new name, so the activity
                                // can run the rename once access is granted. If the context is not
                                // a BaseActivity, nothing is queued, yet the dialog still closes.
                                SongOperation operation = new SongOperation(SongOperation.OperationType.RENAME, item, newName);
                                ((BaseActivity) context).setPendingAction(operation);
                                DocumentUtils.requestDocumentPermission((BaseActivity) context);
                            }
                        } else {
                            renameItem(item, newName);
                        }
                        UtilsLib.hideKeyboard(context, editText);
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


    /**
     * For playlists, a duplicate-name lookup runs first on the calling thread, and an existing
     * name stops the rename with a toast before any progress dialog shows. Other types go straight
     * to the background step.
     */
    public void renameItem(final Object item, final String newName) {
        if (item instanceof Playlist) {
            Playlist playlist = DatabaseManager.getInstance().getHelper().getPlaylistByName(newName);
            if (playlist != null) {
                MediaUtils.showToast(context, R.string.msg_playlist_name_exist);
                return;
            }
        }
        showProgress();
        // The rename runs off the main thread. The toast matching the item type and the result is
        // shown on the main thread; an error counts as a failed rename.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean success = true;
            if (item instanceof Album) {
                success = renameAlbum((Album) item, newName);
            } else if (item instanceof Artist) {
                success = renameArtist((Artist) item, newName);
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                // The in-memory playlist is renamed before the database update, so it keeps the
                // new name even if updatePlayList returns false.
                playlist.setPlaylistName(newName);
                success = DatabaseManager.getInstance().getHelper().updatePlayList(playlist);
            } else if (item instanceof Folder) {
                success = renameFolder((Folder) item, newName);
            }
            e.onNext(success);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturnItem(false).subscribe(v -> {
            // The progress dialog is hidden before either toast, whatever the outcome.
            hideProgress();
            if (v) {
                if (item instanceof Album) {
                    MediaUtils.showToast(context, R.string.msg_rename_album_ok);
                } else if (item instanceof Artist) {
                    MediaUtils.showToast(context, R.string.msg_rename_artist_ok);
                } else if (item instanceof Playlist) {
                    MediaUtils.showToast(context, R.string.msg_rename_playlist_success);
                } else if (item instanceof Folder) {
                    MediaUtils.showToast(context, R.string.msg_rename_folder_success);
                }
            } else {
                if (item instanceof Album) {
                    MediaUtils.showToast(context, R.string.msg_rename_album_failure);
                } else if (item instanceof Artist) {
                    MediaUtils.showToast(context, R.string.msg_rename_artist_failure);
                } else if (item instanceof Playlist) {
                    MediaUtils.showToast(context, R.string.msg_rename_playlist_failure);
                } else if (item instanceof Folder) {
                    MediaUtils.showToast(context, R.string.msg_rename_folder_failure);
                }
            }
        });
    }

    /**
     * Rewrites the album name on every song. Only songs whose media store update succeeded are
     * saved to the local database, and the rename succeeds only if there was at least one.
     */
    private boolean renameAlbum(Album album, String newName) {
        boolean renamed = false;
        if (album != null) {
            // A fixed name sort is used instead of the user's settings; the order has no effect on
            // the result.
            List<Song> songList = DatabaseManager.getInstance().getHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> songListHasUpdated = new ArrayList<>();
                for (Song song : songList) {
                    song.setAlbumName(newName);
                    if (MediaStoreUpdater.updateSong(context, song))
                        songListHasUpdated.add(song);
                }
                //save change at the local db
                DatabaseManager.getInstance().getHelper().updateSongs(songListHasUpdated);
                renamed = !songListHasUpdated.isEmpty();
            }

        }
        return renamed;
    }

    /**
     * Same scheme as renameAlbum, applied to the artist field. For example, with 5 songs where 2
     * media store updates fail, 3 songs are saved to the database and the method returns true.
     */
    private boolean renameArtist(Artist artist, String newName) {
        boolean renamed = false;
        if (artist != null) {
            List<Song> songList = DatabaseManager.getInstance().getHelper().getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (songList != null && !songList.isEmpty()) {
                List<Song> songListHasUpdated = new ArrayList<>();
                for (Song song : songList) {
                    song.setArtistName(newName);
                    if (MediaStoreUpdater.updateSong(context, song))
                        songListHasUpdated.add(song);
                }
                //save change at the local db
                DatabaseManager.getInstance().getHelper().updateSongs(songListHasUpdated);
                renamed = !songListHasUpdated.isEmpty();
            }

        }
        return renamed;
    }

    private boolean renameFolder(Folder folder, String newName) {
        if (folder != null) {
            // Keeps everything up to and including the last slash and appends the new name. For
            // example, /sdcard/Music/Old renamed to New becomes /sdcard/Music/New. With no slash,
            // lastIndexOf gives -1, so the new path is just the new name.
            String newFolderPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1) + newName;
            FileResult renameResult = DocumentUtils.renameFile(context, newName, folder.getPath());
            if (renameResult.isSuccess()) {
                // The folder, its database row and its songs change only after the file system
                // rename succeeds. A failed rename leaves them untouched and returns false.
                folder.setName(newName);
                folder.setPath(newFolderPath);
                //save change on the local db
                DatabaseManager.getInstance().getHelper().updateFolder(folder);
                //Get songList
                List<Song> songList = folder.getSongList();
                // The songs come from the folder object, not from a new query, so a null or empty
                // list updates only the folder row.
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        // Each song's path is rebuilt from the new folder path and the song's file
                        // name. Unlike album and artist renames, a failed media store update does
                        // not keep the song out of the database update or the player update.
                        song.setData(newFolderPath + File.separator + song.getNameFile());
                        MediaStoreUpdater.updateSong(context, song);
                    }
                    DatabaseManager.getInstance().getHelper().updateSongs(songList);
                    //apply change to playerService
                    MusicPlayer.updateSongs(songList);
                }
            }
            return renameResult.isSuccess();
        }
        return false;
    }

    /**
     * Shows a confirmation whose message matches the item type. Confirming either queues a DELETE
     * operation to run after document access is granted, or deletes right away.
     */
    private void showDeleteDialog(final Object item) {
        String title = "";
        if (item instanceof Album) {
            title = context.getString(R.string.confirm_delete_album);
        } else if (item instanceof Artist) {
            title = context.getString(R.string.confirm_delete_artist);
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.confirm_delete_playlist);
        } else if (item instanceof Folder) {
            title = context.getString(R.string.confirm_delete_folder);
        }
        new MaterialDialog.Builder(context)
                .content(title)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, which) -> {
                    // Writing here needs document access first: queue the operation and request it
                    if (DocumentUtils.needsDocumentAccess(context, item)) {
                        if (context instanceof BaseActivity) {
                            SongOperation operation = new SongOperation(SongOperation.OperationType.DELETE, item);
                            ((BaseActivity) context).setPendingAction(operation);
                            DocumentUtils.requestDocumentPermission((BaseActivity) context);
                        }
                    } else {
                        deleteItem(item);
                    }
                }).build().show();
    }

    /**
     * Deletes in the background behind a wait dialog. The wait dialog is shown and dismissed only
     * when the context is a BaseActivity. An error counts as a failed delete.
     */
    public void deleteItem(final Object item) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showMessageDialog(context.getString(R.string.lbl_please_wait));
        }
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            boolean success = true;
            if (item instanceof Album) {
                Album album = (Album) item;
                // Album and artist deletes go only to the database. A folder is removed from
                // storage first, and its database row is deleted only when that succeeds.
                success = DatabaseManager.getInstance().getHelper().deleteAlbum(album.getAlbumName());
            } else if (item instanceof Artist) {
                Artist artist = (Artist) item;
                success = DatabaseManager.getInstance().getHelper().deleteArtist(artist.getArtistName());
            } else if (item instanceof Playlist) {
                Playlist playlist = (Playlist) item;
                success = DatabaseManager.getInstance().getHelper().deletePlayList(playlist);
            } else if (item instanceof Folder) {
                Folder folder = (Folder) item;
                FileResult deleteResult = new DocumentUtils().deleteFile(context, new File(folder.getPath()));
                if (deleteResult.isSuccess())
                    DatabaseManager.getInstance().getHelper().deleteFolder(folder);
                success = deleteResult.isSuccess();
            }
            e.onNext(success);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturnItem(false).subscribe(v -> {
            // Uses the same BaseActivity check that showed the wait dialog, so only a dialog that
            // was shown gets dismissed.
            if (context != null && context instanceof BaseActivity)
                ((BaseActivity) context).dismissWaitDialog();
            if (v) {
                if (item instanceof Album) {
                    MediaUtils.showToast(context, R.string.msg_delete_album_ok);
                } else if (item instanceof Artist) {
                    MediaUtils.showToast(context, R.string.msg_delete_artist_ok);
                } else if (item instanceof Playlist) {
                    MediaUtils.showToast(context, R.string.msg_delete_playlist_ok);
                } else if (item instanceof Folder) {
                    MediaUtils.showToast(context, R.string.msg_delete_folder_success);
                }
            } else {
                if (item instanceof Album) {
                    MediaUtils.showToast(context, R.string.msg_delete_album_failed);
                } else if (item instanceof Artist) {
                    MediaUtils.showToast(context, R.string.msg_delete_artist_failed);
                } else if (item instanceof Playlist) {
                    MediaUtils.showToast(context, R.string.msg_delete_playlist_failed);
                } else if (item instanceof Folder) {
                    MediaUtils.showToast(context, R.string.msg_delete_folder_failed);
                }

            }
        });
    }

    /**
     * Only PLAY checks for an empty list, showing a toast instead of playing; every other action
     * gets the list as it is. songList must not be null, because isEmpty is called on it first.
     */
    private void applySongAction(List<Song> songList, SongMenuAction action, String playlistName) {
        if (songList.isEmpty()) {
        } else {
            Song song = songList.get(0);
        }
        if (action == SongMenuAction.PLAY) {
            if (songList.isEmpty()) {
                MediaUtils.showToast(context, R.string.s_no_song_to_play);
            } else {
                // Plays the whole list starting at its first song, index 0.
                MusicPlayer.playAll(songList, 0, true);
            }
        } else if (action == SongMenuAction.PLAY_NEXT) {
            MusicPlayer.playNext(songList);
        } else if (action == SongMenuAction.ADD_TO_QUEUE) {
            MusicPlayer.enqueue(songList);
        } else if (action == SongMenuAction.SHUFFLE_ALL) {
            MusicPlayer.shuffleAll(songList, true);
        } else if (action == SongMenuAction.ADD_TO_FAVORITES) {
            addSongsToFavorites(songList);
        } else if (action == SongMenuAction.EXCLUDE) {
            DatabaseManager.getInstance().getHelper().excludeSongs(songList, false);
        } else if (action == SongMenuAction.SHARE) {
            MediaUtils.shareSongs(context, songList);
        }
    }

    /**
     * On an io thread, creates the favorites playlist if it does not exist yet, then adds a join
     * row for each song not already in it, so repeated songs are skipped. A PLAYLIST_CHANGED event
     * with the playlist id is posted only for a non-empty list. The success toast still shows for
     * an empty list, and an exception is only printed and logged.
     */
    private void addSongsToFavorites(List<Song> songList) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            try {
                Playlist playlist = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
                if (playlist == null) {
                    DatabaseManager.getInstance().getHelper().saveFavoritesPlaylist();
                    // Read back after saving, so the new playlist's id is available for the join
                    // rows.
                    playlist = DatabaseManager.getInstance().getHelper().getFavoritesPlaylist();
                }
                if (songList != null && !songList.isEmpty()) {
                    for (Song song : songList) {
                        if (DatabaseManager.getInstance().getHelper().isExistSongInPlayList(song.getId(), playlist.getId())) {
                            continue;
                        }
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId(playlist.getId());
                        join.setSongId(song.getId());
                        DatabaseManager.getInstance().getHelper().saveJoin(join);
                    }
                    EventMessage eventMessage = new EventMessage(EventType.PLAYLIST_CHANGED);
                    eventMessage.setId(playlist.getId());
                    EventBus.getDefault().post(eventMessage);

                }
                e.onNext(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                e.onError(ex);
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
            MediaUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        }, t -> {
            DebugLog.loge(t.getMessage());
        });
    }

    /**
     * Returns early when this handler's dialog is already showing, so repeated calls do not stack
     * dialogs. The dialog is built as an indeterminate progress.
     */
    private void showProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            return;
        progressDialog = new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .widgetColor(android.support.v4.content.ContextCompat.getColor(context, R.color.green_common))
                .progress(true, 100)
                .build();
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The field is cleared only when the dialog was still showing. A dialog closed some
            // other way keeps its reference, and showProgress then builds a new one.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
