/*
 * Receives the wallpaper drawable ids that the presenter loads.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import com.lorvovia.kmmusicplayer.ui.base.BaseView;

import java.util.List;

public interface WallpaperView extends BaseView {
  void setWallpapers(List<Integer> wallpapers);
}
