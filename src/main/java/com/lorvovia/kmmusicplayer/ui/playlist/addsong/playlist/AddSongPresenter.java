/*
 * Presents the songs that can still be added to one playlist and saves the user's picks into it.
 * init reads the playlist id from the bundle and shows the title. It then builds, on an io thread,
 * the list of library songs that are not in that playlist and hands it to the view on the main
 * thread. addSongsToPlaylist later reuses the stored playlistId to write one join row per selected
 * song, then tells the view. init must run first, because playlistId stays 0 until a bundle
 * carrying PLAYLIST_ID arrives.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AddSongPresenter extends BasePresenter<AddSongView> {

    private Context context;
    private GreenDAOHelper dataHelper;
    /**
     * Set only by init; addSongsToPlaylist reads it when it builds join rows.
     */
    private long playlistId;

    public AddSongPresenter(Context context) {
        this.context = context;
        dataHelper = DatabaseManager.getInstance().getHelper();
    }

    public void init(Bundle bundle) {
        // Without a bundle, or without the PLAYLIST_ID key, nothing loads and the view gets
        // neither a title nor songs.
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            playlistId = bundle.getLong("PLAYLIST_ID");

            Playlist playlist = dataHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);

            Observable.create((ObservableEmitter<List<Song>> emitter) -> {
                // Clears the playlist's held song list before it is read; in greenDAO a reset
                // makes the next getSongList call load the list again from the database.
                playlist.resetSongList();
                List<Song> songsNotInPlaylist = new ArrayList<>();
                List<Song> playlistSongs = playlist.getSongList();
                List<Song> all = dataHelper.getSongList();
                // An empty or absent playlist lets every song through, so the filter is skipped.
                // Otherwise a library song is kept only if contains finds no match, which relies
                // on Song's equals. Example: library A, B, C with a playlist holding B yields A, C
                // in library order.
                if (playlistSongs != null && !playlistSongs.isEmpty()) {
                    if (all != null && !all.isEmpty()) {
                        for (Song song : all) {
                            if (!playlistSongs.contains(song)) {
                                songsNotInPlaylist.add(song);
                            }
                        }
                    }
                } else {
                    songsNotInPlaylist.addAll(all);
                }
                // Exactly one list is emitted before completion, so the subscriber runs once.
                emitter.onNext(songsNotInPlaylist);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((List<Song> songList) -> {
                        // The view may have been detached while the query ran on the io thread;
                        // the null check drops the result in that case.
                        if (getView() != null) {
                            getView().showSongs(songList);
                        }
                    }, (Throwable throwable) -> {
                        // Errors are only logged, and the view is left without a song list.
                        DebugLog.loge(throwable.getMessage());
                    });
        }
    }

    /**
     * The title is the localized prefix, a space, then the playlist name in double quotes; with
     * prefix P and name Road the view gets P "Road".
     */
    private void showPlaylistTitle(Playlist playlist) {
        if (playlist != null && getView() != null) {
            String playlistTitleStatic = context.getString(R.string.mi_add_to_playlist);
            String playlistTitle = playlist.getPlaylistName();
            getView().showTitle(playlistTitleStatic + " \"" + playlistTitle + "\"");
        }
    }

    public void addSongsToPlaylist(List<Song> selectedSongs) {
        // An empty selection only shows a toast: nothing is written and onSongsAdded is not
        // called.
        if (selectedSongs.isEmpty()) {
            MediaUtils.showToast(context, R.string.msg_add_at_least_one_song);
        } else {
            Observable.create((ObservableEmitter<Boolean> emitter) -> {
                // One join per selected song, each pointing at playlistId, is saved in a single
                // saveJoins call; three selected songs give three joins.
                List<JoinSongWithPlayList> joins = new ArrayList<>();
                for (Song s : selectedSongs) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(s.getId());
                    joins.add(join);
                }
                DatabaseManager.getInstance().getHelper().saveJoins(joins);
                // The emitted value carries no data; it only signals that the save finished.
                emitter.onNext(true);
                emitter.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Boolean aBoolean) -> {
                        if (getView() != null) {
                            getView().onSongsAdded();
                        }
                    }, (Throwable throwable) -> {
                        DebugLog.loge(throwable.getMessage());
                    });
        }
    }
}
