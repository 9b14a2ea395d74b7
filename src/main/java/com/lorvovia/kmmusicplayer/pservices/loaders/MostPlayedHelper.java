package com.lorvovia.kmmusicplayer.pservices.loaders;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;

import java.util.List;

/**
 * Source of the "Most played" smart playlist (id -2): the songs of the play history, the most
 * played first.
 */
public class MostPlayedHelper {

    public static List<Song> getMostPlayedSongs(Context context) {
        return DatabaseManager.getInstance().getHelper().getMostPlayedSongs();
    }
}
