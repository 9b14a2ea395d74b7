package com.lorvovia.kmmusicplayer.events;

import com.lorvovia.kmmusicplayer.playback.PlayerState;

/**
 * Holder exposing a PlayerState; MusicService posts one on each state change.
 */
public class ItemHolder {

    private PlayerState item;

    public ItemHolder(PlayerState item) {
        this.item = item;
    }

    public PlayerState getItem() {
        return item;
    }
}
