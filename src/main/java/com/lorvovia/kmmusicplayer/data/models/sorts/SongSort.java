/*
 * Song sort options by name, album, artist, duration or modification date, plus HIDE_DURATION,
 * each exposing a string key.
 */
package com.lorvovia.kmmusicplayer.data.models.sorts;

public enum SongSort {
    NAME("Name"), ALBUM("Album"), ARTIST("Artist"), DURATION("Duration"), DATE_MODIFIED("DateModified"), HIDE_DURATION("HideByDuration");

    protected String value;

    public String getValue() {
        return this.value;
    }

    private SongSort(String s) {
        this.value = s;
    }

}
