package com.lorvovia.kmmusicplayer.utils;

import com.lorvovia.kmmusicplayer.R;

/**
 * The built-in backgrounds of the player screen.
 */
public class WallpaperResources {

    public static final Integer[] WALLPAPERS = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6
    };
}
