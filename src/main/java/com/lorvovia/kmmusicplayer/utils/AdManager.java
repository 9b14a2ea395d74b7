package com.lorvovia.kmmusicplayer.utils;

import com.google.android.gms.ads.AdView;

/**
 * The ad views that MainActivity loads once and the other screens reuse.
 */
public class AdManager {

    /** Bottom banner shared by the player, theme, playlist and exclude screens. */
    public static AdView bannerAdView;
    /** Medium banner of the empty list pages. */
    public static AdView emptyBanner;
    /** Medium banner of the player's artwork page. */
    public static AdView playerBanner;
    /** Medium banner of the exit dialog. */
    public static AdView exitDialogBanner;
}
