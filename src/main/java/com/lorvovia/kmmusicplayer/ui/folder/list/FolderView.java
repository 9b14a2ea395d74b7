/*
 * Contract the folder presenter drives: it receives lists to display and, through
 * FolderItemListener, row and menu clicks.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface FolderView extends BaseView, FolderItemListener {
    void showFolders(List<Folder> folders);
}
