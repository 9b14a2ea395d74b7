/*
 * Connects WallpaperFragment's fields and click handlers to views in its inflated layout. The
 * constructor looks up each id in the source view and casts it where a field needs a concrete
 * type. It attaches a debouncing click listener that calls the matching fragment method. unbind
 * reverses every step and may run only once per binding.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class WallpaperFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WallpaperFragment target;

  /**
   * Views kept only so unbind can remove their listeners; the back and root views have no fragment
   * field of their own.
   */
  private View viewPreBg;

  private View viewNextBg;

  private View viewSetWallpaper;

  private View viewWallpaperBack;

  private View viewRootContainer;

  public WallpaperFragment_ViewBinding(final WallpaperFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or wrong view type fails here with an exception naming the field in the quoted
    // description.
    target.wallpaperPager = Utils.findRequiredViewAsType(source, R.id.view_paper_wallpaper, "field 'wallpaperPager'", ViewPager.class);
    // One lookup serves both the field and the click handler, so the same view is cast and then
    // wired.
    view = Utils.findRequiredView(source, R.id.iv_pre_bg, "field 'ivPreBg' and method 'onPrevWallpaper'");
    target.ivPreBg = Utils.castView(view, R.id.iv_pre_bg, "field 'ivPreBg'", AppCompatImageView.class);
    viewPreBg = view;
    // DebouncingOnClickListener drops a click that arrives while another is still being handled,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_bg, "field 'ivNextBg' and method 'onNextWallpaper'");
    target.ivNextBg = Utils.castView(view, R.id.iv_next_bg, "field 'ivNextBg'", AppCompatImageView.class);
    viewNextBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_wallpaper, "field 'btnSetWallpaper' and method 'onSetWallpaper'");
    target.btnSetWallpaper = Utils.castView(view, R.id.btn_set_wallpaper, "field 'btnSetWallpaper'", AppCompatButton.class);
    viewSetWallpaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wallpaper_back, "method 'onBack'");
    viewWallpaperBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    WallpaperFragment target = this.target;
    // A second unbind fails instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes the guard above reject every later call.
    this.target = null;

    target.wallpaperPager = null;
    target.ivPreBg = null;
    target.ivNextBg = null;
    target.btnSetWallpaper = null;

    viewPreBg.setOnClickListener(null);
    viewPreBg = null;
    viewNextBg.setOnClickListener(null);
    viewNextBg = null;
    viewSetWallpaper.setOnClickListener(null);
    viewSetWallpaper = null;
    viewWallpaperBack.setOnClickListener(null);
    viewWallpaperBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    super.unbind();
  }
}
