/*
 * Shows the playing controls over the keyguard. onCreate flags the window and puts a
 * PlayingPlayerView into the controls frame, and that view is a playback listener only between
 * service connect and disconnect.
 */
package com.lorvovia.kmmusicplayer.ui.lockscreen;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.ui.player.PlayingPlayerView;

/**
 * The player's controls over the lock screen.
 */
public class LockScreenActivity extends FragmentHost {

    private PlayingPlayerView playingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED makes this window appear on top of the lock screen instead of
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        playingView = new PlayingPlayerView(this);
        ((FrameLayout) findViewById(R.id.fr_player_controls)).addView(playingView);
    }

    @Override
    public void onServiceConnected() {
        addPlaybackListener(playingView);
        super.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        removePlaybackListener(playingView);
    }
}
