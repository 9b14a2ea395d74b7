/*
 * Watches one directory and forwards its changes to ObserverService as start intents. Created or
 * fully written children are sent with ACTION_ADD_PATH and their full path, deletion of the
 * watched directory itself with ACTION_REMOVE_PATH, and moves are only logged.
 */
package com.lorvovia.kmmusicplayer.observer;

import static com.lorvovia.kmmusicplayer.observer.ObserverService.ACTION_ADD_PATH;
import static com.lorvovia.kmmusicplayer.observer.ObserverService.ACTION_REMOVE_PATH;
import static com.lorvovia.kmmusicplayer.observer.ObserverService.EXTRA_PATH;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.utility.DebugLog;

public class PathObserver extends FileObserver {

    /**
     * The directory this observer was created for; child names from events are joined to it.
     */
    String watchedPath;
    Context context;

    public PathObserver(Context context, String path) {
        super(path);
        watchedPath = path;
        this.context = context;
    }

    /**
     * FileObserver calls this off the main thread; sending intents hands the work to the service's
     * onStartCommand instead of touching its map from here.
     */
    @Override
    public void onEvent(int event, String path) {

        Intent sendIntent = new Intent(context.getApplicationContext(), ObserverService.class);

        //Log event and parameters for debugging purposes

        // A new directory comes as CREATE with the IN_ISDIR bit set, so the flags are masked off.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.CLOSE_WRITE:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + path);
                sendIntent.setAction(ACTION_ADD_PATH);
                // Example: watchedPath /storage/emulated/0/Music and child a.mp3 give
                // /storage/emulated/0/Music/a.mp3.
                sendIntent.putExtra(EXTRA_PATH, watchedPath + "/" + path);
                context.startService(sendIntent);
                break;
            case FileObserver.MOVED_FROM:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + path);
                break;
            case FileObserver.MOVED_TO:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + path);
                break;
            // A new subdirectory arrives here so the service can put an observer on it; a new file
            // can arrive here and again at CLOSE_WRITE, so it may be sent twice.
            case FileObserver.CREATE:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + path);
                sendIntent.setAction(ACTION_ADD_PATH);
                sendIntent.putExtra(EXTRA_PATH, watchedPath + "/" + path);
                context.startService(sendIntent);
                break;
            case FileObserver.DELETE_SELF:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + path);
                sendIntent.setAction(ACTION_REMOVE_PATH);
                // The event's path is not used; the watched directory itself is the one to unmap.
                sendIntent.putExtra(EXTRA_PATH, watchedPath);
                context.startService(sendIntent);
                break;
            default:
                break;
        }
    }
}
