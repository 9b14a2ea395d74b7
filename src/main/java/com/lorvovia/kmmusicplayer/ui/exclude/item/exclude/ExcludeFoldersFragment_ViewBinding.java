/*
 * Connects the exclude-folders fragment's list, empty-state views, ad container and floating
 * button to views found by id in its layout, and wires the button to onClickAddFolder. The base
 * binding is set up first and released last, around this class's own fields. unbind may run only
 * once, and it detaches the click listener as well as nulling the fields.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.exclude;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ExcludeFoldersFragment fragment;

  private View fabView;

  public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    fragment.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    fragment.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    fragment.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    View view;
    // The button is looked up once as a plain View so the same object can be cast into the field
    // and kept in fabView for removing the listener later.
    view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'onClickAddFolder'");
    fragment.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // A debouncing listener ignores a rapid repeat tap, so one burst of taps does not add the
    // include screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickAddFolder(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExcludeFoldersFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rvExInSongs = null;
    fragment.ivSongNoSong = null;
    fragment.tvSongNoSong = null;
    fragment.llAdsContainerEmptySong = null;
    fragment.fab = null;

    // Removing the listener drops the button's reference to the fragment, which the anonymous
    // listener captured.
    fabView.setOnClickListener(null);
    fabView = null;

    // The base class is unbound last, after this class's fields have been cleared.
    super.unbind();
  }
}
