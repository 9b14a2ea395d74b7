/*
 * Fragment that shows the device's albums in a grid or a list, with search, sorting,
 * swipe-to-refresh and an empty state. The fragment owns one album list that it shares with the
 * adapter. AlbumListPresenter loads or searches albums and calls back showAlbums, which refills
 * that list in place and updates the title count and empty views. Tapping an album adds an
 * AlbumDetailsFragment as a child fragment. That child is kept so back presses and visibility
 * changes can be routed to it. The presenter is attached in onCreate, and views are bound in
 * onCreateView and released in onDestroyView.
 */
package com.lorvovia.kmmusicplayer.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.ui.album.details.AlbumDetailsFragment;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of {@link Album}s, as a grid or as a list.
 */
public class AlbumFragment extends BaseFragment implements AlbumListView {
    /**
     * This same instance is handed to the adapter, so showAlbums must clear and refill it rather
     * than replace it.
     */
    private List<Album> albums = new ArrayList<>();

    private AlbumAdapter adapter;

    private AlbumListPresenter presenter;

    private Unbinder unbinder;

    @BindView(R.id.rv_albums) RecyclerView rvAlbums;
    @BindView(R.id.swipe_refresh_albums) SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.iv_no_data) ImageView ivAlbumNoAlbum;
    @BindView(R.id.tv_no_data) TextView tvAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptyAlbum;

    @BindView(R.id.ib_song_search) ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title) TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search) RelativeLayout rlAlbumSearch;
    @BindView(R.id.box_search) View boxAlbumSearch;

    @BindView(R.id.btn_sort_list) View btnSortList;
    private SortPopup sortListHelper;

    private FolderMenu albumPopupMenu;

    /**
     * Set on every text change. While it is empty, showAlbums also writes the album count into the
     * search title and hint.
     */
    private String searchQuery = "";

    private Context context;

    /**
     * Non-null while album details are open. It is set on item click and cleared in
     * handleBackPress.
     */
    private AlbumDetailsFragment detailsFragment;

    public static AlbumFragment newInstance() {
        final Bundle args = new Bundle();
        final AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created before any view exists. The first load is only requested later, from setupViews,
        // once the adapter is ready to receive results.
        presenter = new AlbumListPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_albums, container, false);

        // Kept so onDestroyView() can release the bindings.
        unbinder = ButterKnife.bind(this, view);

        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);

        sortListHelper = new SortPopup(context);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);

        boolean isGrid = SettingsStore.getGridAlbum(context);
        adapter = new AlbumAdapter(context, albums, this);

        // The stored preference picks the starting layout. A grid uses three columns, for example
        // 12 albums fill four rows.
        rvAlbums.setLayoutManager(isGrid ?
                new GridLayoutManager(context, 3) :
                new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        // Set after setAdapter but before any holder is inflated, which only happens on a later
        // layout pass.
        adapter.setGridLayout(isGrid);

        presenter.loadAlbums();

        // A pull-to-refresh reloads the full list. showAlbums stops the spinner when results
        // arrive.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());

        setupSearch();
    }

    private void setupSearch() {
        MediaUtils.toggleKeyboard(getActivity(), false);

        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN);

        // Any of the listed IME actions runs the search, hides the keyboard and then asks for
        // focus again after 200 ms. Returning false lets the editor's default handling continue.
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_SEND
            ) {
                search(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    private void search(String query) {
        presenter.search(query);
    }

    private void setEmptyState(boolean isEmpty) {
        // The empty branch also calls onVisible so the banner can be attached into the ad
        // container it has just shown.
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            onVisible();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        try {
            if (FeatureFlags.cacheEnabled) {
                if (getUserVisibleHint()) {
                    if (detailsFragment != null) {
                        detailsFragment.onVisible();
                        return;
                    }
                    if (albums.isEmpty()) {
                        AdViewUtils.attachAdView(llAdsContainerEmptyAlbum,
                                AdManager.emptyBanner);
                        if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                        } else {
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the empty or populated state from the current list contents.
     */
    private void updateEmptyState() {
        if (albums.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    @OnClick(R.id.btn_sort_list) void sortListAlbum() {
        // The "ALBUM" key tells the shared sort popup which list it is sorting.
        sortListHelper.showSortMenu(btnSortList, "ALBUM");
    }

    /* view callbacks*/

    @Override
    public void showAlbums(List<Album> albums) {
        // Stops the refresh spinner in case the results came from a swipe refresh.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }

        this.albums.clear();
        // A null result is treated the same as an empty list.
        if (albums != null) {
            this.albums.addAll(albums);
        }
        DebugLog.loge("mAlbumList: " + this.albums.size());
        adapter.notifyDataSetChanged();
        if (this.albums.isEmpty()) {
            // The count is only shown when no search text is entered, so a filtered result never
            // replaces the total. For example, 7 albums give the search title followed by " (7)".
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(
                        context.getString(R.string.title_search_album)
                                + " (" + this.albums.size() + ")");
                actvAlbumSearch.setHint(
                        context.getString(R.string.title_search_album)
                                + " (" + this.albums.size() + ")");
            }

            // In this branch the list is non-empty, so this always switches to the populated
            // state.
            updateEmptyState();
        }
    }

    @Override
    public void setGridLayout(boolean isGridLayout) {
        // Setting the adapter again makes the RecyclerView rebuild its item views, so they are
        // inflated with the layout chosen by adapter.setGridLayout.
        rvAlbums.setLayoutManager(isGridLayout ?
                new GridLayoutManager(getContext(), 3) :
                new LinearLayoutManager(getContext()));

        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);

        adapter.setGridLayout(isGridLayout);
    }

    @Override
    public void onAlbumItemClick(Album album) {
        // The reference is kept so that back presses and onVisible reach the details screen while
        // it is open.
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentUtils.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void onAlbumMenuClick(View v, Album album, int position) {
        // The popup is created once on first use and reused for every later album menu.
        if (albumPopupMenu == null) {
            albumPopupMenu = new FolderMenu(context);
        }
        albumPopupMenu.showMenu(v, album);
    }

    @OnClick(R.id.btn_clear_search_text) void onClearAlbumSearch() {
        // The first press clears the text, which fires onAlbumTextChanged and runs a search with
        // an empty query. A press on an already empty field closes the search bar and hides the
        // keyboard.
        if (actvAlbumSearch.getText() != null
                && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title}) void onAlbumSearch() {
        // Toggles the search bar. Opening it focuses the field, shows the keyboard and disables
        // the search icon. Closing it does not re-enable the icon, which onClearAlbumSearch does.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MediaUtils.toggleKeyboard(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track) void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke searches immediately, and the stored query decides how showAlbums labels
        // the result.
        searchQuery = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean handleBackPress() {
        // Open album details are torn down and forgotten before the base fragment handles the back
        // press.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }

        return super.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, and the presenter is detached so it stops
        // calling into this view.
        unbinder.unbind();
        presenter.detachView();
    }
}
