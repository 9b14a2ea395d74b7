/*
 * Shows the playback queue inside the player screen and keeps it in step with playback. The
 * fragment owns one songs list, refills it from MusicPlayer.getQueue(), and shares it with a
 * PlayingAdapter. PlayerActivity's playback callbacks, registered in onViewCreated and removed in
 * onDestroyView, all funnel into refreshSongs, except the one for repeat mode. An EventBus
 * ItemHolder event does the same refill and scrolls to the current song. A layout listener also
 * scrolls to the current song when the list's bottom edge moves by a moderate amount.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.ItemHolder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements PlaybackListener {

    /**
     * One list for the fragment's whole life. refreshSongs and onMessageEvent clear and refill it,
     * and the adapter holds this same instance, so a notify is all the adapter needs.
     */
    private List<Song> songs = new ArrayList<>();
    @BindView(R.id.rv_playing_songs)
    RecyclerView rvPlayingSongs;
    private Unbinder unbinder;
    private Context context;
    /**
     * Null until the first refreshSongs after a view exists, and set back to null in
     * onDestroyView.
     */
    private PlayingAdapter adapter;

    // New instance
    public static PlayingListFragment newInstance() {
        // No arguments are put in this bundle, and nothing in this class reads them.
        Bundle args = new Bundle();

        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's life and cast to PlayerActivity in onViewCreated and
        // onDestroyView, so the host must be a PlayerActivity.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Get layout and bind references
        View view = inflater.inflate(R.layout.fragment_playing_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView(); registering twice on the default bus throws, so
        // the two must stay paired.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PlayerActivity) context).addPlaybackListener(this);

        // Needs rvPlayingSongs, which is bound only in onCreateView, so this first fill cannot
        // move any earlier.
        refreshSongs();

        // Add auto scroll to current song
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // If the list height changed moderately, scroll to current item
                int heightDiffTmp = oldBottom - bottom;
                // oldBottom minus bottom is how far the bottom edge moved. Going from 1200 to 1100
                // gives 100, which scrolls. The first layout, from 0 to 1100, gives 1100 and does
                // not scroll, and neither does a 30-pixel change.
                if (Math.abs(heightDiffTmp) > 50 && Math.abs(heightDiffTmp) < 200) {
                    // An index of 0 or below skips the scroll.
                    if (MusicPlayer.getCurrentIndex() > 0) {
                        ((LinearLayoutManager) rvPlayingSongs.getLayoutManager())
                                .scrollToPositionWithOffset(MusicPlayer.getCurrentIndex(), 0);
                    }
                }
            }
        });
    }



    /**
     * Rereads the queue into the shared list, then either creates the adapter or notifies it. It
     * then scrolls to the current song when that row sits at or past the edge of the visible
     * range.
     */
    private void refreshSongs() {
        songs.clear();
        songs.addAll(MusicPlayer.getQueue());

        // Adapter and layout manager are created once per view; later calls only notify, which
        // keeps the scroll position.
        if (adapter == null) {
            adapter = new PlayingAdapter(context, songs);
            // The casts to LinearLayoutManager below and in the layout listener rely on this being
            // the only layout manager ever set.
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Check current LayoutManager
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)
                rvPlayingSongs.getLayoutManager();

        int currentIndex = MusicPlayer.getCurrentIndex();

        // Scrolls only when getShuffleMode() returns 0 and the current index is above 0.
        if (MusicPlayer.getShuffleMode() == 0 &&
                currentIndex > 0) {
            // Scroll to current song if its position not visible
            if (mLayoutManager.findLastVisibleItemPosition() < currentIndex + 1 ||
                    mLayoutManager.findFirstVisibleItemPosition() > currentIndex - 1) {
                // Take currentIndex 10. With rows 3 to 8 visible, 8 < 11, so it scrolls. With rows
                // 5 to 15 visible, neither test holds and the list stays put. With rows 10 to 20
                // visible, 10 > 9, so row 10 is pinned to the top.
                mLayoutManager.scrollToPositionWithOffset(currentIndex, 0);
            }
        }
    }

    // PlaybackListener
    @Override
    public void onServiceDisconnected() {
        refreshSongs();
    }

    @Override
    public void onServiceConnected() {
        refreshSongs();
    }

    @Override
    public void onQueueChanged() {
        refreshSongs();
    }

    /**
     * No row shows anything about repeat mode, so the list is left alone.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onPlayingMetaChanged() {
        refreshSongs();
    }

    @Override
    public void onPlayStateChanged() {
        // Needed for the indicator: on each bind the adapter picks the animated or the still icon
        // from MusicPlayer.isPlaying().
        refreshSongs();
    }


    @Override
    public void onShuffleModeChanged() {
        refreshSongs();
    }
    @Override
    public void onMediaStoreChanged() {
        refreshSongs();
    }
    // Event Bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemHolder event) {
        // Refills the list the adapter shares, so later refreshSongs calls stay shown.
        songs.clear();
        // Unlike refreshSongs, this scrolls whenever the index is above 0, whatever the shuffle
        // mode or the visible range.
        songs.addAll(MusicPlayer.getQueue());
        adapter.notifyDataSetChanged();
        // Scroll to the current song
        if (rvPlayingSongs != null && MusicPlayer.getCurrentIndex() > 0) {
            ((LinearLayoutManager) rvPlayingSongs.getLayoutManager())
                    .scrollToPositionWithOffset(MusicPlayer.getCurrentIndex(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvPlayingSongs, so nothing after this point may touch the list view.
        unbinder.unbind();
        ((PlayerActivity) context).removePlaybackListener(this);
        EventBus.getDefault().unregister(this);
        // The next view gets its own adapter and layout manager, as the first one did.
        adapter = null;
    }

}
