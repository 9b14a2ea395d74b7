/*
 * Callbacks the exclude-folders presenter uses to hand the fragment data and report success.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.exclude;

import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface ExcludeFoldersView extends BaseView{
    void showFolders(List<Folder> folders);

    void onShowFolderSuccess();
}
