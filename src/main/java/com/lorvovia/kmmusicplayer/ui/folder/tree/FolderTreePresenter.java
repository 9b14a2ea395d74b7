/*
 * Loads the entries of a folder for the folder-tree view and loads them again when certain events
 * arrive on the default EventBus. loadFolder remembers the path, lists the folder on an IO thread,
 * caches the result for getFiles and passes it to the attached view on the main thread. The
 * presenter registers with EventBus in its constructor and unregisters only in detachView, so
 * detachView must be called to stop events from reaching it.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderTreePresenter extends BasePresenter<FolderTreeView> {
    /**
     * Stays null until loadFolder runs. getFiles calls equals on it, so loadFolder must come
     * first.
     */
    private String currentPath = null;
    private List<FileInfo> files;
    private Context context;

    public FolderTreePresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadFolder(String folder) {
        // The path is stored even when it is null, so a later reload with a null path lists
        // nothing.
        this.currentPath = folder;
        if (folder != null) {
            // List the folder in the background and deliver the result on the main thread
            Observable.create((ObservableOnSubscribe<List<FileInfo>>) emitter -> {
                ArrayList<FileInfo> files = DocumentUtils.listFiles(this.context, folder);
                // When the subscription has already been disposed, the listing is dropped instead
                // of emitted.
                if (!emitter.isDisposed()) {
                    emitter.onNext(files);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fileInfos -> {
                this.files = fileInfos;
                // The cache is updated even when no view is attached; only the showFiles call is
                // skipped.
                if (getView() != null) {
                    getView().showFiles(folder, fileInfos);
                }
            });
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public List<FileInfo> getFiles() {
        // For the root path "/", a new list is built with two entries, internal storage and SD
        // card, each using its path for both constructor arguments. The cached files are ignored
        // in that case.
        if (this.currentPath.equals("/")) {
            return Arrays.asList(new FileInfo[]{new FileInfo(DocumentUtils.getInternalStoragePath(), DocumentUtils.getInternalStoragePath()), new FileInfo(DocumentUtils.getSdCardPath(this.context), DocumentUtils.getSdCardPath(this.context))});
        } else if (this.files == null) {
            return new ArrayList<>();
        } else {
            return this.files;
        }
    }

    public void reload() {
        // Reloads only while a view is attached, using the last path passed to loadFolder.
        if (getView() != null) {
            loadFolder(this.currentPath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Five event types all lead to the same reload; any other type is ignored.
        if (msg.getType() == EventType.FOLDER_LIST_CHANGED) {
            reload();
        } else if (msg.getType() == EventType.SONG_DELETED) {
            reload();
        } else if (msg.getType() == EventType.FOLDER_SORT) {
            reload();
        } else if (msg.getType() == EventType.SONG_LIST_CHANGED) {
            reload();
        } else if (msg.getType() == EventType.FOLDER_CHANGED) {
            reload();
        }
    }
}
