/*
 * Callback for taps on a file-tree row and on its more-options button; each call gets the tapped
 * view, the row's entry and its position.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.view.View;

import com.lorvovia.kmmusicplayer.data.models.FileInfo;

public interface FileItemListener {
    void onItemClick(View view, FileInfo fileInfo, int position);

    void onMoreOptionClick(View view, FileInfo fileInfo, int position);
}
