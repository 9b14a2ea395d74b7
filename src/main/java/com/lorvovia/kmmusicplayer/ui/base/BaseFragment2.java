package com.lorvovia.kmmusicplayer.ui.base;

import com.lorvovia.kmmusicplayer.pservices.PlaybackCallbacks.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.songs.SongAdapter;

/**
 * Fragment that refreshes its song adapter on playback events from its {@link FragmentHost}
 */
public class BaseFragment2 extends BaseFragment implements PlaybackListener {

  protected SongAdapter adapter;

  @Override
  public void B() {
    // Registers with the host and refreshes at once, so the adapter catches changes missed while
    // it was not listening.
    if (o() instanceof FragmentHost) {
      ((FragmentHost) o()).addListener(this);
      // addListener does not drop duplicates, so B() twice without C() doubles every refresh.
      refreshAdapter();
    }
    super.B();
  }

  @Override
  public void C() {
    super.C();
    if (o() instanceof FragmentHost) {
      ((FragmentHost) o()).removeListener(this);
    }
  }

  @Override
  public void onSongChanged() {
    refreshAdapter();
  }

  @Override
  public void onPlayStateChanged() {
    refreshAdapter();
  }

  @Override
  public void onPlaylistChanged() {
    refreshAdapter();
  }

  @Override
  public void onShuffleChanged() {
    refreshAdapter();
  }

  @Override
  public void onRepeatChanged() {
    refreshAdapter();
  }

  @Override
  public void onDataChanged() {
    refreshAdapter();
  }

  /**
   * Detach and queue events do not refresh the adapter.
   */
  @Override
  public void onPlayerDetached() {

  }

  @Override
  public void onQueueChanged() {

  }

  private void refreshAdapter(){
    // adapter stays null until a subclass assigns it; events before that are ignored.
    if (adapter != null)
      adapter.c();
  }
}
