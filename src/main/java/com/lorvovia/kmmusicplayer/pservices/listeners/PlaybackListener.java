package com.lorvovia.kmmusicplayer.pservices.listeners;

/**
 * Callbacks of the playback service, fanned out by FragmentHost to its screens.
 */
public interface PlaybackListener {
    void onServiceConnected();

    void onServiceDisconnected();

    void onQueueChanged();

    void onPlayingMetaChanged();

    void onPlayStateChanged();

    void onRepeatModeChanged();

    void onShuffleModeChanged();

    void onMediaStoreChanged();
}
