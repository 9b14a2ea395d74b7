/*
 * Lists the folders returned by the DAO's include-folder query and lets the user hide them, either
 * one at a time from a row action or as the adapter's current selection. The fragment creates its
 * presenter in onCreate and attaches itself as the view. setupViews then builds the adapter over
 * the shared folders list and asks the presenter to load. The presenter calls back showFolders,
 * which refills that list in place, switches the empty state and ads, and updates the host
 * activity's save item. Excluding goes through the presenter, which reports back through
 * onFoldersExcluded so the toast can describe what was hidden.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.include;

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
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.exclude.AbstractExcludeFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.ExcludeSongActivity;
import com.lorvovia.kmmusicplayer.ui.exclude.SongsIncludeExclueFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.item.FolderActionListener;
import com.lorvovia.kmmusicplayer.ui.exclude.item.FolderSelectAdapter;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends AbstractExcludeFragment implements IncludeFoldersView {
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    /**
     * Holds the bindings made in onCreateView; they are released in onDestroyView.
     */
    private Unbinder unbinder;
    private Context context;
    private FolderSelectAdapter folderAdapter;
    /**
     * Backing list shared with folderAdapter. showFolders changes it in place rather than
     * replacing it, so the adapter sees the current items after notifyDataSetChanged.
     */
    private List<Folder> folders = new ArrayList<>();
    private IncludeFoldersPresenter presenter;

    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        // The presenter is created and attached here, before any view exists, and is detached in
        // onDestroyView. setupViews relies on it already being present when it calls
        // loadIncludeFolders.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // The add button from the shared layout is hidden on this screen.
        fab.setVisibility(View.GONE);
        folderAdapter = new FolderSelectAdapter(context, folders, false, new FolderActionListener() {
            @Override
            public void onFolderShow(int position, Folder folder) {
                // A row's show action excludes just that one folder, wrapped in a one-element list
                // because excludeFolders takes a list.
                List<Folder> list = new ArrayList<>();
                list.add(folder);
                presenter.excludeFolders(list);
            }

            @Override
            public void onFolderInfo( int position, Folder folder) {
                // The song dialog opens only when the folder has songs; an empty folder gets a
                // toast instead.
                if (folder.getSongList().size() > 0) {
                    // Any dialog still tagged "dialog" is removed first, so a second tap does not
                    // stack another copy on the child fragment manager.
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        getChildFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    MediaUtils.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(folderAdapter);
        // Loading starts only after the adapter is attached, because the presenter can call
        // showFolders right away and showFolders ends with folderAdapter.notifyDataSetChanged().
        presenter.loadIncludeFolders();
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }


    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            // The banner is attached only while the list is empty and this tab is visible to the
            // user. The placeholder image is hidden while the banner is visible and shown
            // otherwise, so the two do not overlap. Exceptions from the ad views are printed and
            // swallowed.
            if (FeatureFlags.cacheEnabled && folders.isEmpty() && getUserVisibleHint()) {
                AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
                if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showFolders(List<Folder> f) {
        // A null list from the presenter is treated as empty: the backing list stays cleared,
        // which selects the empty-state branch below.
        folders.clear();
        if (f != null) {
            folders.addAll(f);
        }
        // When the list is empty, the text, image and ad container are shown and refreshAds may
        // place a banner. Otherwise all three are hidden.
        if(folders.size() == 0){
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            refreshAds();
        }else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // The cast assumes the host is ExcludeSongActivity; the save item's visibility follows
        // whether the list is empty.
        ExcludeSongActivity activity = (ExcludeSongActivity)getBaseActivity();
        activity.updateSaveItemVisibility(isFolderListEmpty());

        folderAdapter.notifyDataSetChanged();
    }

    public void excludeSelected() {
        // An empty selection only shows a toast and sends nothing to the presenter.
        if (folderAdapter != null && folderAdapter.getSelectedFolders().isEmpty()) {
            MediaUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        List<Folder> list = folderAdapter.getSelectedFolders();
        presenter.excludeFolders(list);
    }

    public boolean isFolderListEmpty(){
        return folders.isEmpty();
    }

    @Override
    protected boolean handleBackPress() {
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void onFoldersExcluded() {
        try {
            // More than one selected folder gives a generic message. Otherwise the first selected
            // folder's name is quoted; a folder named Podcasts gives 'Podcasts' followed by the
            // hidden-folder text. Exceptions here are printed, and the selection is cleared either
            // way.
            if(folderAdapter.getSelectedFolders().size() > 1){
                MediaUtils.showToast(context,R.string.msg_hiden_folder_successfully);
            }else {
                Folder folder = folderAdapter.getSelectedFolders().get(0);
                MediaUtils.showToast(context, "'"+folder.getName()+"' "+getString(R.string.txt_hidden_folder));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        folderAdapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        // Bindings are released before the presenter is detached. Detaching also unregisters the
        // presenter from EventBus, so events no longer reload into this view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
