/*
 * Posts sort-changed messages on the default EventBus so that subscribers for a given EventType
 * can re-sort their lists. There is one method per list kind, and postSortForTab picks the event
 * from a tab key string. No state is kept between calls, and the stored Context is not read by any
 * of the methods shown.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.util.Log;

import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;

import org.greenrobot.eventbus.EventBus;

public class SortEventDispatcher {

    private Context context;

    public SortEventDispatcher(Context context) {
        this.context = context;
    }

    // -------------------------------------------------   SONGS SORT POST EVENTS -------
    public void postSongSort() {
        EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
    }

    // -------------------------------------------------   ALBUM SORT POST EVENTS -------
    public void postAlbumSort() {
        EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
    }

    // -------------------------------------------------   ARTIST SORT POST EVENTS -------
    public void postArtistSort() {
        EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
    }

    // -------------------------------------------------   PLAYLIST SORT POST EVENTS -------
    public void postPlaylistSort() {
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
    }

    /**
     * Tab keys are matched exactly and case-sensitively against "SONG", "ALBUM", "ARTIST" and
     * "PLAYLIST". Any other string posts nothing, and a null tab throws NullPointerException at
     * the first equals. For example, "album" in lowercase matches none of them and posts nothing.
     */
    public void postSortForTab(String tab) {
        if (tab.equals("SONG")) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
        }
        // The debug log runs for every tab, including unknown keys, so it also records calls that
        // posted nothing.
        Log.d("alexdev", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM")) {
            EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
        }
        if (tab.equals("ARTIST")) {
            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
        }
        if (tab.equals("PLAYLIST")) {
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
        }
    }
}
