/*
 * Event kinds carried by ActionMessage; BACKGROUND_CHANGED is its only value.
 */
package com.lorvovia.kmmusicplayer.events;

public enum BackgroundEvent {
    BACKGROUND_CHANGED,
}
