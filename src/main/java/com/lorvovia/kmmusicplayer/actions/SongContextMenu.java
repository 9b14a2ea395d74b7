/*
 * Shows a popup of song actions and runs the chosen one: each menu item's id is its action's
 * ordinal, so the click maps straight back to the enum constant and performAction dispatches to
 * MusicPlayer, the database helper or a dialog. Rename and delete first ask DocumentUtils whether
 * the file needs document access; if it does, the operation is parked on the BaseActivity as a
 * pending action and the permission request is started, otherwise it runs at once. showProperties
 * is a separate static information dialog.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The overflow menu of a song row: play, play next, queue, add to a playlist or the favourites,
 * rename, hide, share and delete.
 */
public class SongContextMenu {

    /**
     * The order here is the order shown. Labels are looked up in R.array.song_menu_actions by
     * ordinal, so that array must stay in SongMenuAction's declaration order, not in this order.
     */
    private static final SongMenuAction[] ACTIONS = {
            SongMenuAction.PLAY, SongMenuAction.PLAY_NEXT, SongMenuAction.ADD_TO_QUEUE,
            SongMenuAction.ADD_TO_PLAY_LIST, SongMenuAction.ADD_TO_FAVORITES, SongMenuAction.RENAME,
            SongMenuAction.EXCLUDE, SongMenuAction.SHARE, SongMenuAction.DELETE};

    private final Context context;

    public SongContextMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    /**
     * position is the song's index in songs, the list the row belongs to.
     */
    public void showMenu(View anchor, final Song song, final int position, final ArrayList<Song> songs) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        String[] labels = context.getResources().getStringArray(R.array.song_menu_actions);
        for (SongMenuAction action : ACTIONS) {
            // The ordinal as item id is what lets the listener recover the action with
            // values()[id]; both sides use the same enum, so they stay in step if constants are
            // added.
            popupMenu.getMenu().add(Menu.NONE, action.ordinal(), Menu.NONE, labels[action.ordinal()]);
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            performAction(SongMenuAction.values()[menuItem.getItemId()], song, position, songs);
            return true;
        });
        popupMenu.show();
    }

    private void performAction(SongMenuAction action, Song song, int position, ArrayList<Song> songs) {
        switch (action) {
            case PLAY:
                // Only PLAY hands over the whole list, starting at position; the other playback
                // actions pass just this song.
                MusicPlayer.playAll(songs, position, true);
                break;
            case PLAY_NEXT:
                MusicPlayer.playNext(Collections.singletonList(song));
                break;
            case ADD_TO_QUEUE:
                MusicPlayer.enqueue(Collections.singletonList(song));
                break;
            case ADD_TO_PLAY_LIST:
                Intent intent = new Intent(context, SongToPlaylistActivity.class);
                intent.putExtra("SONG_ID", song.getId());
                context.startActivity(intent);
                break;
            case ADD_TO_FAVORITES:
                MusicPlayer.addToFavorites(song);
                MediaUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
                break;
            case RENAME:
                showRenameDialog(song);
                break;
            case EXCLUDE:
                // false excludes the song everywhere: visibleSongs keeps an excluded song in
                // album, artist, folder and playlist lists only when ExcludeOnlySongList is true.
                DatabaseManager.getInstance().getHelper().excludeSongs(Collections.singletonList(song), false);
                break;
            case SHARE:
                MediaUtils.shareSong(context, song);
                break;
            case DELETE:
                showDeleteDialog(song);
                break;
        }
    }

    /**
     * The new name becomes the title and, with the old extension, the file name. A file that
     * needs document access is renamed only after the grant (SongOperation).
     */
    private void showRenameDialog(final Song song) {
        // autoDismiss(false) keeps the dialog open after an empty name so the user can retry; the
        // negative button therefore dismisses it by hand, and the input callback is empty because
        // the text is read from the edit field on the positive click.
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_rename_song)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), song.getTitle(), (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveText(R.string.lbl_change)
                .onPositive((dialog, which) -> {
                    EditText editText = dialog.getInputEditText();
                    String newTitle = editText.getText().toString().trim();
                    if (newTitle.isEmpty()) {
                        MediaUtils.showToast(context, R.string.msg_name_empty);
                        return;
                    }
                    UtilsLib.hideKeyboard(context, editText);
                    dialog.dismiss();
                    String path = song.getData();
                    // The extension is kept only if the last dot comes after the last slash.
                    // Example: /music/a.b/song.mp3 with "New" gives New.mp3; /music/a.b/song gives
                    // a dot before the slash, so the name is just New.
                    int dot = path.lastIndexOf('.');
                    String newFileName = newTitle + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
                    if (DocumentUtils.needsDocumentAccess(context, song)) {
                        // When the context is not a BaseActivity there is nowhere to park the
                        // operation, and nothing is done.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setPendingAction(new SongOperation(SongOperation.OperationType.RENAME, song, newTitle, newFileName));
                            // The pending SongOperation carries both the title and the file name,
                            // so the rename can be finished once the grant comes back.
                            DocumentUtils.requestDocumentPermission((BaseActivity) context);
                        }
                    } else {
                        MusicPlayer.renameSong(context, song, newTitle, newFileName);
                    }
                })
                .build()
                .show();
    }

    /**
     * Same access check as rename; the dialog closes on its own after either button.
     */
    private void showDeleteDialog(final Song song) {
        new MaterialDialog.Builder(context)
                .content(R.string.confirm_delete_song)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive((dialog, which) -> {
                    if (DocumentUtils.needsDocumentAccess(context, song)) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).setPendingAction(new SongOperation(SongOperation.OperationType.DELETE, song));
                            DocumentUtils.requestDocumentPermission((BaseActivity) context);
                        }
                    } else {
                        MusicPlayer.deleteSong(context, song);
                    }
                })
                .build()
                .show();
    }

    /**
     * An information dialog: tags, duration, size, date and path of the song's file.
     */
    public static void showProperties(Context context, Song song) {
        // For a file that no longer exists, File.length() and lastModified() return 0, so the
        // dialog shows a zero size and the epoch date.
        File file = new File(song.getData());
        // The arguments fill the placeholders of R.string.song_properties in this order: title,
        // artist, album, duration, size, date, path.
        String content = context.getString(R.string.song_properties,
                song.getTitle(),
                song.getArtistName(),
                song.albumName,
                MediaUtils.formatDuration(song.getDuration()),
                Formatter.formatFileSize(context, file.length()),
                DateFormat.getDateTimeInstance().format(new Date(file.lastModified())),
                song.getData());
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_properties)
                .content(content)
                .positiveText(R.string.lbl_ok)
                .show();
    }
}
