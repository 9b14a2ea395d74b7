/*
 * Static getters and setters that persist app settings through SharedPreference, one key per
 * setting, each getter supplying a fallback default when the key has never been written. Most
 * values are plain booleans, longs or ints; tab positions are stored as a bracketed list string,
 * sort choices as enum names, and the current song as Gson JSON. getCurrentSong falls back to the
 * player's live current song when the saved one cannot be used. The class keeps no state of its
 * own, so calls can come in any order.
 */
package com.lorvovia.kmmusicplayer.data.local.prefs;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.AlbumSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.ArtistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.PlaylistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class SettingsStore {

    /**
     * Each key is the package name joined directly to the setting name; these strings are what
     * sits in storage, so renaming one makes its saved value unreachable and the getter returns
     * its default.
     */
    private static final String TAB_SHOWED = "com.lorvovia.kmmusicplayerTAB_SHOWED";
    private static final String FIRST_APP_OPENED = "com.lorvovia.kmmusicplayerFIRST_APP_OPENED";
    private static final String SONG_SORT_BY = "com.lorvovia.kmmusicplayerSONG_SORT_BY";
    private static final String ALBUM_SORT_BY = "com.lorvovia.kmmusicplayerALBUM_SORT_BY";
    private static final String ARTIST_SORT_BY = "com.lorvovia.kmmusicplayerARTIST_SORT_BY";
    private static final String PLAYLIST_SORT_BY = "com.lorvovia.kmmusicplayerPLAYLIST_SORT_BY";
    private static final String SONG_SORT_ASCENDING = "com.lorvovia.kmmusicplayerSONG_SORT_ASCENDING";
    private static final String ALBUM_SORT_ASCENDING = "com.lorvovia.kmmusicplayerALBUM_SORT_ASCENDING";
    private static final String ARTIST_SORT_ASCENDING = "com.lorvovia.kmmusicplayerARTIST_SORT_ASCENDING";
    private static final String PLAYLIST_SORT_ASCENDING = "com.lorvovia.kmmusicplayerPLAYLIST_SORT_ASCENDING";

    private static final String CURRENT_SONG = "com.lorvovia.kmmusicplayerCURRENT_SONG";
    private static final String DEFAULT_BACKGROUND_PLAYING_PLAYER = "com.lorvovia.kmmusicplayerDEFAULT_BACKGROUND_PLAYING_PLAYER";
    private static final String TIMER_SONG = "com.lorvovia.kmmusicplayerTIMER_SONG";
    private static final String GRID_ALBUM = "com.lorvovia.kmmusicplayerGRID_ALBUM";
    private static final String ON_OFF_HIDE_SONG = "com.lorvovia.kmmusicplayerON_OFF_HIDE_SONG";
    private static final String DURATION_HIDE_SONG = "com.lorvovia.kmmusicplayerDURATION_HIDE_SONG";
    private static final String ON_OFF_FADE_VOLUME = "com.lorvovia.kmmusicplayerON_OFF_FADE_VOLUME";
    private static final String ON_OFF_SHAKE_HAND = "com.lorvovia.kmmusicplayerON_OFF_SHAKE_HAND";
    private static final String ON_OFF_PLAY_LOCKSCREEN = "com.lorvovia.kmmusicplayerON_OFF_PLAY_LOCKSCREEN";
    private static final String SMART_PLAYLIST_SHOW = "com.lorvovia.kmmusicplayerSMART_PLAYLIST_SHOW";
    private static final String SAVE_PLAYED_SONG = "com.lorvovia.kmmusicplayerSAVE_PLAYED_SONG";

    /**
     * Show Tab
     */
    public static void setTabsShowed(Context context, Integer[] pos) {
        // Arrays.toString writes e.g. {0, 2, 5} as "[0, 2, 5]", the format getTabsShowed parses.
        SharedPreference.setString(context, TAB_SHOWED, Arrays.toString(pos));
    }

    /**
     * Trace: "[0, 2, 5]" loses its brackets to "0, 2, 5", splits on commas into "0", " 2", " 5",
     * and trim makes each parseable, giving {0, 2, 5}; the default "[0,1,2,3,4,5]" yields 0 to 5.
     * An empty or null array is stored as "[]" or "null", which parseInt rejects with
     * NumberFormatException on read, so pos should hold at least one value.
     */
    public static Integer[] getTabsShowed(Context context) {
        String[] pos = SharedPreference.getString(context, TAB_SHOWED, "[0,1,2,3,4,5]")
                .replace("[", "")
                .replace("]", "")
                .split(",");
        Integer[] result = new Integer[pos.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(pos[i].trim());
        }
        // Sorting means the saved order is not preserved: saving {3, 1} reads back as {1, 3}.
        Arrays.sort(result);
        return result;
    }

    /**
     * First Time Open App
     */
    public static void setFirstAppOpened(Context context, boolean value) {
        SharedPreference.setBoolean(context, FIRST_APP_OPENED, value);
    }

    public static boolean isFirstAppOpened(Context context) {
        // Defaults to true, so a fresh install reports a first open until setFirstAppOpened(false)
        // is written.
        return SharedPreference.getBoolean(context, FIRST_APP_OPENED, true);
    }

    /**
     * Song Sort
     */
    public static void setSongSort(Context context, SongSort sortBy) {
        // Stores the enum's toString, which getSongSort reads back with valueOf; a null sortBy
        // throws here.
        SharedPreference.setString(context, SONG_SORT_BY, sortBy.toString());
    }

    public static SongSort getSongSort(Context context) {
        String value = SharedPreference.getString(context, SONG_SORT_BY, SongSort.NAME.toString());
        // valueOf throws IllegalArgumentException if the stored text matches no SongSort constant,
        // e.g. after a constant is renamed. The album, artist and playlist sorts below follow the
        // same pattern, each defaulting to NAME.
        return SongSort.valueOf(value);
    }

    /**
     * Album Sort
     */
    public static void setAlbumSort(Context context, AlbumSort sortBy) {
        SharedPreference.setString(context, ALBUM_SORT_BY, sortBy.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        String value = SharedPreference.getString(context, ALBUM_SORT_BY, AlbumSort.NAME.toString());
        return AlbumSort.valueOf(value);
    }

    /**
     * Artist Sort
     */
    public static void setArtistSort(Context context, ArtistSort sortBy) {
        SharedPreference.setString(context, ARTIST_SORT_BY, sortBy.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        String value = SharedPreference.getString(context, ARTIST_SORT_BY, ArtistSort.NAME.toString());
        return ArtistSort.valueOf(value);
    }

    /**
     * Playlist Sort
     */
    public static void setPlaylistSort(Context context, PlaylistSort sortBy) {
        SharedPreference.setString(context, PLAYLIST_SORT_BY, sortBy.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        String value = SharedPreference.getString(context, PLAYLIST_SORT_BY, PlaylistSort.NAME.toString());
        return PlaylistSort.valueOf(value);
    }

    /**
     * Song Sort Ascending
     */
    public static void setSongSortAscending(Context context, boolean isAscending) {
        SharedPreference.setBoolean(context, SONG_SORT_ASCENDING, isAscending);
    }

    public static boolean isSongSortAscending(Context context) {
        // All four ascending flags default to true.
        return SharedPreference.getBoolean(context, SONG_SORT_ASCENDING, true);
    }

    /**
     * Album Sort Ascending
     */
    public static void setAlbumSortAscending(Context context, boolean isAscending) {
        SharedPreference.setBoolean(context, ALBUM_SORT_ASCENDING, isAscending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ALBUM_SORT_ASCENDING, true);
    }

    /**
     * Artist Sort Ascending
     */
    public static void setArtistSortAscending(Context context, boolean isAscending) {
        SharedPreference.setBoolean(context, ARTIST_SORT_ASCENDING, isAscending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, ARTIST_SORT_ASCENDING, true);
    }

    /**
     * Playlist Sort Ascending
     */
    public static void setPlaylistSortAscending(Context context, boolean value) {
        SharedPreference.setBoolean(context, PLAYLIST_SORT_ASCENDING, value);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, PLAYLIST_SORT_ASCENDING, true);
    }

    /**
     * Default Playing theme
     */
    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        // Stores a drawable resource id directly as an int, defaulting to R.drawable.bg5.
        return SharedPreference.getInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, R.drawable.bg5);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int id) {
        SharedPreference.setInt(context, DEFAULT_BACKGROUND_PLAYING_PLAYER, id);
    }

    /**
     * Default timer to sleep
     */
    public static long getTimerSong(Context context) {
        // Returns 0 when no timer has been saved.
        return SharedPreference.getLong(context, TIMER_SONG, 0);
    }

    public static void setTimerSong(Context context, long time) {
        SharedPreference.setLong(context, TIMER_SONG, time);
    }

    /**
     * Grid Album
     */
    public static boolean getGridAlbum(Context context) {
        // Defaults to false until setGridAlbum(true) is written.
        return SharedPreference.getBoolean(context, GRID_ALBUM, false);
    }

    public static void setGridAlbum(Context context, boolean value) {
        SharedPreference.setBoolean(context, GRID_ALBUM, value);
    }

    /**
     * ON OFF_Hide song when playing
     */
    public static void setOnOffHideSong(Context context, boolean value) {
        // The hide switch and its duration are stored separately; getDurationHideSong still
        // returns 3000 while the switch is off.
        SharedPreference.setBoolean(context, ON_OFF_HIDE_SONG, value);
    }

    public static boolean getOnOffHideSong(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_HIDE_SONG, false);
    }

    /**
     * Duration Hide
     */
    public static void setDurationHideSong(Context context, long ms) {
        SharedPreference.setLong(context, DURATION_HIDE_SONG, ms);
    }

    public static long getDurationHideSong(Context context) {
        // Defaults to 3000, in milliseconds going by the setter's parameter name.
        return SharedPreference.getLong(context, DURATION_HIDE_SONG, 3000);
    }

    /**
     * ON OFF_Fade Volume song when playing
     */
    public static void setOnOffFadeVolume(Context context, boolean value) {
        SharedPreference.setBoolean(context, ON_OFF_FADE_VOLUME, value);
    }

    public static boolean isOnOffFadeVolume(Context context) {
        // This flag and the shake and lockscreen flags below all default to false when unset.
        return SharedPreference.getBoolean(context, ON_OFF_FADE_VOLUME, false);
    }

    /**
     * OFF ON Shake Hand
     */
    public static void setOnOffShakeHand(Context context, boolean status) {
        SharedPreference.setBoolean(context, ON_OFF_SHAKE_HAND, status);
    }

    public static boolean isOnOffShakeHand(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_SHAKE_HAND, false);
    }

    /**
     * ON OFF Play Screen Lock
     */
    public static void setOnOffPlayLockscreen(Context context, boolean status) {
        SharedPreference.setBoolean(context, ON_OFF_PLAY_LOCKSCREEN, status);
    }

    public static boolean isOnOffPlayLockscreen(Context context) {
        return SharedPreference.getBoolean(context, ON_OFF_PLAY_LOCKSCREEN, false);
    }

    /**
     * ON / OFF Show Smart Playlist
     */
    public static boolean isSmartPlaylistShow(Context context) {
        // This toggle has no boolean setter: enableSmartPlaylistShow and disableSmartPlaylistShow
        // write fixed values, and the default is false.
        return SharedPreference.getBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void disableSmartPlaylistShow(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, false);
    }

    public static void enableSmartPlaylistShow(Context context) {
        SharedPreference.setBoolean(context, SMART_PLAYLIST_SHOW, true);
    }

    /**
     * Save Played Song
     */
    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, SAVE_PLAYED_SONG, false);
    }

    public static void setSavePlayedSong(Context context, boolean value) {
        SharedPreference.setBoolean(context, SAVE_PLAYED_SONG, value);
    }

    public static void setCurrentSong(Context context, Song song) {
        // Serializes the whole Song to JSON with a fresh Gson instance; a null song is written as
        // the text "null", which reads back as null.
        SharedPreference.setString(context, CURRENT_SONG, new GsonBuilder().create().toJson(song));
    }

    /**
     * Returns the saved song only if its JSON parses to a Song whose file at song.data still
     * exists; with no saved key, JSON that parses to null such as "null", or a missing file, it
     * returns MusicPlayer.getCurrentSong() instead. song.data must be non-null, since File's
     * constructor throws on null.
     */
    public static Song getCurrentSong(Context context) {
        String songString = SharedPreference.getString(context, CURRENT_SONG, null);
        if (songString != null) {
            Song song = new GsonBuilder().create().fromJson(songString, Song.class);
            if (song != null) {
                File file = new File(song.data);
                if (file.exists()) {
                    return song;
                }
                // The saved path no longer points at an existing file, so the live player's song
                // is used instead.
                return MusicPlayer.getCurrentSong();
            }
            return MusicPlayer.getCurrentSong();
        }
        return MusicPlayer.getCurrentSong();
    }
}
