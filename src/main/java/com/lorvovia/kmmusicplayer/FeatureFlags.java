package com.lorvovia.kmmusicplayer;

/**
 * Compile-time switches parsed from string literals.
 */
public final class FeatureFlags {

    /**
     * Values: sdkEnabled, cacheEnabled and adsEnabled are true, debugEnabled is false.
     */
    public static final boolean sdkEnabled = Boolean.parseBoolean("true");
    public static final boolean cacheEnabled = Boolean.parseBoolean("true");
    public static final boolean debugEnabled = Boolean.parseBoolean("false");
    public static final boolean adsEnabled = Boolean.parseBoolean("true");

}
