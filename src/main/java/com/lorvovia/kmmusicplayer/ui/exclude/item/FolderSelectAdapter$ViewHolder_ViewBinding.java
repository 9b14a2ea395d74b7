/*
 * Connects a folder row holder's seven widget fields to the views found by id inside the row's
 * root view, and later disconnects them. The constructor has to run before the holder reads any
 * field. Each lookup fails if the layout has no view with that id or the view is of another type.
 * unbind nulls every field so the holder stops holding the views, and it may run only once per
 * binding.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderSelectAdapter.ViewHolder target;

  public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FolderSelectAdapter.ViewHolder target = this.target;
    // Nulling target before the fields means a second unbind hits this check and throws, rather
    // than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbItemFolderSelected = null;
    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.tvItemFolderPath = null;
    target.rlFolder = null;
    target.btnShow = null;
    target.btnInfo = null;
  }
}
