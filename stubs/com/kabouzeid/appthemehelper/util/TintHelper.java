// Stand-in for app-theme-helper's TintHelper (not served): tints a drawable through DrawableCompat.
package com.kabouzeid.appthemehelper.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class TintHelper {

    public static Drawable createTintedDrawable(Drawable drawable, int color) {
        if (drawable == null) return null;
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
