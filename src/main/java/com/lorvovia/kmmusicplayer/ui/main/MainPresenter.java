package com.lorvovia.kmmusicplayer.ui.main;

import android.app.Activity;
import android.content.Context;

import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.utility.RuntimePermissions;

import java.util.List;

/**
 * Asks for storage access and, once it is there, fills the library from the media store.
 */
public class MainPresenter extends BasePresenter<MainView> {

    private final Context context;
    /** The library is scanned once per screen; later calls only check the permission. */
    private boolean libraryLoaded;

    public MainPresenter(Context context) {
        this.context = context;
    }

    public void checkPermissionAndLoad() {
        if (RuntimePermissions.checkAccessStoragePermission(context)) {
            loadLibrary();
        } else if (context instanceof Activity) {
            RuntimePermissions.requestAccessStoragePermission((Activity) context);
        }
    }

    /**
     * The answer to the storage request: load on grant, else tell the view. Empty results are a
     * cancelled request (Android cancels a second request while one is open): no answer yet.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != RuntimePermissions.RC_STORAGE || grantResults.length == 0) return;
        if (RuntimePermissions.checkAccessStoragePermission(context)) {
            loadLibrary();
        } else if (getView() != null) {
            getView().onStoragePermissionDenied();
        }
    }

    private void loadLibrary() {
        if (libraryLoaded) return;
        libraryLoaded = true;
        new SongScanTask(context, new SongScanTask.SongScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanProgress(String dir) {
            }

            @Override
            public void onScanFinished(List<Song> songs) {
                // The library posts SONG_LIST_CHANGED itself when the scan saves the songs.
            }
        }).scan();
    }
}
