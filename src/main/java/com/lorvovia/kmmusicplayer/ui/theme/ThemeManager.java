/*
 * Process-wide holder of the theme list and the current theme, with the user's choice persisted as
 * JSON in shared preferences. getSelectedTheme loads the stored choice on first call and caches
 * it; setSelectedTheme updates both the cache and the stored value. The random entry is stored as
 * chosen but always resolves to a concrete theme in memory.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import com.google.gson.GsonBuilder;
import com.lorvovia.kmmusicplayer.BaseApplication;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemeManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ThemeManager instance;
    private AppTheme selectedTheme;
    /**
     * Order matters: the random entry must stay last, and ThemeAdapter pairs preview images with
     * these entries by index.
     */
    private List<AppTheme> themes = new ArrayList<AppTheme>() {{
        add(new AppTheme("theme_0", R.color.theme_0_left, R.color.theme_0_right, R.color.theme_0_right));
        add(new AppTheme("theme_1", R.color.theme_1_left, R.color.theme_1_right, R.color.theme_1_right));
        add(new AppTheme("theme_2", R.color.theme_2_left, R.color.theme_2_right, R.color.theme_2_right));
        add(new AppTheme("theme_3", R.color.theme_3_left, R.color.theme_3_right, R.color.theme_3_right));
        add(new AppTheme("theme_4", R.color.theme_4_left, R.color.theme_4_right, R.color.theme_4_right));
        add(new AppTheme("theme_5", R.color.theme_5_left, R.color.theme_5_right, R.color.theme_5_right));
        add(new AppTheme("theme_6", R.color.theme_6_left, R.color.theme_6_right, R.color.theme_6_right));
        add(new AppTheme("theme_7", R.color.theme_7_left, R.color.theme_7_right, R.color.theme_7_right));
        add(new AppTheme("theme_8", R.color.theme_8_left, R.color.theme_8_right, R.color.theme_8_right));
        add(new AppTheme("theme_9", R.color.theme_9_left, R.color.theme_9_right, R.color.theme_9_right));
        add(new AppTheme("theme_11", R.color.theme_11_left, R.color.theme_11_right, R.color.theme_11_right));
        add(new AppTheme("theme_12", R.color.theme_12_left, R.color.theme_12_right, R.color.theme_12_right));
        add(new AppTheme("theme_13", R.color.theme_13_left, R.color.theme_13_right, R.color.theme_13_right));
        add(new AppTheme("theme_14", R.color.theme_14_left, R.color.theme_14_right, R.color.theme_14_right));
        // Has no colors of its own; the methods below never keep it as the current theme.
        add(new AppTheme("theme_random", -1, -1, -1));

    }};

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public List<AppTheme> getThemes() {
        return themes;
    }


    public AppTheme getSelectedTheme() {
        if (selectedTheme == null) {
            selectedTheme = new GsonBuilder().create().fromJson(SharedPreference.getString(LocaleHelper.applyLocale(BaseApplication.appContext), "com.example.musicplayerTHEME_NEWSELECTED", new GsonBuilder().create().toJson(themes.get(0))), AppTheme.class);

            // The random entry is last in the list, so it is never picked itself
            if (selectedTheme.name.equals("theme_random")) {
                // With 15 entries, nextInt(14) yields 0 to 13, exactly the indexes of the real
                // themes; this happens once per process because the result is cached.
                selectedTheme = themes.get(new Random().nextInt(themes.size() - 1));
            }
        }

        return selectedTheme;
    }

    public void setSelectedTheme(AppTheme theme) {
        // The cache gets a concrete theme, but the stored JSON is the theme passed in, so choosing
        // random makes the next load after a restart pick again.
        selectedTheme = theme.name.equals("theme_random") ? themes.get(new Random().nextInt(themes.size() - 1)) : theme;
        SharedPreference.setString(LocaleHelper.applyLocale(BaseApplication.appContext), "com.example.musicplayerTHEME_NEWSELECTED", new GsonBuilder().create().toJson(theme));
    }
}
