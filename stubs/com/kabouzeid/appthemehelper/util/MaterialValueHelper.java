// Stand-in for app-theme-helper's MaterialValueHelper (not served): the material text colours from the support library.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class MaterialValueHelper {

    /** The secondary text colour, dark (dark = true, for a light background) or light (for a dark background). */
    public static int getSecondaryTextColor(Context context, boolean dark) {
        return ContextCompat.getColor(context, dark
                ? android.support.v7.appcompat.R.color.secondary_text_default_material_light
                : android.support.v7.appcompat.R.color.secondary_text_default_material_dark);
    }
}
