package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.Context;

/**
 * Whether MultiPlayer chains the next track (gapless playback); the app has no setting for it, so
 * it is off.
 */
public class GaplessSettings {

    private static final GaplessSettings INSTANCE = new GaplessSettings();

    public static GaplessSettings getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }
}
