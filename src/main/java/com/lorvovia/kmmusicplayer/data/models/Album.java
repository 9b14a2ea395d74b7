/*
 * Holds one album's name, artist, media-store id and track count, and carries them between Android
 * components as a Parcelable. The constructor leaves the track count at zero, so it is set
 * afterwards through setNoOfTracks. The Parcel constructor and writeToParcel must handle the four
 * fields in the same order, or values land in the wrong fields.
 */
package com.lorvovia.kmmusicplayer.data.models;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album as built from the songs by AlbumBuilder (not stored); passed on under the key "data".
 */
public class Album implements Parcelable {

    private String albumName;
    private String artistName;
    private long albumId;
    /**
     * Not set by the constructor, so it stays 0 until setNoOfTracks is called.
     */
    private int noOfTracks;

    public Album(String albumName, String artistName, long albumId) {
        this.albumName = albumName;
        this.artistName = artistName;
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    /** The artist, shown under the album name. */
    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    /** The media store's cover of the album. */
    public Uri getAlbumArtUri() {
        // Built by appending the id to the album-art content base, so album id 42 gives
        // ".../audio/albumart/42".
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, artist, id, then track count.
     */
    protected Album(Parcel in) {
        albumName = in.readString();
        artistName = in.readString();
        albumId = in.readLong();
        noOfTracks = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeLong(albumId);
        dest.writeInt(noOfTracks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract needs this static field named CREATOR to rebuild Albums from a
     * Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
