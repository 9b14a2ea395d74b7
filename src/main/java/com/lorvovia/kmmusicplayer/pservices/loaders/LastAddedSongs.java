package com.lorvovia.kmmusicplayer.pservices.loaders;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.util.CalendarTime;

import java.util.List;

/**
 * Source of the "Recently added" smart playlist (id -3): the songs whose files changed this
 * month, the newest first.
 */
public class LastAddedSongs {

    public static List<Song> getLastAddedSongs(Context context) {
        long cutoff = System.currentTimeMillis() - new CalendarTime().getMillisOfMonth();
        return DatabaseManager.getInstance().getHelper().getSongListModifiedAfter(cutoff);
    }
}
