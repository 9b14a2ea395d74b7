/*
 * Supplies one WallpaperItem page per entry of a wallpaper list.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentPagerAdapter {

  /**
   * The caller's list itself, not a copy, so count and pages follow changes the owner makes before
   * notifying.
   */
  private List<Integer> wallpapers;

  public WallpaperPagerAdapter(FragmentManager fm, List<Integer> wallpapers) {
    super(fm);
    this.wallpapers = wallpapers;
  }

  @Override
  public Fragment getItem(int position) {
    return WallpaperItem.newInstance(wallpapers.get(position));
  }

  @Override
  public int getCount() {
    return wallpapers.size();
  }
}
