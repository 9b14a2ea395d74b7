/*
 * Playlist sort options by name, date added or date modified, each exposing a fixed string key.
 */
package com.lorvovia.kmmusicplayer.data.models.sorts;

public enum PlaylistSort {
    NAME("Name"), DATE_ADDED("DateAdded"), DATE_MODIFIED("DateModified");

    protected String value;

    public String getValue() {
        return this.value;
    }

    private PlaylistSort(String s) {
        this.value = s;
    }

}
