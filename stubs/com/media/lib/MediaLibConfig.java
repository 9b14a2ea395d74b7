// Stand-in for the com.media.lib settings (not served): holds the locale its prompts would use.
package com.media.lib;

import java.util.Locale;

public class MediaLibConfig {

    private static Locale locale = Locale.getDefault();

    public static void setLocale(Locale newLocale) {
        if (newLocale != null) locale = newLocale;
    }
}
