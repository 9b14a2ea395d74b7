package com.lorvovia.kmmusicplayer.events;

import com.lorvovia.kmmusicplayer.playback.PlayerState;

/**
 * Holder exposing a PlayerState. This class never assigns the field, so getItem returns null
 * unless it is set elsewhere.
 */
public class ItemHolder {

    private PlayerState item;

    public PlayerState getItem() {
        return item;
    }
}
