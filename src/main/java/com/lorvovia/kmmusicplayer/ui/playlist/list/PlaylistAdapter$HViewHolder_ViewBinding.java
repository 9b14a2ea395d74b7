/*
 * Binds and releases the header row's title view for PlaylistAdapter.HViewHolder: the constructor
 * looks up R.id.title in the row view and stores it on the holder, and unbind clears it.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.HViewHolder target;

  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.HViewHolder target = this.target;
    // The holder reference is nulled before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
