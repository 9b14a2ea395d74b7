/*
 * Connects an AudioFragment to the views of its inflated layout and routes their events to its
 * methods. The constructor looks up each required view, stores it in the fragment's field, sends
 * touches on the root switch to switchStatus and clicks on the search box and root container to
 * fakeClick. unbind reverses this: it nulls the fragment's fields, removes the listeners and then
 * lets the base class unbind. It runs once per view; a second unbind throws.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding
{
	private AudioFragment target;

	private View swShowRoot;

	private View searchBoxView;
	private View rootContainerView;

	@SuppressLint("ClickableViewAccessibility")
	public AudioFragment_ViewBinding(final AudioFragment target, View source) {
		super(target, source);

		this.target = target;

		target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
		View view;
		// The description string names the field and method, and appears in the error thrown when
		// the view is missing from the layout.
		view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
		target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
		swShowRoot = view;
		// The listener's return value is switchStatus's, so every touch on the switch is consumed
		// there.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				return target.switchStatus(Utils.castParam(touchedView, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
			}
		});
		target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
		target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);

		target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
		target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
		target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);


		// box_search is both the searchBox field and a fakeClick target, so it gets one
		// listener and one stored reference.
		view = Utils.findRequiredView(source, R.id.box_search, "field 'searchBox' and method 'fakeClick'");
		target.searchBox = view;
		searchBoxView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so fakeClick
		// runs at most once per burst.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.fakeClick(clickedView);
			}
		});
		// root_container has no field in the fragment, so only this binding keeps a reference, to
		// remove its listener on unbind.
		view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
		rootContainerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.fakeClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		AudioFragment target = this.target;
		// target is cleared first, so a repeated unbind fails here instead of clearing listeners
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvFolder = null;
		target.swShowRoot = null;
		target.swipeRefreshFolders = null;
		target.tvCurrentPath = null;
		target.ivSongNoSong = null;
		target.tvSongNoSong = null;
		target.llAdsContainerEmptySong = null;
		target.searchBox = null;

		// Listeners are removed so the detached views no longer call into the fragment.
		swShowRoot.setOnTouchListener(null);
		swShowRoot = null;

		searchBoxView.setOnClickListener(null);
		searchBoxView = null;
		rootContainerView.setOnClickListener(null);
		rootContainerView = null;

		// The base class unbinds last, after this class's own fields and listeners are cleared.
		super.unbind();
	}
}
