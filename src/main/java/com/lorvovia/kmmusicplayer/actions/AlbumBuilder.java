/*
 * Turns a flat song list into album and artist summaries, each wrapped in an Observable built with
 * fromCallable, so the grouping runs only when subscribed and on whatever scheduler the subscriber
 * picks. Both methods key a LinkedHashMap by name, so groups come out in the order their first
 * song appears in the list.
 */
package com.lorvovia.kmmusicplayer.actions;

import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Groups songs into albums (by album name) and artists (by artist name), in the songs' order.
 */
public class AlbumBuilder {

    /**
     * Albums are keyed by album name alone, so songs of the same album name by different artists
     * merge into one album whose artist and id come from the first song seen. Example: songs (A,
     * x), (B, x), (A, y) give album x with two tracks and album y with one.
     */
    public static Observable<List<Album>> buildAlbums(List<Song> songs) {
        return Observable.fromCallable(() -> {
            Map<String, Album> albums = new LinkedHashMap<>();
            for (Song song : songs) {
                Album album = albums.get(song.albumName);
                if (album == null) {
                    album = new Album(song.albumName, song.artistName, song.albumId);
                    albums.put(song.albumName, album);
                }
                // Each song adds one to its album's track count.
                album.setNoOfTracks(album.getNoOfTracks() + 1);
            }
            return new ArrayList<>(albums.values());
        });
    }

    /**
     * Songs are first bucketed by artist name, then each bucket's distinct album names are
     * counted. Example: an artist with songs on albums x, x, y becomes an Artist with 2 albums and
     * 3 songs.
     */
    public static Observable<List<Artist>> buildArtists(List<Song> songs) {
        return Observable.fromCallable(() -> {
            Map<String, List<Song>> tracks = new LinkedHashMap<>();
            for (Song song : songs) {
                if (!tracks.containsKey(song.artistName)) {
                    tracks.put(song.artistName, new ArrayList<>());
                }
                tracks.get(song.artistName).add(song);
            }
            List<Artist> artists = new ArrayList<>();
            for (Map.Entry<String, List<Song>> entry : tracks.entrySet()) {
                // The set collapses repeated album names, so its size is the number of distinct
                // albums for this artist.
                Set<String> albums = new HashSet<>();
                for (Song song : entry.getValue()) {
                    albums.add(song.albumName);
                }
                artists.add(new Artist(entry.getKey(), albums.size(), entry.getValue().size()));
            }
            return artists;
        });
    }
}
