/*
 * Shows the songs of one folder, named by the path passed to newInstance, and lets the user play,
 * shuffle, sort and open a menu for them. The presenter resolves the path to a Folder and calls
 * showFolder. showFolder then queries the DAO directly for that folder's songs in the current sort
 * order and refills the shared songs list that the SongAdapter displays. Pull-to-refresh and
 * presenter events both go through the same load, and an empty result closes the screen shortly
 * afterwards.
 */
package com.lorvovia.kmmusicplayer.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.actions.SortPopup;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseSongListFragment;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseSongListFragment implements FolderDetailsView {
    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;

    private Context context;
    private Unbinder unbinder;
    private SortPopup sortMenu;
    /**
     * Shared with the adapter and passed to MusicPlayer and the song menu, so a position from an
     * adapter click indexes straight into it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private FolderDetailsPresenter presenter;
    private SongContextMenu songMenu;
    private String folderPath;
    private GreenDAOHelper daoHelper;


    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // getArguments() is non-null only when the fragment was built through newInstance. The
        // path may still be null, and the presenter's loadFolder then does nothing.
        folderPath = getArguments().getString("folderPath");
        daoHelper = DatabaseManager.getInstance().getHelper();
        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The sort popup is built together with the view, so the sort button's click handler can
        // use it.
        sortMenu = new SortPopup(context);

        return view;
    }

    @OnClick(R.id.btn_sort_list) void sortListSong (View v) {
        sortMenu.showSortMenu(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @OnClick(R.id.btn_shuft_list) void shuffAllSong() {
        // Shuffles exactly the list currently on screen.
        MusicPlayer.shuffleAll(songs, true);
    }

    public void setupViews() {
        // adapter is not declared in this class; it comes from BaseSongListFragment.
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);
        // The first load runs here, and the swipe-to-refresh listener below repeats the same call.
        presenter.loadFolder(folderPath);

        swipeRefreshFolderDetail.setOnRefreshListener(() -> {
            presenter.loadFolder(folderPath);
        });
        btnShuffleAll.setVisibility(View.VISIBLE);

    }

    @Override
    public void showFolder(Folder folder) {
        // The swipe spinner is stopped first, whatever the loaded result turns out to be.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        // The list is cleared before the null check, so a null folder leaves the screen empty.
        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());
            // Songs are fetched by folder id, using the sort field and direction from settings; a
            // null result is treated as an empty list.
            List<Song> list = daoHelper.getSongListInFolder(folder.getId(),
                    SettingsStore.getSongSort(context),
                    SettingsStore.isSongSortAscending(context));
            if (list == null) {
                list = new ArrayList<>();
            }
            songs.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // An empty folder closes the screen after 250 ms, but only while the fragment is still
        // added.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> onBack(), 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position is passed as the start index into songs, so it must match the adapter's order.
        MusicPlayer.playAll(songs, position, true);
    }

    @Override
    public void onSongMoreClick(View view, Song song, int position) {
        if (songMenu == null) {
            // The context menu is created on first use and reused after that.
            songMenu = new SongContextMenu(context, getChildFragmentManager());
        }
        songMenu.showMenu(view, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back) void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Gives the root a click handler that does nothing, so taps on the container are consumed
     * here.
     */
    @OnClick(R.id.root_container) void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        // Bindings are dropped, then the presenter is detached, which also unregisters it from
        // EventBus.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
