/*
 * Binds to the music service through MusicPlayer and finishes as soon as the connection is made.
 * The token from bindToService is kept so onDestroy can release the binding.
 */
package com.lorvovia.kmmusicplayer.ui.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;

/**
 * Invisible screen opened at boot: it starts the music service and closes once bound.
 */
public class BindServiceActivity extends Activity {

    private MusicPlayer.PlaybackServiceToken serviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceToken = MusicPlayer.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // finish leads to onDestroy, which unbinds; a disconnect before that does nothing.
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, using the token stored in onCreate.
        MusicPlayer.unbindFromService(serviceToken);
        super.onDestroy();
    }
}
