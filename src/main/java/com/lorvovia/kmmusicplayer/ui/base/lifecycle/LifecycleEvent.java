package com.lorvovia.kmmusicplayer.ui.base.lifecycle;

/**
 * Activity lifecycle steps that BaseActivity forwards to its custom views.
 */
public enum LifecycleEvent {
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
