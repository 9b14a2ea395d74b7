/*
 * Sort options for albums, each carrying a fixed string key returned by getValue().
 */
package com.lorvovia.kmmusicplayer.data.models.sorts;

public enum AlbumSort {
    NAME("Name"), NO_OF_TRACKS("No_of_tracks");

    protected String value;

    public String getValue() {
        return this.value;
    }

    private AlbumSort(String s) {
        this.value = s;
    }

}
