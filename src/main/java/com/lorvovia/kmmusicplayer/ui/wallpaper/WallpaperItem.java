/*
 * Displays a single wallpaper as one page of the wallpaper pager. The drawable resource id travels
 * in the fragment arguments, is read back in onCreate, and is handed to MediaUtils once the view
 * exists.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

public class WallpaperItem extends BaseFragment {

  @BindView(R.id.iv_wallpaper)
  AppCompatImageView ivWallpaper;
  private Unbinder unbinder;
  private int drawableRes;
  private Context context;

  public static WallpaperItem newInstance(int wallpaperDrawable) {
    Bundle args = new Bundle();
    // Arguments are kept by the fragment manager, so the id survives when the page fragment is
    // recreated.
    args.putInt("drawable", wallpaperDrawable);
    WallpaperItem fragment = new WallpaperItem();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = getContext();
    // Relies on arguments set by newInstance; a fragment created any other way has none.
    drawableRes = getArguments().getInt("drawable");
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.item_wallpaper, container, false);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The same resource id is passed for both drawable parameters of loadImage.
    MediaUtils.loadImage(context, drawableRes, drawableRes, ivWallpaper);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
