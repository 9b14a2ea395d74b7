/*
 * Artist sort options by name, album count or track count, each exposing a fixed string key
 * through getValue().
 */
package com.lorvovia.kmmusicplayer.data.models.sorts;

public enum ArtistSort {
    NAME("Name"), NO_OF_ALBUMS("No_of_albums"), NO_OF_TRACKS("No_of_tracks");

    protected String value;

    public String getValue() {
        return this.value;
    }

    private ArtistSort(String s) {
        this.value = s;
    }

}
