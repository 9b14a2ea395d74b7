package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Playlist;

/**
 * The overflow menu of an album, artist, folder or playlist row. The chosen entry is run by
 * {@link ItemActionHandler}.
 */
public class FolderMenu {

    private static final SongMenuAction[] ACTIONS = {
            SongMenuAction.PLAY, SongMenuAction.PLAY_NEXT, SongMenuAction.ADD_TO_QUEUE,
            SongMenuAction.SHUFFLE_ALL, SongMenuAction.ADD_TO_PLAY_LIST, SongMenuAction.ADD_TO_FAVORITES,
            SongMenuAction.EXCLUDE, SongMenuAction.SHARE, SongMenuAction.RENAME, SongMenuAction.DELETE};

    private final Context context;

    public FolderMenu(Context context) {
        this.context = context;
    }

    /**
     * item is an Album, Artist, Folder or Playlist. The built-in playlists (negative ids) cannot be
     * renamed or deleted, so those entries are left out for them.
     */
    public void showMenu(View anchor, final Object item) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        String[] labels = context.getResources().getStringArray(R.array.song_menu_actions);
        boolean builtIn = item instanceof Playlist && ((Playlist) item).getId() < 0;
        for (SongMenuAction action : ACTIONS) {
            if (builtIn && (action == SongMenuAction.RENAME || action == SongMenuAction.DELETE)) {
                continue;
            }
            popupMenu.getMenu().add(Menu.NONE, action.ordinal(), Menu.NONE, labels[action.ordinal()]);
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            new ItemActionHandler(context).performAction(item, SongMenuAction.values()[menuItem.getItemId()]);
            return true;
        });
        popupMenu.show();
    }
}
