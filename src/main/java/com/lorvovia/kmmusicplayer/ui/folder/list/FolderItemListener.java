/*
 * Row callbacks: a plain click passes the folder, and a menu-button click passes the clicked view,
 * the folder and its row position.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.Folder;

public interface FolderItemListener {
    void onFolderClick(Folder folder);

    void onFolderMenuClick(View view, Folder folder, int position);
}
