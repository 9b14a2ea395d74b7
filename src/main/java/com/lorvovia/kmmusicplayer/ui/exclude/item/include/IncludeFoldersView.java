/*
 * Callbacks the include-folder presenter uses to hand the fragment a new folder list and to report
 * that an exclusion has finished.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.include;

import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface IncludeFoldersView extends BaseView {

    void showFolders(List<Folder> folders);

    void onFoldersExcluded();
}
