/*
 * Dialog listing the songs of one folder, which is passed in as a Parcelable argument.
 * onCreateView binds the views, reads the folder, sets the title and applies the theme.
 * onViewCreated then builds the adapter over the songs list and loads that folder's songs from the
 * database in the sort order set in SettingsStore. updateSongs refills that same list in place and
 * switches between the list and the empty-state views. While resumed, the fragment listens to
 * playback events from a FragmentHost activity, and most events redraw the rows.
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment listing the songs in a folder.
 */
public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    /**
     * The list the adapter reads; it is cleared and refilled, never replaced, so the adapter
     * always sees the current contents.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    private Context context;
    /**
     * The theme last painted on the background, which lets applyTheme skip rebuilding an unchanged
     * gradient.
     */
    private AppTheme lastTheme;
    private Folder folder;

    private Unbinder unbinder;

    /**
     * STYLE_NO_TITLE removes the dialog's title bar, and theme 0 keeps the default theme.
     */
    public static SongsIncludeExclueFragment newInstance(Folder disc) {
        Bundle args = new Bundle();
        args.putParcelable("folder", disc);
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height wraps the content; this happens in onStart because
            // the dialog window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_include_exclude_detail_songs,
                container, false);
        unbinder = ButterKnife.bind(this, v);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        context = getActivity();
        Bundle args = getArguments();
        // Precondition: the arguments hold the folder, as newInstance guarantees; a fragment built
        // without it fails on getName below.
        folder = args.getParcelable("folder");
        // For a folder named Rock, the title reads the title resource text followed by 'Rock' in
        // single quotes.
        tvTitleDialogSongInFolder.setText(getString(R.string
                .s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        // Selected state is what lets a marquee-ellipsized TextView scroll.
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before reloadSongs, because updateSongs notifies it.
        setupRecyclerView();
        reloadSongs();
    }

    /**
     * Sort key and direction are read on every call, so a reload picks up changed settings.
     */
    public void reloadSongs() {
        updateSongs(DatabaseManager.getInstance().getHelper()
                .getSongListInFolder(folder.getId(), SettingsStore.getSongSort(context),
                        SettingsStore.isSongSortAscending(context)));
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
                .VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    @Override
    public void onResume() {
        // Only a FragmentHost activity delivers playback events. The refresh on resume shows any
        // playback change missed while paused.
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).addPlaybackListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).removePlaybackListener(this);
        }
    }

    // update empty state visibility based on ad and data state
    public void updateNoDataView() {
        try {
            // Acts only when caching is on, the list is empty and the fragment is user-visible.
            // The icon shows when the shared empty banner is missing or not visible, and is hidden
            // when the banner is shown.
            if (FeatureFlags.cacheEnabled) {
                if (songs.isEmpty() && getUserVisibleHint()) {
                    AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
                    if (AdManager.emptyBanner == null || AdManager.emptyBanner.getVisibility() != View
                            .VISIBLE) {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    } else {
                        ivSongNoSong.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so empty-state handling never crashes the dialog.
            e.printStackTrace();
        }
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Runs after all three views are shown, so the banner check can then hide the icon
            // again.
            updateNoDataView();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    public void updateSongs(final List<Song> newSongs) {
        songs.clear();
        // A null list counts as empty: songs is left cleared and the empty-state views are shown.
        if (newSongs != null) {
            songs.addAll(newSongs);
        }
        songAdapter.notifyDataSetChanged();
        setEmptyViewVisible(songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected void applyTheme(View container) {
        AppTheme newTheme = ThemeManager.getInstance().getSelectedTheme();
        // An equal theme returns early. lastTheme is recorded only when a container is painted, so
        // a null container does not mark the theme as applied.
        if (lastTheme != null && newTheme.equals(lastTheme)) {
            return;
        }
        if (container != null) {
            this.lastTheme = newTheme;
            container.setBackground(MediaUtils.createGradient(context,
                    newTheme.startColor, newTheme.endColor));
        }
    }

    @Override
    public void onServiceConnected() {
        // Every listener event except shuffle and repeat mode changes redraws all rows through
        // refreshAdapter.
        refreshAdapter();
    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();
    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();
    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();
    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();
    }

    @Override
    public void onShuffleModeChanged() {
    }

    /**
     * The play state changes the row icon; shuffle and repeat mode do not change what the list shows.
     */
    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {
    }

    private void refreshAdapter() {
        // Guards against events that arrive before setupRecyclerView has built the adapter. All
        // rows are redrawn, not just the changed one.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }
}
