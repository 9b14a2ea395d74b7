/*
 * Combines the song click callbacks with showFolder, the call FolderDetailsPresenter uses to
 * deliver the folder it looked up.
 */
package com.lorvovia.kmmusicplayer.ui.folder.details;

import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;

public interface FolderDetailsView extends BaseView, SongClickListener {
    void showFolder(Folder folder);
}
