/*
 * Keeps the media store in step with shared storage by watching directories with PathObserver
 * instances and scanning new supported files. startObserving walks the primary storage root and,
 * if present, the SD card depth-first, maps one observer per visible, accessible, non-excluded
 * directory, and starts them all once the walk ends. Observers report back by sending
 * ACTION_ADD_PATH or ACTION_REMOVE_PATH intents, so changes to the observer map they trigger go
 * through onStartCommand. A path list lets callers suppress scanning of specific files until it is
 * cleared.
 */
package com.lorvovia.kmmusicplayer.observer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class ObserverService extends Service {

    public static final String ACTION_START = "com.media.filemanager.start_observe";
    public static final String ACTION_STOP = "com.media.filemanager.stop_observe";
    public static final String ACTION_ADD_PATH = "com.media.filemanager.add_path";
    public static final String ACTION_REMOVE_PATH = "com.media.filemanager.remove_path";
    public static final String ACTION_UNTRACK_PATH = "com.media.filemanager.untrack_path";
    public static final String ACTION_REMOVE_UNTRACK_PATH = "com.media.filemanager.remove_untrack_path";
    public static final String EXTRA_PATH = "path";

    /**
     * Keyed by absolute directory path; created on the first startObserving that passes the
     * permission check, and cleared rather than discarded by stopObserving.
     */
    private HashMap<String, FileObserver> observers;
    /**
     * Set only after the permission check passes, so a start without storage permission can be
     * retried later.
     */
    private boolean observing = false;
    /**
     * Exact paths whose files addPath must not scan; matched by String equality, so the same file
     * under another spelling is still scanned.
     */
    private List<String> untrackedPaths = new ArrayList<>();
    /**
     * An absolute path containing a segment that starts with a dot counts as hidden and is not
     * walked.
     */
    String hiddenMarker = "/.";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    public ObserverService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is treated as a start; unknown actions
        // fall through and do nothing.
        String action = intent == null ? ACTION_START : intent.getAction();
        if (ACTION_START.equals(action)) {
            startObserving();
        } else if (ACTION_STOP.equals(action)) {
            stopObserving();
        } else if (ACTION_ADD_PATH.equals(action)) {
            addPath(intent.getStringExtra(EXTRA_PATH));
        } else if (ACTION_REMOVE_PATH.equals(action)) {
            removePath(intent.getStringExtra(EXTRA_PATH));
        } else if (ACTION_UNTRACK_PATH.equals(action)) {
            untrackPath(intent.getStringExtra(EXTRA_PATH));
        } else if (ACTION_REMOVE_UNTRACK_PATH.equals(action)) {
            if (untrackedPaths != null)
                untrackedPaths.clear();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is when
        // the null intent above arrives.
        return START_STICKY;
    }

    /**
     * Stops and unmaps the observer for a directory, as requested when a watched directory deletes
     * itself; unmapped paths are ignored.
     */
    private void removePath(String path) {
        if (path == null) return;
        if (observers.containsKey(path)) {
            FileObserver observer = observers.get(path);
            observer.stopWatching();
            observers.remove(path);
        }
    }

    /**
     * Handles each created or written path a PathObserver reports. If observing has not begun, it
     * runs the full walk instead and drops this path. A directory gets its own observer, which
     * watches only that directory; a file is scanned only if it is not untracked and
     * DocumentUtils.isSupportedFile accepts it. Example: a new folder Music/Live becomes watched,
     * and a file later written inside it is reported by that new observer and passed to
     * MediaStoreUpdater.scanPath.
     */
    private void addPath(String path) {
        if (!observing) {
            startObserving();
            return;
        }
        if (path == null) return;
        File file = new File(path);

        // A directory path gets a new observer even if one is already mapped; the old one is
        // stopped first.
        if (file.isDirectory()) {
            DebugLog.loge("addObserve : " + path);
            if (observers.containsKey(path))
                observers.get(path).stopWatching();
            FileObserver observer = new PathObserver(this, path);
            observer.startWatching();
            observers.put(path, observer);
        } else if (!isUntracked(path) && DocumentUtils.isSupportedFile(file)) {
            MediaStoreUpdater.scanPath(this, path);
        }
    }

    /**
     * Adds a path at most once; it stays until ACTION_REMOVE_UNTRACK_PATH clears the whole list.
     */
    private void untrackPath(String path) {
        DebugLog.loge("ACTION_UNTRACK_PATH:" + path);
        if (!untrackedPaths.contains(path)) {
            untrackedPaths.add(path);
        }
    }

    private boolean isUntracked(String path) {
        return untrackedPaths.contains(path);
    }

    private void startObserving() {
        if (observing) return;

        if (!RuntimePermissions.checkAccessStoragePermission(this)) {
            return;
        }

        DebugLog.loge("startObserve");
        observing = true;
        if (observers == null) {
            observers = new HashMap<>();
        }
        // The SD card root is pushed after the primary root, so it is popped and walked first.
        String extCardPath = DocumentUtils.getSdCardPath(this);
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Stack<String> pathStack = new Stack<>();
        pathStack.push(rootPath);
        if (extCardPath != null) {
            pathStack.push(extCardPath);
        }
        List<String> excludedPaths = new ArrayList<>();
        FilenameFilter filenameFilter = (dir, name) -> {
            try {
                File temp = new File(dir, name);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        };
        // Walk the storage roots depth-first, creating one observer per visible directory
        do {
            // The observer is mapped before the directory is listed, so a root that is not a
            // readable directory still gets an entry.
            String path = pathStack.pop();
            FileObserver observer = new PathObserver(this, path);
            observers.put(path, observer);
            File f = new File(path);
            try {
                // list() returns null for a path it cannot read as a directory; the check avoids
                // iterating a null array.
                if (f.isDirectory() && f.list(filenameFilter) != null) {
                    for (String name : f.list(filenameFilter)) {
                        File subFile = new File(f, name);

                        String absPath = subFile.getAbsolutePath();
                        // Example: /storage/emulated/0/.thumbnails contains "/." and is skipped,
                        // and nothing beneath it is pushed either.
                        if (absPath.contains(hiddenMarker)) {
                            continue;
                        }
                        if (subFile.isDirectory() && DocumentUtils.canAccess(subFile)) {
                            // Excluded directories are remembered so a repeat path goes to the
                            // excluded branch without calling DocumentUtils.isExcluded again;
                            // their subtrees are never walked.
                            if (excludedPaths.contains(absPath) || DocumentUtils.isExcluded(this, subFile)) {
                                excludedPaths.add(absPath);
                            } else {
                                pathStack.push(absPath);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in one directory is logged and the walk continues with the rest of the
                // stack.
                DebugLog.loge(e);
            }
        } while (!pathStack.isEmpty());

        // Every mapped observer, including the storage roots, is started here in one pass after
        // the map is complete.
        for (FileObserver observer : observers.values()) {
            observer.startWatching();
        }

    }

    /**
     * Stops every observer and empties the map but keeps the untracked list, so that list survives
     * a stop and restart.
     */
    private void stopObserving() {
        DebugLog.loge("stopObserve");
        observing = false;
        if (observers != null) {
            for (FileObserver observer : observers.values()) {
                observer.stopWatching();
            }
            observers.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here releases the inotify watches held by each observer.
        stopObserving();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; callers reach the service through start intents.
        return null;
    }

    /**
     * Starts observing only on releases below Android O; on O and later it does nothing, unlike
     * start().
     */
    public static void startObserverService(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent i = new Intent(context, ObserverService.class);
            i.setAction(ACTION_START);
            context.startService(i);
        }
    }

    /**
     * Starts the service on every version.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, ObserverService.class);
        i.setAction(ACTION_START);
        context.startService(i);
    }
}
