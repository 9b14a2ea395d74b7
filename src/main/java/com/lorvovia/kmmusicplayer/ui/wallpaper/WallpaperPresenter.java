/*
 * Supplies the fixed set of wallpaper drawables to an attached WallpaperView and saves the chosen
 * one as the player background setting.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.utils.WallpaperResources;

import java.util.Arrays;
import java.util.List;

public class WallpaperPresenter extends BasePresenter<WallpaperView> {

  private Context context;

  public WallpaperPresenter(Context context) {
    this.context = context;
  }

  public void loadWallpapers() {
    // With no view attached the load is dropped, not queued.
    if (getView() != null) {
      // A fixed-size list backed by the resource array.
      List<Integer> wallpapers = Arrays.asList(WallpaperResources.WALLPAPERS);
      getView().setWallpapers(wallpapers);
    }
  }

  public void saveWallpaper(int wallpaperDrawable) {
    SettingsStore.setDefaultBackgroundPlayingPlayer(context, wallpaperDrawable);
  }
}
