/*
 * Base fragment that keeps the BaseActivity it attaches to and routes message and dialog calls
 * through it. On orientation changes it rearranges an optional ad block, and applyTheme paints the
 * selected theme as a gradient behind the view. Back presses are passed down through nested child
 * fragments before the fragment pops its own child back stack. A Handler created with the fragment
 * delays adapter refreshes until the RecyclerView has finished its layout pass.
 */
package com.lorvovia.kmmusicplayer.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.player.fragments.player.PlayingPlayerFragment;
import com.lorvovia.kmmusicplayer.ui.player.fragments.playing.PlayingListFragment;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

public abstract class BaseFragment extends Fragment implements BaseView {

  /**
   * The three ad views are bound as optional, so each is null in layouts without an ad block.
   */
  @BindView(R.id.ll_ads_root)
  LinearLayout llAdsRoot;

  @BindView(R.id.ll_ads_msg)
  LinearLayout llAdsMsg;

  @BindView(R.id.fl_ads_area)
  FrameLayout flAdsArea;

  /**
   * Set only when the host context is a BaseActivity; otherwise it stays null, which is why
   * hideMessage and onDestroy check it.
   */
  private BaseActivity activity;

  /**
   * Last theme painted by applyTheme; it is null until the first paint and is compared with the
   * selected theme to skip repainting.
   */
  private AppTheme lastTheme;

  private Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof BaseActivity) {
      activity = (BaseActivity) context;
      activity.onFragmentAttached();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only the root is checked, so when it is bound llAdsMsg and flAdsArea are expected to be
    // bound too, since their layout params are read without a check.
    if (llAdsRoot != null) {
      // In landscape the two parts sit side by side with zero width and weights 1 and 2, so the
      // message gets one third of the row width and the ad area two thirds.
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2;
      } else {
        // In any other orientation they stack vertically at full width with weight 0, and the
        // message wraps its content.
        llAdsRoot.setOrientation(LinearLayout.VERTICAL);
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
        ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
      }
    }
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    if (this instanceof PlayingListFragment
        || this instanceof PlayingPlayerFragment) {

    } else {

    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Returns null when the fragment is not attached to a BaseActivity.
   */
  public BaseActivity getBaseActivity() {
    return activity;
  }

  public void showMessage(String message) {
    activity.showMessageDialog(message);
  }

  public void hideMessage() {
    if (activity != null)
      activity.dismissWaitDialog();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Only a change to visible runs onVisible; becoming hidden runs nothing.
    if (isVisibleToUser)
      onVisible();
  }

  @Override
  public void onDestroy() {
    // Dismisses both the loading and the wait dialog on the activity, and does nothing when no
    // BaseActivity was stored.
    if (activity != null)
      activity.dismissLoadingDialog();
    if(activity != null)
      activity.dismissWaitDialog();
    super.onDestroy();
  }

  /**
   * Returns true as soon as one visible BaseFragment in the manager consumes the press. Null
   * entries, hidden fragments and other fragment types are skipped, and a null or empty list gives
   * false. Because handleBackPress calls back into this method with its own child manager, the
   * search runs depth first.
   */
  public static boolean hasBackHandlingChild(FragmentManager fm) {
    if (fm.getFragments() != null) {
      for (Fragment fragment : fm.getFragments()) {
        if (fragment != null
            && fragment.isVisible()
            && fragment instanceof BaseFragment
            && ((BaseFragment) fragment).handleBackPress()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true when the press was consumed here or in a descendant, and false to let the caller
   * handle it.
   */
  protected boolean handleBackPress()
  {
    // Children are asked first, so the deepest fragment that consumes the press wins. Only after
    // that does this fragment pop its own child back stack, guarded by getUserVisibleHint() and a non-empty stack.
    final FragmentManager childFragmentManager = getChildFragmentManager();
    if (hasBackHandlingChild(childFragmentManager)) {
      return true;
    } else if (getUserVisibleHint() && childFragmentManager.getBackStackEntryCount() > 0) {
      childFragmentManager.popBackStackImmediate();
      return true;
    }
    return false;
  }

  protected void applyTheme(View view){
    // Example: on the first call lastTheme is null, so the gradient is applied; a second call with
    // the same selected theme finds it equal and does nothing until the selection changes.
    AppTheme entity = ThemeManager.getInstance().getSelectedTheme();
    if (lastTheme == null || !entity.equals(lastTheme)) {
      // The playing list and player fragments are never painted, and lastTheme is only updated
      // here, so for them, and for a null view, the comparison runs again on every call.
      if (view != null && !(this instanceof PlayingListFragment) && !(this instanceof PlayingPlayerFragment)) {
        lastTheme = entity;
        view.setBackground(MediaUtils.createGradient(activity, entity.startColor, entity.endColor));
        // The toolbar and the search box each get their own gradient, but only when the layout
        // contains them.
        if (view.findViewById(R.id.toolbar) != null)
          view.findViewById(R.id.toolbar).setBackground(MediaUtils.createGradient(activity, entity.startColor, entity.endColor));
        if (view.findViewById(R.id.box_search) != null)
          view.findViewById(R.id.box_search).setBackground(MediaUtils.createGradient(activity, entity.startColor, entity.endColor));
      }
    }
  }

  // Notifies the adapter on the handler, re-posting while the RecyclerView is still busy.
  protected void notifyAdapterWhenIdle(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
    // The check repeats on every pass of the loop until isComputingLayout() is false, with no limit on retries.
    handler.post(() -> {
      if (!recyclerView.isComputingLayout())
        adapter.notifyDataSetChanged();
      else
        notifyAdapterWhenIdle(recyclerView, adapter);
    });
  }

  /**
   * Empty hook that setUserVisibleHint runs when the fragment becomes visible.
   */
  public void onVisible(){

  }

  /**
   * Hook for pages that show an ad (or its empty-state place); empty by default.
   */
  public void refreshAds() {
  }
}
