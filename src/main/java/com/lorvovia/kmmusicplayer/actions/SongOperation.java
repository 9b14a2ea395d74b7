/*
 * Packs an operation type with positional, untyped arguments and carries it out against a Context
 * when execute is called. Delete and rename go to MusicPlayer when the first argument is a Song
 * and to an ItemActionHandler otherwise. Tag editing runs only for a Song: it hands a map of tag
 * values to a TagEditTask and reports the outcome with a toast. Arguments are read by position and
 * cast, so callers must pass them in the order each case reads them.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.tageditor.TagEditTask;
import com.lorvovia.kmmusicplayer.ui.tageditor.TagEditor;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.Collections;
import java.util.Map;

public class SongOperation {

    public OperationType operation;
    public Object[] args;

    /**
     * Varargs keep the arguments exactly as passed; neither their count nor their types are
     * checked until execute reads them.
     */
    public SongOperation(OperationType operation, Object... args) {
        this.operation = operation;
        this.args = args;
    }

    public void execute(final Context context) {
        switch (operation) {
            case DELETE:
                // Every case needs at least one argument; an empty args array throws
                // ArrayIndexOutOfBoundsException here.
                if (args[0] instanceof Song) {
                    MusicPlayer.deleteSong(context, (Song) args[0]);
                } else {
                    new ItemActionHandler(context).deleteItem(args[0]);
                }
                break;
            case RENAME:
                if (args[0] instanceof Song) {
                    // A Song rename reads String arguments at positions 1 and 2, while the
                    // non-Song branch reads only position 1; a non-String in those slots throws
                    // ClassCastException.
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                } else {
                    new ItemActionHandler(context).renameItem(args[0], (String) args[1]);
                }
                break;
            case EDITAG:
                // Only a Song is tag-edited; any other first argument leaves this case without
                // doing anything.
                if (args[0] instanceof Song) {
                    Song song = (Song) args[0];
                    // Position 1 must be a Map of tag values, passed unchanged in the save request
                    // together with a one-element list holding the song's data path.
                    Map map = (Map) args[1];
                    new TagEditTask(context, new TagEditor.TagEditListener() {
                        @Override
                        public void onSaveSuccess() {
                            MediaUtils.showToast(context, R.string.edit_tag_success);
                        }

                        @Override
                        public void onSaveFailed() {
                            // The failure callback posts its toast to the main looper, while
                            // onSaveSuccess shows its toast directly.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MediaUtils.showToast(context, R.string.edit_tag_fail);
                                }
                            });
                        }
                    }).execute(new TagEditTask.SaveRequest(song, Collections.singletonList(song.getData()), map, null));
                }
                break;
        }
    }

    public enum OperationType {DELETE, RENAME, EDITAG}
}
