/*
 * Shows a swipeable pager of wallpaper drawables and lets the user pick one. The fragment builds
 * the pager over its own list and asks the presenter to fill that list. It keeps the previous and
 * next arrows and the set button in step with the current page. Choosing a wallpaper broadcasts a
 * background change on the default EventBus, has the presenter store it, and closes the screen
 * like a back press.
 */
package com.lorvovia.kmmusicplayer.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.ActionMessage;
import com.lorvovia.kmmusicplayer.events.BackgroundEvent;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseFragment implements WallpaperView {

  @BindView(R.id.view_paper_wallpaper)
  ViewPager wallpaperPager;
  @BindView(R.id.iv_pre_bg)
  AppCompatImageView ivPreBg;
  @BindView(R.id.iv_next_bg)
  AppCompatImageView ivNextBg;
  @BindView(R.id.btn_set_wallpaper)
  AppCompatButton btnSetWallpaper;
  private Unbinder unbinder;
  private WallpaperPagerAdapter pagerAdapter;
  /**
   * Shared by reference with the pager adapter, so it is only cleared and refilled in place, never
   * reassigned.
   */
  private List<Integer> wallpapers = new ArrayList<>();
  private Context context;
  private WallpaperPresenter presenter;

  public static WallpaperFragment newInstance() {
    Bundle args = new Bundle();
    WallpaperFragment fragment = new WallpaperFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
    presenter = new WallpaperPresenter(context);
    presenter.attachView(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_choose_wallpaper, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViewPager();
    // Must follow setupViewPager, because setWallpapers notifies pagerAdapter; the presenter fills
    // the list synchronously, so it is loaded by the time updateButtons runs.
    presenter.loadWallpapers();
    // The page listener reacts only to page changes, so the controls for the first page are set
    // here by hand.
    updateButtons(0);
  }

  private void setupViewPager() {
    pagerAdapter = new WallpaperPagerAdapter(getChildFragmentManager(), wallpapers);
    wallpaperPager.setAdapter(pagerAdapter);
    wallpaperPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        updateButtons(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Hides all three controls when there is nothing to show; otherwise hides only the arrow that
   * would leave the list. With three wallpapers, position 0 hides the previous arrow and position
   * 2 hides the next one; with one wallpaper both arrows go and only the set button remains.
   */
  private void updateButtons(int position) {
    if (wallpapers.isEmpty()) {
      btnSetWallpaper.setVisibility(View.GONE);
      ivNextBg.setVisibility(View.GONE);
      ivPreBg.setVisibility(View.GONE);
    } else {
      btnSetWallpaper.setVisibility(View.VISIBLE);
      ivNextBg.setVisibility(View.VISIBLE);
      ivPreBg.setVisibility(View.VISIBLE);
      if (position == 0)
        ivPreBg.setVisibility(View.GONE);
      if (position == wallpapers.size() - 1)
        ivNextBg.setVisibility(View.GONE);
    }
  }

  @Override
  public void setWallpapers(List<Integer> wallpapers) {
    // A null list is ignored and the current contents are kept.
    if (wallpapers != null) {
      this.wallpapers.clear();
      this.wallpapers.addAll(wallpapers);
      pagerAdapter.notifyDataSetChanged();
    }
  }

  @OnClick(R.id.iv_pre_bg)
  void onPrevWallpaper() {
    // These bounds match the arrow visibility rules, so a click can never move the pager past
    // either end.
    if (!wallpapers.isEmpty() && wallpaperPager.getCurrentItem() > 0)
      wallpaperPager.setCurrentItem(wallpaperPager.getCurrentItem() - 1);
  }

  @OnClick(R.id.iv_next_bg)
  void onNextWallpaper() {
    if (!wallpapers.isEmpty() &&
        wallpaperPager.getCurrentItem() < wallpapers.size() - 1)
      wallpaperPager.setCurrentItem(wallpaperPager.getCurrentItem() + 1);
  }

  @OnClick(R.id.btn_set_wallpaper)
  void onSetWallpaper() {
    // The current page index is also the list index, because the adapter maps positions one to one
    // onto wallpapers.
    int wallpaperDrawable =
        wallpapers.get(wallpaperPager.getCurrentItem());
    // Subscribers receive the drawable resource id with BACKGROUND_CHANGED; the value is saved
    // afterwards and the screen is closed last.
    EventBus.getDefault().post(new ActionMessage(BackgroundEvent.BACKGROUND_CHANGED, wallpaperDrawable));
    presenter.saveWallpaper(wallpaperDrawable);
    onBack();
  }

  // Swallows clicks on the root container.
  @OnClick(R.id.root_container)
  void fakeClick() {

  }

  @OnClick(R.id.iv_wallpaper_back)
  void onBack() {
    requireActivity().onBackPressed();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields and click listeners.
    unbinder.unbind();
    presenter.detachView();
  }
}
