/*
 * Keeps the folder list's rows in step with playback. While resumed, the fragment registers with
 * its host activity as a playback listener. Most playback callbacks redraw every row through
 * notifyDataSetChanged, so song rows update their playing or paused marker; repeat and shuffle
 * changes leave the list unchanged.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;

public class FolderTreeFragment extends BaseFragment implements PlaybackListener {
    /**
     * May be null, in which case refreshAdapter does nothing.
     */
    protected FileMemoryAdapter adapter;

    @Override
    public void onResume() {
        // Registration and the refresh happen only when the activity is a FragmentHost. The
        // refresh redraws rows for playback changes made while the listener was removed during
        // pause.
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).addPlaybackListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    /**
     * Unregisters the listener registered in onResume(), so a detached fragment is not called back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).removePlaybackListener(this);
        }
    }

    @Override
    public void onServiceConnected() {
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
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onPlayStateChanged() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
