package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.Context;

import com.utility.SharedPreference;

/**
 * Whether MultiPlayer chains the next track (gapless playback); off unless the preference is set.
 */
public class GaplessSettings {

    private static final String GAPLESS_PLAYBACK = "com.lorvovia.kmmusicplayerGAPLESS_PLAYBACK";

    private final Context context;

    private GaplessSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GaplessSettings getInstance(Context context) {
        return new GaplessSettings(context);
    }

    public boolean isEnabled() {
        return SharedPreference.getBoolean(context, GAPLESS_PLAYBACK, false);
    }
}
