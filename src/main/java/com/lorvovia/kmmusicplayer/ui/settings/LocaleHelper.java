package com.lorvovia.kmmusicplayer.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * Keeps the language chosen in Settings ("auto" or a key of R.array.key_language_support such as
 * "pt-BR") and applies it to contexts.
 */
public class LocaleHelper {

    private static final String LANGUAGE = "com.lorvovia.kmmusicplayerLANGUAGE";

    public static String getLanguage(Context context) {
        return SharedPreference.getString(context, LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreference.setString(context, LANGUAGE, language);
    }

    /** The chosen locale; with "auto" the system's. */
    public static Locale getLocale(Context context) {
        String language = getLanguage(context);
        if ("auto".equalsIgnoreCase(language)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        String[] parts = language.split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
    }

    /**
     * Returns a context whose resources use the chosen language; with "auto" the context is
     * returned as it is, in the system's language.
     */
    public static Context applyLocale(Context context) {
        Locale locale = getLocale(context);
        Locale.setDefault(locale);
        if ("auto".equalsIgnoreCase(getLanguage(context))) return context;
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
