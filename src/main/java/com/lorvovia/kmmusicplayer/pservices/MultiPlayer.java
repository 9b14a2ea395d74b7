/*
 * Plays a track through a current MediaPlayer and, when gapless playback is enabled, keeps a
 * second player prepared and chained with setNextMediaPlayer so the next track starts without a
 * gap. setDataSource prepares the current track synchronously and drops any queued next one;
 * setNextDataSource then prepares the follow-up. When a track ends, onCompletion promotes the next
 * player and reports onTrackChanged, or reports onPlaybackComplete if none was queued. Optional
 * volume fades run on a daemon Timer that steps a shared volume field between 0 and 1 in 0.02
 * steps every 100 ms.
 */
package com.lorvovia.kmmusicplayer.pservices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.pservices.playback.PlaybackPlayer;
import com.lorvovia.kmmusicplayer.pservices.playback.PlaybackPlayer.PlaybackCallback;
import com.lorvovia.kmmusicplayer.pservices.util.GaplessSettings;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MultiPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, PlaybackPlayer {

    public static final String TAG = "a";

    private PlaybackCallback mCallback;

    /**
     * Replaced on error and on gapless handoff, so a saved reference can end up pointing at a
     * released player.
     */
    private MediaPlayer mCurrentMediaPlayer = new MediaPlayer();
    private MediaPlayer mNextMediaPlayer;

    private Context mContext;
    /**
     * True only while the current player is prepared and not reset or failed; duration and
     * position return -1 otherwise.
     */
    private boolean mIsInitialized = false;

    /**
     * Both are replaced on each fade, and the old pair is cancelled first so a new fade takes over
     * from any running one.
     */
    private Timer fadeTimer;
    private TimerTask fadeTask;

    /**
     * Fade level between 0 and 1, written by the timer thread and by fadeIn and fadeOut.
     */
    private float volume = 0.0f;

    public MultiPlayer(final Context context) {
        mContext = context;
        mCurrentMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    @Override
    public boolean setDataSource(final String path) {
        // Cleared first so the player counts as unprepared while preparePlayer runs and after it
        // fails.
        mIsInitialized = false;

        mIsInitialized = preparePlayer(mCurrentMediaPlayer, path);

        if (mIsInitialized) {
            // Any next player was queued behind the previous track, so it is dropped and must be
            // queued again with setNextDataSource.
            setNextDataSource(null);
        }

        return mIsInitialized;
    }

    /**
     * Resets the player and prepares it synchronously, so this blocks until the source is ready.
     * Any exception, such as a missing file or a bad URI, yields false with no listeners attached.
     */
    private boolean preparePlayer(final MediaPlayer player, final String path) {
        if (mContext == null) {
            return false;
        }
        try {
            player.reset();
            player.setOnPreparedListener(null);
            if (path.startsWith("content://")) {
                player.setDataSource(mContext, Uri.parse(path));
            } else {
                player.setDataSource(path);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
        } catch (Exception e) {
            return false;
        }
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Announces the audio session so equalizer apps can attach effects; the id is the current
        // player's, which the next player shares because setNextDataSource sets it before
        // preparing.
        final Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, mContext.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        mContext.sendBroadcast(intent);
        return true;
    }

    @Override
    public void setNextDataSource(final String path) {
        if (mContext == null) {
            return;
        }
        try {
            // Unchaining first keeps the current player from handing off to a player that is about
            // to be released; IllegalStateException means the current player isn't usable, so
            // nothing else is changed.
            mCurrentMediaPlayer.setNextMediaPlayer(null);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "Next media player is current one, continuing");
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media player not initialized!");
            return;
        }
        if (mNextMediaPlayer != null) {
            mNextMediaPlayer.release();
            mNextMediaPlayer = null;
        }
        // A null path only clears the queued player.
        if (path == null) {
            return;
        }
        // With gapless off no next player is made, so the end of a track falls to
        // onPlaybackComplete.
        if (GaplessSettings.getInstance(mContext).isEnabled()) {
            mNextMediaPlayer = new MediaPlayer();
            mNextMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
            // Sharing the session id keeps attached effects on the same session after the handoff.
            mNextMediaPlayer.setAudioSessionId(getAudioSessionId());
            if (preparePlayer(mNextMediaPlayer, path)) {
                try {
                    mCurrentMediaPlayer.setNextMediaPlayer(mNextMediaPlayer);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                    // A player that failed to chain is released so onCompletion won't promote it.
                    if (mNextMediaPlayer != null) {
                        mNextMediaPlayer.release();
                        mNextMediaPlayer = null;
                    }
                }
            } else {
                if (mNextMediaPlayer != null) {
                    mNextMediaPlayer.release();
                    mNextMediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean isPrepared() {
        return mIsInitialized;
    }

    @Override
    public boolean start() {
        // Returns false if the player can't start; the fade begins only after playback has
        // started.
        try {
            mCurrentMediaPlayer.start();
            fadeIn();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void reset() {
        mCurrentMediaPlayer.reset();
        mIsInitialized = false;
    }

    @Override
    public void release() {
        reset();
        // A running fade would keep stepping a released player, which throws, so it never ends.
        if (fadeTimer != null) fadeTimer.cancel();
        mCurrentMediaPlayer.release();
        if (mNextMediaPlayer != null) {
            mNextMediaPlayer.release();
        }
    }

    @Override
    public boolean pause() {
        try {
            mCurrentMediaPlayer.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mIsInitialized && mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        if (!mIsInitialized) {
            return -1;
        }
        try {
            return mCurrentMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int getPosition() {
        if (!mIsInitialized) {
            return -1;
        }
        try {
            return mCurrentMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int seekTo(final int whereto) {
        try {
            mCurrentMediaPlayer.seekTo(whereto);
            return whereto;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public boolean setVolume(final float vol) {
        try {
            mCurrentMediaPlayer.setVolume(vol, vol);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getAudioSessionId() {
        return mCurrentMediaPlayer.getAudioSessionId();
    }

    /**
     * The failed player is released and replaced by a fresh, unprepared one with the same wake
     * mode, so later calls reach a live object and isPrepared stays false until setDataSource
     * succeeds again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mIsInitialized = false;
        mCurrentMediaPlayer.release();
        mCurrentMediaPlayer = new MediaPlayer();
        mCurrentMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        // Tell the user the file can't be played
        if (mContext != null) {
            MediaUtils.showToast(mContext, R.string.unplayable_file);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A handoff happens only for the current player with a queued successor; MediaPlayer has
        // already started that successor, so only the references are swapped, and the next slot
        // stays empty until setNextDataSource is called again.
        if (mp == mCurrentMediaPlayer && mNextMediaPlayer != null) {
            mIsInitialized = false;
            mCurrentMediaPlayer.release();
            mCurrentMediaPlayer = mNextMediaPlayer;
            mIsInitialized = true;
            mNextMediaPlayer = null;
            if (mCallback != null) {
                mCallback.onTrackChanged();
            }
        } else {
            if (mCallback != null) {
                mCallback.onPlaybackComplete();
            }
        }
    }

    public void fadeIn() {
        // Fades only when the setting is on and the track is longer than 10 s.
        if (!SettingsStore.isOnOffFadeVolume(mContext) || mCurrentMediaPlayer.getDuration() <= 10000) return;
        volume = 0.0f;
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer.purge();
        }
        fadeTimer = new Timer(true);
        // Example: 1/50 gives 0.02 per tick, and ticks come every 100 ms after a 100 ms delay, so
        // the climb from 0 to 1 takes about 50 ticks, roughly 5 seconds.
        final float step = 1.0f / 50;
        if (fadeTask != null)
            fadeTask.cancel();
        fadeTask = new TimerTask() {
            @Override
            public void run() {
                // The player gets the level from before the increment, so the first tick sets
                // silence.
                stepUp(step);
                Log.i("AAAAAAAAAA", "VOLUMN: " + volume);
                if (volume >= 1) {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                    fadeTask.cancel();
                }
            }
        };
        fadeTimer.schedule(fadeTask, 100, 100);
    }

    @Override
    public void fadeOut() {
        if (!SettingsStore.isOnOffFadeVolume(mContext) || mCurrentMediaPlayer.getDuration() <= 10000) return;
        // Starts from full volume and ramps down over about 5 s; this only lowers volume and does
        // not pause or stop the player.
        mCurrentMediaPlayer.setVolume(1f, 1f);
        volume = 1.0f;
        final float step = 1.0f / 50;
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer.purge();
        }
        fadeTimer = new Timer(true);
        if (fadeTask != null)
            fadeTask.cancel();
        fadeTask = new TimerTask() {
            @Override
            public void run() {
                stepDown(step);
                if (volume <= 0) {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                    fadeTask.cancel();
                    // Once silent, full volume is restored so the next playback through this
                    // player is not muted.
                    volume = 1.0f;
                    mCurrentMediaPlayer.setVolume(volume, volume);
                }
            }
        };
        fadeTimer.schedule(fadeTask, 100, 100);
    }

    /**
     * An IllegalStateException is printed rather than thrown, so a player in a bad state doesn't
     * end the timer thread.
     */
    private void stepUp(float step) {
        try {
            mCurrentMediaPlayer.setVolume(volume, volume);
            volume += step;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors stepUp, lowering the level by one step after applying it.
     */
    private void stepDown(float step) {
        try {
            mCurrentMediaPlayer.setVolume(volume, volume);
            volume -= step;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
