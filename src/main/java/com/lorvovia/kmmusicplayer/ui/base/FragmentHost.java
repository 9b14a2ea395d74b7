/*
 * Base activity that binds to the music service on create and, once the service connects,
 * registers a broadcast receiver for six playback actions. The receiver turns each action into a
 * PlaybackListener callback on this activity, which passes it on to every registered listener,
 * such as song list fragments that add themselves in onResume. The receiver is unregistered on
 * disconnect or on destroy. The receiverRegistered flag keeps registration and unregistration
 * paired across these paths.
 */
package com.lorvovia.kmmusicplayer.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Wrapper Activity services and receiver for {@link BaseSongListFragment}
 */
public abstract class FragmentHost extends BaseActivity implements PlaybackListener {

  public static final String TAG = "d";

  /**
   * Events go out in the order listeners were added. The same listener may appear more than once
   * and then gets each event once per entry. Callbacks must not add or remove listeners, because
   * the for-each loops below would then throw ConcurrentModificationException.
   */
  private final ArrayList<PlaybackListener> listeners = new ArrayList<>();
  /**
   * Returned by bindToService and handed back to unbindFromService in onDestroy.
   */
  private MusicPlayer.PlaybackServiceToken serviceToken;
  private PlaybackReceiver playbackReceiver;
  /**
   * Tracks whether playbackReceiver is registered, so registering and unregistering stay paired
   * across repeated connects, disconnects and destroy.
   */
  private boolean receiverRegistered;
  /** The selected tab of the main pager; MainActivity sets it. */
  protected int currentTabPosition;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The connection callback calls onServiceConnected, which registers the receiver on first use.
    serviceToken = MusicPlayer.bindToService(this, new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        FragmentHost.this.onServiceConnected();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        FragmentHost.this.onServiceDisconnected();
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    MusicPlayer.unbindFromService(serviceToken);
    // The receiver is unregistered only if it is still registered, so destroy stays valid after
    // onServiceDisconnected has already unregistered it.
    if (receiverRegistered) {
      unregisterReceiver(playbackReceiver);
      receiverRegistered = false;
    }
  }

  public void addPlaybackListener(PlaybackListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public void removePlaybackListener(PlaybackListener listener) {
    if (listener != null) {
      // ArrayList.remove drops only the first matching entry, so a listener added twice needs two
      // removals.
      listeners.remove(listener);
    }
  }

  @Override
  public void onServiceConnected() {
    // A reconnect after a disconnect creates and registers a fresh receiver; a repeated connect
    // while still registered keeps the existing one.
    if (!receiverRegistered) {
      playbackReceiver = new PlaybackReceiver(this);
      final IntentFilter filter = new IntentFilter();
      filter.addAction("com.example.musicplayer.playstatechanged");
      filter.addAction("com.example.musicplayer.shufflemodechanged");
      filter.addAction("com.example.musicplayer.repeatmodechanged");
      filter.addAction("com.example.musicplayer.metachanged");
      filter.addAction("com.example.musicplayer.queuechanged");
      filter.addAction("com.example.musicplayer.mediastorechanged");

      registerReceiver(playbackReceiver, filter);
      receiverRegistered = true;
    }

    // Listeners are told about the connection even when the receiver was already registered.
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onServiceConnected();
      }
    }
  }

  @Override
  public void onServiceDisconnected() {
    // Clears the receiver, so broadcasts stop until the next onServiceConnected registers it again.
    if (receiverRegistered) {
      unregisterReceiver(playbackReceiver);
      receiverRegistered = false;
    }

    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onServiceDisconnected();
      }
    }
  }

  /**
   * This and the five event methods below pass the event to the listeners in list order; the
   * receiver calls them on the activity.
   */
  @Override
  public void onPlayingMetaChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onPlayingMetaChanged();
      }
    }
  }

  @Override
  public void onQueueChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onQueueChanged();
      }
    }
  }

  @Override
  public void onPlayStateChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onPlayStateChanged();
      }
    }
  }

  @Override
  public void onMediaStoreChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onMediaStoreChanged();
      }
    }
  }

  @Override
  public void onRepeatModeChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onRepeatModeChanged();
      }
    }
  }

  @Override
  public void onShuffleModeChanged() {
    for (final PlaybackListener listener : listeners) {
      if (listener != null) {
        listener.onShuffleModeChanged();
      }
    }
  }

  private static final class PlaybackReceiver extends BroadcastReceiver {

    /**
     * The weak reference lets the activity be collected while the receiver object is still
     * referenced; events arriving after that are dropped by the null check below.
     */
    private final WeakReference<FragmentHost> activityRef;

    public PlaybackReceiver(final FragmentHost activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final String action = intent.getAction();
      FragmentHost activity = activityRef.get();
      if (activity != null) {
        // Each of the six registered actions maps to one callback, and any other action is
        // ignored.
        switch (action) {
          case "com.example.musicplayer.metachanged":
            activity.onPlayingMetaChanged();
            break;
          case "com.example.musicplayer.queuechanged":
            activity.onQueueChanged();
            break;
          case "com.example.musicplayer.playstatechanged":
            activity.onPlayStateChanged();
            break;
          case "com.example.musicplayer.repeatmodechanged":
            activity.onRepeatModeChanged();
            break;
          case "com.example.musicplayer.shufflemodechanged":
            activity.onShuffleModeChanged();
            break;
          case "com.example.musicplayer.mediastorechanged":
            activity.onMediaStoreChanged();
            break;
        }
      }
    }
  }
}
