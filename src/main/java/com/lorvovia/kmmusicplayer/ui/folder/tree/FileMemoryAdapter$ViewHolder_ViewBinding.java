/*
 * Connects a plain file row holder to the views of its inflated layout and clears them again on
 * unbind(). Three views are required. Two are optional and may be left null, so the holder code
 * must check them before use.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FileMemoryAdapter.ViewHolder target;

    public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target2, View source) {
        this.target = target2;
        target2.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
        // The optional lookups leave timeCreate and itemSizeCount null when the layout has no such
        // id, and FileMemoryAdapter.ViewHolder tests both for null.
        target2.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
        target2.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
        target2.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
        target2.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
    }

    @Override
    public void unbind() {
        FileMemoryAdapter.ViewHolder target2 = this.target;
        // The stored holder is nulled on the first call, so a repeated unbind reaches the
        // IllegalStateException.
        if (target2 != null) {
            this.target = null;
            target2.title = null;
            target2.timeCreate = null;
            target2.itemSizeCount = null;
            target2.thumbnail = null;
            target2.moreOption = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
