package com.lorvovia.kmmusicplayer.ui.base;

import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;

/**
 * Fragment that refreshes its song adapter on playback events from its {@link FragmentHost}
 */
public class BaseSongListFragment extends BaseFragment implements PlaybackListener {

  protected SongAdapter adapter;

  @Override
  public void onResume() {
    // Registers with the host and refreshes at once, so the adapter catches changes missed while
    // it was not listening.
    if (getActivity() instanceof FragmentHost) {
      ((FragmentHost) getActivity()).addPlaybackListener(this);
      // addPlaybackListener does not drop duplicates, so onResume twice without onPause doubles every refresh.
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

  @Override
  public void onServiceConnected() {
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
  public void onPlayStateChanged() {
    refreshAdapter();
  }

  @Override
  public void onMediaStoreChanged() {
    refreshAdapter();
  }

  /**
   * Repeat-mode and shuffle-mode events do not refresh the adapter.
   */
  @Override
  public void onRepeatModeChanged() {

  }

  @Override
  public void onShuffleModeChanged() {

  }

  private void refreshAdapter(){
    // adapter stays null until a subclass assigns it; events before that are ignored.
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }
}
