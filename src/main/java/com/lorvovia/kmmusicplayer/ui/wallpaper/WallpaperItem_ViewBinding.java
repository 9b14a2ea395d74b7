/*
 * Binds the single image view of WallpaperItem on construction and clears it in unbind, which
 * throws if the binding was already cleared.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class WallpaperItem_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperItem target;

  public WallpaperItem_ViewBinding(WallpaperItem target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout lacks iv_wallpaper or it is not an AppCompatImageView.
    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    WallpaperItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWallpaper = null;

    super.unbind();
  }
}
