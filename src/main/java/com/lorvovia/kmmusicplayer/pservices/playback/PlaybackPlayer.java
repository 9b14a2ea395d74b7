/*
 * Audio engine that MusicService drives: it opens a file with setDataSource, chains the following
 * one with setNextDataSource, and reacts through PlaybackCallback when the engine moves to the
 * chained song or finishes.
 */
package com.lorvovia.kmmusicplayer.pservices.playback;

/**
 * The audio engine MusicService plays through (MultiPlayer).
 */
public interface PlaybackPlayer {

    boolean setDataSource(String path);

    void setNextDataSource(String path);

    void setCallback(PlaybackCallback callback);

    boolean isPrepared();

    boolean start();

    void release();

    boolean pause();

    boolean isPlaying();

    int getDuration();

    int getPosition();

    int seekTo(int whereto);

    boolean setVolume(float vol);

    int getAudioSessionId();

    void fadeOut();

    interface PlaybackCallback {
        void onTrackChanged();

        void onPlaybackComplete();
    }
}
