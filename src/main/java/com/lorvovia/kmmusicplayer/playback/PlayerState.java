/*
 * Names the lifecycle states a media player moves through, from idle to completed.
 */
package com.lorvovia.kmmusicplayer.playback;

public enum PlayerState {
    IDLE,
    RELEASE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    COMPLETED
}
