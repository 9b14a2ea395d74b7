// Stand-in for the com.media.lib settings (not served): the language of the library's prompts, of which the stand-in shows none.
package com.media.lib;

import java.util.Locale;

public class MediaLibConfig {

    public static void setLocale(Locale newLocale) {
    }
}
