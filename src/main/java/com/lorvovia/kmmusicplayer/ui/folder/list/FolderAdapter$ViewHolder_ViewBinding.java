/*
 * Attaches the views of one folder row to a FolderAdapter.ViewHolder and later releases them. The
 * constructor finds each widget in the inflated row by its id and stores it in the holder's field.
 * unbind sets those fields to null and drops the holder, so it works only once per binding.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder target;

  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view there has another type; the
    // quoted text names the field in that error.
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FolderAdapter.ViewHolder target = this.target;
    // Because target is set to null just below, a second unbind call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.tvItemFolderPath = null;
    target.tvItemFolderCreated = null;
    target.ibItemFolderMore = null;
    target.rlFolder = null;
  }
}
