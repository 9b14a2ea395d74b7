/*
 * View side of the folder tree, asked to show a folder path with its listed entries.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface FolderTreeView extends BaseView {
    void showFiles(String path, List<FileInfo> files);
}
