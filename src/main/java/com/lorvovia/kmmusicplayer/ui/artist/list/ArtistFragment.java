/*
 * Shows the artist list with pull-to-refresh, a search box, a sort menu and an empty state, and
 * opens artist details in a child fragment. ArtistListPresenter is created and attached in
 * onCreate; its results come back through showArtists, which refills the list shared with
 * ArtistAdapter and then updates the search title and the empty state. Bound views exist only
 * between onCreateView and onDestroyView, where the binding is released and the presenter
 * detached. Typed search text reaches the presenter on every change, and again on keyboard
 * actions.
 */
package com.lorvovia.kmmusicplayer.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.FolderMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.ui.artist.details.ArtistDetailsFragment;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of {@link Artist}s; a tap opens the artist's songs.
 */
public class ArtistFragment extends BaseFragment implements ArtistListView {
    /**
     * Shared with the adapter, so it is refilled in place.
     */
    private List<Artist> artists = new ArrayList<>();

    /**
     * Created in setupViews, after binding, around the shared artists list.
     */
    private ArtistAdapter adapter;

    private ArtistListPresenter presenter;

    private Unbinder unbinder;

    @BindView(R.id.rv_artists) RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists) SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data) ImageView ivArtistNoArtist;
    @BindView(R.id.tv_no_data) TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyArtist;

    @BindView(R.id.ib_song_search) ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title) TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search) RelativeLayout rlArtistSearch;

    @BindView(R.id.btn_sort_list) View btnSortList;
    private SortPopup sortListHelper;

    private FolderMenu artistPopupMenu;

    /**
     * While it is empty, the search title and hint show the artist count.
     */
    private String searchQuery = "";

    /**
     * Captured once in onCreate and used afterwards for strings, inflation, the presenter and the
     * popups.
     */
    private Context context;

    /**
     * Non-null while a details screen opened from this list is showing; handleBackPress clears it.
     */
    private ArtistDetailsFragment detailsFragment;

    public static ArtistFragment newInstance() {
        final Bundle args = new Bundle();
        final ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter gets the same context that is kept in the field above, so onCreate must
        // run before any view setup.
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        // Must come before the lines below, which use bound views; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        ivArtistNoArtist.setImageResource(R.drawable.ic_img_artist_default);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
        sortListHelper = new SortPopup(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artist);
        actvArtistSearch.setHint(R.string.title_search_artist);

        // The fragment passes itself as the listener, which works because ArtistListView extends
        // ArtistItemListener.
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context));
        rvArtists.setAdapter(adapter);

        // Loads once at once; swipe refresh repeats the same call, and showArtists stops the
        // spinner when the result arrives.
        presenter.loadArtists();
        swipeRefreshArtists.setOnRefreshListener(() -> presenter.loadArtists());

        setupSearch();
    }

    private void setupSearch() {
        MediaUtils.toggleKeyboard(getActivity(), false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these five IME actions submits the current text; returning false leaves the
            // editor's own handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_SEND) {
                presenter.submitQuery(actvArtistSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus goes back to the box 200 ms later, after the keyboard has been told to
                // hide.
                new Handler().postDelayed(() -> actvArtistSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    private void setEmptyState(boolean isEmpty) {
        // Empty hides the sort button and shows the placeholder image, text and ad container; a
        // non-empty list reverses each of these.
        btnSortList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        tvArtistNoArtist.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ivArtistNoArtist.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        llAdsContainerEmptyArtist.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // For an empty list, onVisible then decides whether to attach the banner and whether the
        // image stays.
        if (isEmpty) onVisible();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Any exception from the ad or details calls below is printed and swallowed, not rethrown.
        try {
            // Nothing further happens unless FeatureFlags.cacheEnabled is set and the fragment is
            // marked visible to the user.
            if (FeatureFlags.cacheEnabled && getUserVisibleHint()) {
                // While artist details are open, they get the visibility call instead of the list.
                if (detailsFragment != null) {
                    detailsFragment.onVisible();
                    return;
                }
                if (artists.isEmpty()) {
                    // With a visible banner attached the placeholder image is hidden so the two do
                    // not stack; with no banner, or a hidden one, the image is shown.
                    AdViewUtils.attachAdView(llAdsContainerEmptyArtist, AdManager.emptyBanner);
                    if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                    } else {
                        ivArtistNoArtist.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_sort_list) void sortListArtist() {
        // Anchors the shared sort popup on the button and passes it the key ARTIST.
        sortListHelper.showSortMenu(btnSortList, "ARTIST");
    }

    @Override
    public void showArtists(List<Artist> artists) {
        // Stops only a spinner started by swipe refresh; the first load from setupViews leaves it
        // untouched.
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        // Cleared and refilled rather than reassigned, because the adapter holds this same list
        // object; a null result leaves it empty.
        this.artists.clear();
        if (artists != null) {
            this.artists.addAll(artists);
        }
        adapter.notifyDataSetChanged();
        // The count appears only when no search is active, e.g. "Search artists (12)".
        if (TextUtils.isEmpty(searchQuery)) {
            String title = context.getString(R.string.title_search_artist)
                    + (this.artists.isEmpty() ? "" : " (" + this.artists.size() + ")");
            tvArtistSearchTitle.setText(title);
            actvArtistSearch.setHint(title);
        }
        // Runs after the title update, e.g. zero artists with no query gives the plain title and
        // the empty state.
        setEmptyState(this.artists.isEmpty());
    }

    @Override
    public void onArtistItemClick(View view, Artist artist, int position) {
        // Kept so that back presses and onVisible reach the open details.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        // Adds the details to the child fragment manager in fr_artist_details under the tag
        // ARTIST_DETAILS.
        FragmentUtils.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @Override
    public void onArtistMenuClick(View view, Artist artist) {
        // Created on the first menu tap and reused for every later artist.
        if (artistPopupMenu == null) {
            artistPopupMenu = new FolderMenu(context);
        }
        artistPopupMenu.showMenu(view, artist);
    }

    @OnClick(R.id.btn_clear_search_text) void onClearArtistSearch() {
        // The first tap clears typed text; a tap on an empty box closes the search panel.
        if (actvArtistSearch.getText() != null
                && !actvArtistSearch.getText().toString().isEmpty()) {
            // Setting null text fires onArtistTextChanged with an empty sequence, which resets
            // searchQuery to empty and submits an empty query.
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title}) void onArtistSearch() {
        // Opening focuses the box, shows the keyboard, hides the title and makes the icon
        // unclickable; closing shows the title and hides the keyboard.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            MediaUtils.toggleKeyboard(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track) void onArtistTextChanged(CharSequence s, int start, int before, int count) {
        // Stored so showArtists knows whether to show the count; every change, deletions included,
        // submits a query.
        searchQuery = s.toString();
        presenter.submitQuery(s.toString());
    }

    @Override
    public synchronized boolean handleBackPress() {
        // The reference is dropped so that onVisible reaches the list again.
        detailsFragment = null;
        return super.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view field, so nothing after this may touch the views.
        unbinder.unbind();
        presenter.detachView();
    }
}
