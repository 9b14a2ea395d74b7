/*
 * Shows the playlist list screen. onCreateView binds views and creates a PlaylistPresenter, which
 * loads playlists and calls back into showPlaylists; that method refills the list the
 * PlaylistAdapter reads from. The fragment is also passed as the adapter's listener: it opens
 * PlaylistDetailsFragment in a child container or shows a FolderMenu popup for a row. It also
 * drives the host MainActivity's floating menu, a search box that forwards text to the presenter,
 * a sort popup and an empty state with an ad slot. onCreateView must run before setupViews, which
 * uses the presenter, and onDestroyView unbinds views and detaches the presenter.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.FolderMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.details.PlaylistDetailsFragment;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView
{
    private PlaylistPresenter presenter;
    private Context context;
    /**
     * This is the same list instance handed to the adapter; showPlaylists changes it in place
     * rather than replacing it, so the adapter keeps seeing the current data.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private PlaylistAdapter adapter;
    private Unbinder unbinder;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    /**
     * Borrowed from MainActivity and null when the fragment has another host; setUserVisibleHint
     * and handleBackPress check for null.
     */
    private FloatingActionMenu fabMenu;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;

    @BindView(R.id.btn_sort_list)
    View btnSortList;
    private FolderMenu popupMenu;
    private SortPopup sortMenu;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;

    private MaterialDialog createPlaylistDialog;
    /**
     * Set while a details screen is open in the child container; refreshAds and handleBackPress
     * route through it.
     */
    private PlaylistDetailsFragment detailsFragment;
    /**
     * Holds the last text typed into the search box; while it is non-empty, showPlaylists leaves
     * the count in the search title unchanged.
     */
    private String searchText = "";
    private View rootView;

    public PlaylistFragment()
    {

    }

    public static PlaylistFragment newInstance()
    {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept once from onCreate and shared by the presenter, the adapter, the menus and the
        // dialogs.
        context = getContext();
        sortMenu = new SortPopup(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // onDestroyView detaches the presenter, so each view gets its own.
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);
        // The shared floating menu is wired only when MainActivity hosts the fragment; the
        // smart-playlist button shows the hide icon while smart playlists are shown and the show
        // icon otherwise.
        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener((v) -> {
                showCreatePlaylistDialog();
                fabMenu.close(true);
            });
            if (SettingsStore.isSmartPlaylistShow(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
            }
            // Flips the stored setting, swaps the icon to match, then reloads playlists after the
            // change.
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener((v) -> {
                if (SettingsStore.isSmartPlaylistShow(context)) {
                    SettingsStore.disableSmartPlaylistShow(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
                } else {
                    SettingsStore.enableSmartPlaylistShow(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
                }
                presenter.loadPlaylists();
                fabMenu.close(true);
            });
        }

        return rootView;
    }

    /**
     * Hides the shared floating menu when this page is not visible. It shows the menu again only
     * if no details fragment sits in the child container, since opening details hides it.
     */
    @Override
    public void setUserVisibleHint(final boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (fabMenu != null) {
            if (!visible) {
                fabMenu.setVisibility(View.GONE);
            } else {
                if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupViews();

    }

    /**
     * Runs from onViewCreated, after onCreateView has bound views and created the presenter; the
     * adapter is built over the shared playlists list before the first load starts.
     */
    private void setupViews()
    {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.loadPlaylists());
        presenter.loadPlaylists();
        setupSearch();
    }

    private void setupSearch()
    {
        MediaUtils.toggleKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of these IME actions runs the search, hides the keyboard and refocuses the box 200
        // ms later; returning false leaves the event unconsumed, so the editor keeps its default
        // handling.
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    private void search(String s)
    {
        presenter.search(s);
    }

    /**
     * Swaps between the list UI (the sort button) and the empty UI (icon, message, ad container);
     * only the empty branch asks for ads.
     */
    private void updateEmptyState(boolean isEmpty)
    {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            refreshAds();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAds()
    {
        super.refreshAds();
        try {
            // Ads load only when the cache flag is on and the page is visible. An open details
            // screen takes over the refresh; otherwise the empty-state banner is attached only
            // when there are no playlists.
            if (FeatureFlags.cacheEnabled && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.refreshAds();
                } else if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                    AdViewUtils.attachAdView(llAdsContainerEmptyPlaylist, AdManager.emptyBanner);
                    try {
                        // The no-data icon is hidden while the banner is visible, so the two do
                        // not show together.
                        if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                            ivPlaylistNoPlaylist.setVisibility(View.GONE);
                        } else {
                            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showPlaylists(List<Playlist> playlist)
    {
        // Stops the pull-to-refresh spinner, refills the shared list in place (null counts as
        // empty) and then updates the adapter.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        playlists.clear();
        if (playlist != null) {
            playlists.addAll(playlist);
        }
        notifyAdapterWhenIdle(rvPlaylist, adapter);

        if (playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            // The count goes into the title and hint only when no search is active, e.g. 5
            // playlists give the search title followed by " (5)"; during a search they keep their
            // earlier text.
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
            }
        }
    }

    @Override
    public void openPlaylist(Playlist playlist)
    {
        // Opens details by playlist id in fr_playlist_details under the tag PLAYLIST_DETAILS; the
        // floating menu stays hidden until handleBackPress shows it again.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        FragmentUtils.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void showPlaylistMenu(View view, Playlist playlist, int position)
    {
        // The popup is created on first use and then reused for every row.
        if (popupMenu == null) {
            popupMenu = new FolderMenu(context);
        }
        popupMenu.showMenu(view, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList()
    {
        sortMenu.showSortMenu(btnSortList, "PLAYLIST");
    }

    void showCreatePlaylistDialog()
    {

        // Only one dialog at a time: a new one is built only when none exists or the last one is
        // no longer showing.
        if (createPlaylistDialog == null || !createPlaylistDialog.isShowing()) {
            // autoDismiss(false) keeps the dialog open after a button press, so the positive
            // handler can reject input and dismiss only on success.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.add_new_playlist_title)
                    .cancelable(false)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                    })
                    .negativeText(R.string.msg_cancel)
                    .onNegative((dialog, action) -> {
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    })
                    .positiveText(R.string.msg_add)
                    .autoDismiss(false)
                    .onPositive((dialog, action) -> {
                        // The name is trimmed first. A blank or duplicate name leaves the dialog
                        // open with a toast; otherwise the presenter creates the playlist and the
                        // dialog closes.
                        String text = dialog.getInputEditText().getText().toString().trim();
                        if (text.isEmpty()) {
                            MediaUtils.showToast(context, R.string.msg_playlist_name_empty);
                            return;
                        } else if (presenter.playlistNameExists(text)) {
                            MediaUtils.showToast(context, R.string.msg_playlist_name_exist);
                            return;
                        }
                        presenter.createPlaylist(text);
                        dialog.dismiss();
                    });
            createPlaylistDialog = builder.build();
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to a full-screen editor, so
            // the dialog stays in view.
            createPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            createPlaylistDialog.show();
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearPlayListSearch()
    {
        // Clearing works in two steps. A press with text present empties the box, which fires
        // onPlayListTextChanged and searches with empty text. A press on an empty box closes the
        // search bar and hides the keyboard.
        if (actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            MediaUtils.toggleKeyboard(getActivity(), false);
        } else {
            actvPlayListSearch.setText(null);
        }
    }

    @OnClick({R.id.txt_search_title, R.id.ib_song_search})
    void onPlayListSearch()
    {
        // The same click toggles the search bar: opening it focuses the input and shows the
        // keyboard, and closing it brings back the title.
        if (rlPlayListSearch.getVisibility() == View.GONE) {

            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            MediaUtils.toggleKeyboard(getActivity(), true);

            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ibPlayListSearch.setClickable(true);
            MediaUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence text, int start, int before, int count)
    {
        // searchText is updated before each search, so showPlaylists can tell whether a search is
        // active.
        searchText = text.toString();
        search(text.toString());
    }

    @Override
    public synchronized boolean handleBackPress()
    {
        // If a details screen is open, this calls its onDestroy, shows the floating menu again
        // when this page is visible, and forgets the details screen before the base class handles
        // the back press.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            if (fabMenu != null && getUserVisibleHint()) fabMenu.setVisibility(View.VISIBLE);
            detailsFragment = null;
        }
        return super.handleBackPress();
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding releases the bound views and the presenter is detached from this view; the
        // next onCreateView creates a fresh presenter.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
