package com.lorvovia.kmmusicplayer.ui.folder.tree;

import a.a.a.b.a_2;
import a.a.d.d;
import a.a.g_2;
import a.a.i_2;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.c;
import org.greenrobot.eventbus.m;

public class FolderTreePresenter extends BasePresenter<FolderTreeView> {
    private String currentPath = null;
    private List<FileInfo> files;
    private Context context;

    /**
     * Registers on the event bus, and only detachView unregisters, so each presenter must be
     * detached.
     */
    public FolderTreePresenter(Context context) {
        this.context = context;
        c.a().a(this);
    }

    /**
     * The path is stored even when null, and a null path loads nothing.
     */
    public void loadFolder(String folder) {
        this.currentPath = folder;
        if (folder != null) {
            // List the folder in the background and deliver the result on the main thread
            g_2.a((i_2<List<FileInfo>>) emitter -> {
                ArrayList<FileInfo> files = DocumentUtils.listFiles(this.context, folder);
                // If the subscriber has already been disposed, the result is not delivered, but
                // completion is still signalled.
                if (!emitter.b()) {
                    emitter.a(files);
                }
                emitter.y_();
            }).b(a.a.i.a_2.b()).a(a_2.a()).a((d<List<FileInfo>>) fileInfos -> {
                this.files = fileInfos;
                // The view may have detached while the listing ran, and the file cache is updated
                // anyway.
                if (getView() != null) {
                    ((FolderTreeView) getView()).showFiles(folder, fileInfos);
                }
            });
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        c.a().b(this);
    }

    /**
     * At "/" the result is always the two storage roots, built fresh on each call. Before the
     * first load, the list is empty. currentPath must be set first, or this throws.
     */
    public List<FileInfo> getFiles() {
        if (this.currentPath.equals("/")) {
            return Arrays.asList(new FileInfo[]{new FileInfo(DocumentUtils.getInternalStoragePath(), DocumentUtils.getInternalStoragePath()), new FileInfo(DocumentUtils.getSdCardPath(this.context), DocumentUtils.getSdCardPath(this.context))});
        } else if (this.files == null) {
            return new ArrayList<>();
        } else {
            return this.files;
        }
    }

    /**
     * This does nothing without an attached view, so events that arrive while detached are not
     * reloaded later.
     */
    public void reload() {
        if (getView() != null) {
            loadFolder(this.currentPath);
        }
    }

    /**
     * Runs on the main thread. Every listed event type re-lists the current folder.
     */
    @m(a = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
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
