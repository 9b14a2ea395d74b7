/*
 * Wires the fragment's view fields and its click and text handlers to views in the inflated
 * layout, and undoes all of it in unbind. The constructor lets the base binding run first, then
 * looks up each view, assigns the field, and attaches a listener that calls back into the
 * fragment. The views that carry listeners are held in fields so unbind can detach them later. An
 * instance unbinds only once: after unbind its target is null, and a second call throws.
 */
package com.lorvovia.kmmusicplayer.ui.artist.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the fragment's fields and handlers. unbind reverses every step and then calls the base
 * binding.
 */
public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ArtistFragment target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View searchButtonView;

  private View searchTitleView;

  private View searchTrackView;

  private TextWatcher searchTrackTextWatcher;

  private View sortListView;

  private View clearSearchView;

  public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
    // The base binding runs before any of this class's lookups.
    super(target, source);

    this.target = target;

    // Reused for each lookup that also needs a listener, before it is saved into its own field.
    View view;
    // findRequiredViewAsType fails if the id is absent or the view has the wrong class; the quoted
    // text names the field in that failure message.
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    // The search icon and the search title both call onArtistSearch. DebouncingOnClickListener
    // ignores repeat clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistSearch'");
    // castView checks the class of the view already found, so one lookup serves both the field and
    // the listener.
    target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistSearch();
      }
    });
    // This view gets a text watcher rather than a click listener, since the handler wants the
    // changed text.
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    searchTrackView = view;
    // Only onTextChanged is forwarded. The other callbacks are deliberately empty.
    searchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Passes the text and the start, before and count values through unchanged to the
        // fragment.
        target.onArtistTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
    // Only a field is set here, with no listener, so the view is not kept for unbind.
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    // btnSortList is declared as a plain View, so the found view is assigned without a cast.
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    // The clear button has no field on the fragment. Only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first, so the null check and the clearing work on the same value.
    ArtistFragment target = this.target;
    // A second unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound.
    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.btnSortList = null;

    // Listeners are removed so these views no longer hold a reference to the fragment.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
    // The watcher had to be kept in a field, because removeTextChangedListener above needs the
    // same instance that was added.
    searchTrackTextWatcher = null;
    searchTrackView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base class is unbound last, after this class's own fields.
    super.unbind();
  }
}
