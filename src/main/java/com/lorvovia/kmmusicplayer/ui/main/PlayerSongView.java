/*
 * Keeps the mini bar in step with MusicPlayer. initView inflates the row, wires the buttons and
 * draws the current song once. Each playback callback then redraws either the whole row or just
 * the play/pause icon, reading title, artist and play state afresh from MusicPlayer's static calls
 * instead of caching them.
 */
package com.lorvovia.kmmusicplayer.ui.main;

import android.content.Intent;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.base.views.BaseCustomView;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

/**
 * The mini player bar under the main pager: the current song, play/pause and next. A tap opens
 * the player (request code 12, which MainActivity counts toward its interstitial).
 */
public class PlayerSongView extends BaseCustomView implements PlaybackListener {

    // Set in initView, which runs from the super constructor: no initialisers here.
    private TextView tvSongTitle;
    private TextView tvSongArtist;
    private ImageButton ibPlayPause;

    public PlayerSongView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_song, this, true);
        tvSongTitle = findViewById(R.id.tv_song_title);
        tvSongArtist = findViewById(R.id.tv_song_artist);
        ibPlayPause = findViewById(R.id.ib_play_pause);
        // The toggle reads isPlaying at click time, so it acts on the real state even if the icon
        // has not been refreshed yet.
        ibPlayPause.setOnClickListener(v -> {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.pause();
            } else {
                MusicPlayer.play();
            }
        });
        findViewById(R.id.ib_next).setOnClickListener(v -> MusicPlayer.playNext());
        setOnClickListener(v -> openPlayer());
        updateSong();
    }

    private void openPlayer() {
        // A cursorId of -1 marks the empty current song; the player then stays closed and a toast
        // explains why.
        if (MusicPlayer.getCurrentSong().cursorId == -1) {
            MediaUtils.showToast(getContext(), R.string.s_no_song_to_play);
            return;
        }
        getBaseActivity().startActivityForResult(new Intent(getBaseActivity(), PlayerActivity.class), 12);
    }

    private void updateSong() {
        Song song = MusicPlayer.getCurrentSong();
        // With no song the title shows the same message and the artist is blanked, so an older
        // song's artist does not linger.
        if (song.cursorId == -1) {
            tvSongTitle.setText(R.string.s_no_song_to_play);
            tvSongArtist.setText("");
        } else {
            tvSongTitle.setText(song.title);
            tvSongArtist.setText(song.artistName);
        }
        // Every song redraw also refreshes the icon, so callers of updateSong need not call
        // updatePlayState too.
        updatePlayState();
    }

    private void updatePlayState() {
        ibPlayPause.setImageResource(MusicPlayer.isPlaying() ? R.drawable.ic_pause_max : R.drawable.ic_play_max);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws after a configuration change so the row shows current text and icon.
        updateSong();
    }

    @Override
    public void onServiceConnected() {
        updateSong();
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onQueueChanged() {
        updateSong();
    }

    @Override
    public void onPlayingMetaChanged() {
        updateSong();
    }

    @Override
    public void onPlayStateChanged() {
        // A play/pause change only swaps the icon; title and artist stay as they are.
        updatePlayState();
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
    }

    @Override
    public void onMediaStoreChanged() {
        updateSong();
    }
}
