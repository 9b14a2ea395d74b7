/*
 * Keeps blur settings for every widget as one JSON array of WidgetBlur, stored in a single
 * shared-preference string. Saving reads the whole array, updates the entry with a matching id or
 * appends one, and writes the array back. Loading returns the matching entry, or a default of
 * opacity 1 with square corners. The single instance is created on first use.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvovia.kmmusicplayer.data.models.WidgetBlur;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetBlurStore {
    private static WidgetBlurStore instance = null;

    public static WidgetBlurStore getInstance() {
        if(instance == null) {
            instance = new WidgetBlurStore();
        }
        return instance;
    }

    public void saveWidgetBlur(Context context, WidgetBlur widgetBlur) {
        Gson gson = new GsonBuilder().create();

        List<WidgetBlur> blurs = new ArrayList<WidgetBlur>();
        boolean found = false;
        try {
            // When nothing is stored, fromJson gives null and Arrays.asList throws. The catch then
            // leaves the list empty, so the new entry becomes the only one.
            String json = SharedPreference.getString(context, "com.example.playerNEW_WIDGET_SELECTED2", null);
            WidgetBlur[] array = gson.fromJson(json, WidgetBlur[].class);
            blurs.addAll( Arrays.asList(array) );

            for(WidgetBlur blur : blurs) {
                // Only the first entry with a matching id is updated, in place.
                if(blur.id == widgetBlur.id) {
                    found = true;
                    blur.opacity = widgetBlur.opacity;
                    blur.isRound = widgetBlur.isRound;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This also runs after a read or parse failure, in which case the stored array is replaced
        // by the list built so far.
        if(!found) {
            blurs.add(widgetBlur);
        }

        SharedPreference.setString(context, "com.example.playerNEW_WIDGET_SELECTED2", gson.toJson(blurs));
    }

    public WidgetBlur loadWidgetBlur(Context context, int widgetId) {
        Gson gson = new GsonBuilder().create();
        List<WidgetBlur> blurs;
        try {
            String json = SharedPreference.getString(context, "com.example.playerNEW_WIDGET_SELECTED2", null);
            WidgetBlur[] array = gson.fromJson(json, WidgetBlur[].class);
            // A missing or unreadable string ends in the catch below and falls through to the
            // default.
            blurs = Arrays.asList(array);
            for(WidgetBlur blur : blurs) {
                if(blur.id == widgetId) {
                    return blur;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned when no entry matches, for example for a widget never configured: fully opaque,
        // not rounded.
        return new WidgetBlur(widgetId, 1f, false);
    }
}
