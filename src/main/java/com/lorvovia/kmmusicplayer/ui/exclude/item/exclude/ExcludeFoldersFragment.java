/*
 * Lists the folders currently excluded from the library, lets the user bring folders back one at a
 * time or as a selection, and opens an include screen from its floating button. The presenter is
 * created and attached in onCreate, views are bound in onCreateView, and the list is built in
 * onViewCreated, which also asks the presenter for the first load. The presenter calls back
 * showFolders with the data and onShowFolderSuccess after folders are shown again. The fragment
 * keeps one folders list that the adapter shares, and both the empty state and the ad depend on
 * whether it is empty.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.exclude.AbstractExcludeFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.ExcludeSongActivity;
import com.lorvovia.kmmusicplayer.ui.exclude.SongsIncludeExclueFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.item.FolderActionListener;
import com.lorvovia.kmmusicplayer.ui.exclude.item.FolderSelectAdapter;
import com.lorvovia.kmmusicplayer.ui.exclude.item.include.IncludeFoldersFragment;
import com.lorvovia.kmmusicplayer.ui.custom.ScrollListener;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends AbstractExcludeFragment implements ExcludeFoldersView {
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private ExcludeFoldersPresenter presenter;
    private FolderSelectAdapter adapter;
    /**
     * The adapter receives this exact instance, so it must only be changed in place (as
     * showFolders does). Assigning a new list would leave the adapter showing stale data.
     */
    private List<Folder> folders = new ArrayList<>();
    private Context context;
    private Unbinder unbinder;

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The context is cached here and then used by the presenter, the adapter and the toasts.
        context = getContext();
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Passing true selects the blacklist icons and the show button in every row.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderActionListener() {
            @Override
            public void onFolderShow(int position, Folder item) {
                // Wraps the single folder in a list so it goes through the same include path as a
                // multi-folder selection.
                List<Folder> list = new ArrayList<>();
                list.add(item);
                presenter.includeFolders(list);
            }

            @Override
            public void onFolderInfo(int position, Folder item) {
                // Any dialog already shown under the tag is removed first, so at most one
                // folder-info dialog is open.
                Fragment previous = getChildFragmentManager().findFragmentByTag("dialog");
                if (previous != null) {
                    getChildFragmentManager().beginTransaction().remove(previous).commit();
                }
                SongsIncludeExclueFragment.newInstance(item).
                        show(getChildFragmentManager(), "dialog");
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new ScrollListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height while fading it out, then sets it to
                // GONE only when the animation ends so the motion is visible.
                fab.animate().translationY(fab.getHeight()).alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        fab.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onShow() {
                // Sets the button to VISIBLE as the animation starts; otherwise a GONE button
                // would not be seen sliding back in.
                fab.animate().translationY(0).alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fab.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        // The first load is requested only after the adapter exists, because showFolders calls
        // adapter.notifyDataSetChanged.
        presenter.loadExcludeFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            if (FeatureFlags.cacheEnabled) {
                // The ad is only added while the list is empty and the check getUserVisibleHint() passes.
                if (folders.isEmpty() && getUserVisibleHint()) {
                    AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);

                    if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        this.folders.clear();
        if (folders != null)
            this.folders.addAll(folders);
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            refreshAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity) getBaseActivity()).updateSaveItemVisibility(isFoldersEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty selection only produces a toast. Otherwise the adapter's live selection list goes
     * to the presenter, and onShowFolderSuccess clears it afterward.
     */
    public void includeSelectedFolders() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            MediaUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }
        List<Folder> folders = adapter.getSelectedFolders();
        presenter.includeFolders(folders);
    }

    public boolean isFoldersEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void onShowFolderSuccess() {
        try {
            if (adapter.getSelectedFolders().size() > 1)
                MediaUtils.showToast(context, R.string.msg_show_folder_successfully);
            else {
                Folder folder = adapter.getSelectedFolders().get(0);
                MediaUtils.showToast(context, "'" + folder.getName() + "' " + LocaleHelper.applyLocale(context).getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, and detaching stops presenter callbacks and event
        // delivery to a view that no longer exists.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void onClickAddFolder(View v) {
        IncludeFoldersFragment fragment = IncludeFoldersFragment.newInstance();
        FragmentUtils.addFragment(fragment, true, "FOLDER_INCLUDE", getBaseActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }
}
