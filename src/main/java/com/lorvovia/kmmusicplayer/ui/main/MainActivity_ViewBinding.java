/*
 * Butter Knife binding for MainActivity: the constructor finds each required view in the source
 * layout, assigns it to the activity's field and wires a debounced click on the loading overlay to
 * fakeClickProgress. unbind reverses this by clearing the fields and the listener.
 */
package com.lorvovia.kmmusicplayer.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;
import com.lorvovia.kmmusicplayer.ui.custom.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity activity;
    /**
     * Kept so unbind can detach the click listener from the overlay.
     */
    private View progressLoadingView;

    public MainActivity_ViewBinding(MainActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        // findRequiredView throws if a view is absent, and the message names the field, so a
        // layout without one of these ids fails here.
        activity.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
        activity.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
        activity.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
        activity.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        activity.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
        activity.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
        // The overlay view is looked up once and serves both the field and the click binding.
        View view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
        activity.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        progressLoadingView = view;
        // Debouncing drops further clicks that arrive straight after one that was handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                activity.fakeClickProgress();
            }
        });
        activity.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
        activity.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    }

    public void unbind() {
        MainActivity activity = this.activity;
        // A second unbind throws, because the activity reference is nulled on the first.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mainScreen = null;
        activity.pagerTab = null;
        activity.pagerMain = null;
        activity.llBannerBottom = null;
        activity.frPlayerControls = null;
        activity.rlSplash = null;
        activity.mProgressLoading = null;
        activity.fabCreatePlaylist = null;
        activity.appBarLayout = null;
        // Removes the listener so the overlay no longer calls into the activity.
        progressLoadingView.setOnClickListener((android.view.View.OnClickListener) null);
        progressLoadingView = null;
        super.unbind();
    }
}
