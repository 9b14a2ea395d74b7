/*
 * Static helpers that report the default display's size in pixels and load drawables, plain or
 * tinted, picking a loading path that works on both Lollipop-and-later and older Android versions.
 */
package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Fills a fresh Point with the width and height reported by the default display of the window
     * manager service.
     */
    public static Point getScreenSize(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Theme-aware loading on Lollipop and later; older versions go through the VectorDrawableCompat
     * call instead.
     */
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, theme);
        } else {
            return VectorDrawableCompat.create(resources, id, theme);
        }
    }

    /**
     * Loads the drawable with the context's own theme through getDrawable, then passes it to the
     * tint helper with the given color.
     */
    public static Drawable getTintedDrawable(Context context, int id, int color) {
        return com.kabouzeid.appthemehelper.util.TintHelper.createTintedDrawable(getDrawable(context.getResources(), id, context.getTheme()), color);
    }
}
