/*
 * Callback pair through which a folder row reports presses on its show button or info button.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item;

import com.lorvovia.kmmusicplayer.data.models.Folder;

public interface FolderActionListener {
    void onFolderShow(int position,Folder item);

    void onFolderInfo(int position,Folder item);
}
