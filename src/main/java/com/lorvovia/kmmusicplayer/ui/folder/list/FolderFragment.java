/*
 * Folder tab screen: a pull-to-refresh folder list with an empty state, plus two stacked panels in
 * the same layout, a folder tree and folder details, that it switches between. The FolderPresenter
 * created in onCreate loads folders. showFolders copies them into the list shared with the adapter
 * and updates the empty state. A row click adds a FolderDetailsFragment to the details container,
 * and touching the switch shows the tree container instead. onCreate must attach the presenter
 * before onViewCreated asks it to load. onDestroyView releases the views and then detaches the
 * presenter, which also stops its event subscription.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.FolderMenu;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.folder.details.FolderDetailsFragment;
import com.lorvovia.kmmusicplayer.ui.folder.tree.AudioFragment;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.box_search)
    View searchBox;
    private FolderAdapter adapter;
    /**
     * One list instance is shared with the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current data.
     */
    private List<Folder> folders = new ArrayList<>();

    private FolderMenu folderMenu;
    private FolderPresenter presenter;
    private FolderDetailsFragment detailsFragment;

    private Context context;
    private Unbinder unbinder;

    private AudioFragment treeFragment;
    public boolean detailsVisible = true;

    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter registers for events when it is constructed. Attaching the view here,
        // before onViewCreated, lets the first loadFolders find a view.
        presenter = new FolderPresenter(context);
        presenter.attachView(this);

    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat view, MotionEvent motionEvent) {
        // Acts only on the finger lifting. Every touch event returns true and is consumed, so the
        // switch never toggles itself, and setChecked(false) keeps it shown as off.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            detailsVisible = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
            // The first touch adds the tree fragment under its tag into the tree container. Later
            // touches reuse that fragment and only refresh its ads.
            if (treeFragment == null) {
                treeFragment = AudioFragment.newInstance();
                FragmentUtils.addFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            } else {
                treeFragment.refreshAds();
            }
        }
        return true;
    }

    @OnClick(R.id.box_search)
    public void fakeClick(View view) {
        // Consumes clicks on the search box.
    }

    public void showDetailsPanel() {
        // Called from onFolderClick before the details fragment is added, so the details container
        // is already visible when the fragment arrives.
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        refreshAds();
        // detailsVisible is true while the details panel shows and false while the tree shows.
        detailsVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        if (isFragmentVisible) {
            // setUserVisibleHint can be called before onCreateView has bound the views, hence the
            // null check. Each time the tab becomes visible the switch is reset to off.
            if (swShowRoot != null)
                swShowRoot.setChecked(false);
        }
        super.setUserVisibleHint(isFragmentVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folders, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // The layout's generic empty-state image and text are given folder-specific content.
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        // The fragment is its own row listener, since FolderView extends FolderItemListener.
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);
        // A pull reloads the list; showFolders then stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(() -> presenter.loadFolders());
        // This is the first load. When the hide-song setting is on, the result arrives later from
        // a background thread.
        presenter.loadFolders();
    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);

            // The ad container is made visible first so refreshAds can place the empty-state
            // banner in it.
            refreshAds();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            // Runs only when the cache flag is on and the tab is visible to the user. The first
            // match wins: an attached details fragment, then a visible tree, then the empty-list
            // banner. For example, while a details fragment is held, an empty list gets no banner.
            if (FeatureFlags.cacheEnabled && this.getUserVisibleHint()) {
                if (detailsFragment != null && !detailsFragment.isDetached()) {
                    detailsFragment.refreshAds();
                } else if (treeFragment != null && !treeFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                    treeFragment.refreshAds();
                } else if (folders.isEmpty()) {
                    AdViewUtils.attachAdView(llAdsContainerEmptyFolder, AdManager.emptyBanner);
                    // The empty-state image is hidden while the banner is visible, so the two
                    // never show together.
                    if (null != AdManager.emptyBanner && AdManager.emptyBanner.getVisibility() == View.VISIBLE)
                        ivNoFolders.setVisibility(View.GONE);
                    else
                        ivNoFolders.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            // Any exception from the ad code is logged and swallowed, so it never leaves
            // refreshAds.
            DebugLog.loge(ex);
        }
    }


    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // The shared list is refilled in place rather than replaced, so the adapter's reference
        // stays valid. A null argument leaves it empty.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        // The adapter is notified first, then the empty state is decided from the refilled list.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onFolderClick(Folder folder) {
        showDetailsPanel();
        // A new details fragment is added for every click; handleBackPress drops the reference.
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentUtils.addFragment(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void onFolderMenuClick(View view, Folder folder, int position) {
        // The menu is created on first use and reused for later rows.
        if (folderMenu == null)
            folderMenu = new FolderMenu(context);
        folderMenu.showMenu(view, folder);
    }

    @Override
    public synchronized boolean handleBackPress() {
        DebugLog.loge("");
        // Calls the details fragment's onDestroy directly and clears the reference, so refreshAds
        // falls back to the tree or the empty banner. The base class then decides whether the back
        // press is handled.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.handleBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are released before the presenter detaches. Detaching also unregisters
        // the presenter from EventBus.
        unbinder.unbind();
        presenter.detachView();
    }
}
