/*
 * Names the eleven song menu actions as constants; no behavior is attached here.
 */
package com.lorvovia.kmmusicplayer.actions;

public enum SongMenuAction {
    PLAY,
    PLAY_NEXT,
    SHUFFLE_ALL,
    ADD_TO_QUEUE,
    ADD_TO_PLAY_LIST,
    ADD_TO_FAVORITES,
    RENAME,
    EXCLUDE,
    SHARE,
    DELETE,
    SMARTSHARE
}
