/*
 * Holds an artist's name with album and track counts, all fixed at construction, and passes them
 * between components as a Parcelable. The Parcel constructor reads the name, album count and track
 * count in the order writeToParcel writes them.
 */
package com.lorvovia.kmmusicplayer.data.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist as built from the songs by AlbumBuilder (not stored); passed on under the key "data".
 */
public class Artist implements Parcelable {

    private String artistName;
    private int noOfAlbums;
    private int noOfTracks;

    public Artist(String artistName, int noOfAlbums, int noOfTracks) {
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * Must keep the same field order as writeToParcel, or the two counts swap.
     */
    protected Artist(Parcel in) {
        artistName = in.readString();
        noOfAlbums = in.readInt();
        noOfTracks = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfAlbums);
        dest.writeInt(noOfTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract needs this static field named CREATOR to rebuild Artists from
     * a Parcel.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
