/*
 * Reads the folder list through the database helper and hands it to the attached FolderView,
 * optionally filtered by song duration. It registers on EventBus when constructed and unregisters
 * in detachView. Folder and song change events, delivered on the main thread, trigger a reload.
 * With the hide-song setting off, loading is synchronous. With it on, filtering runs on an io
 * thread and the result comes back on the main thread, but only if a view is still attached.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderPresenter extends BasePresenter<FolderView> {

    private GreenDAOHelper dataHelper;
    private Context context;

    public FolderPresenter(Context context) {
        this.context = context;
        dataHelper = DatabaseManager.getInstance().getHelper();
        // Registration here is paired only with the unregister in detachView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        // Does nothing while no view is attached.
        if (getView() != null) {
            // The list is read on the calling thread, which is the main thread for the refresh and
            // event callers.
            List<Folder> folders = dataHelper.getFoldersList();
            if (SettingsStore.getOnOffHideSong(context)) {
                filterFolders(folders);
            } else
                getView().showFolders(folders);
        }
    }

    public void filterFolders(List<Folder> folders) {
        // Keeps only folders containing at least one song longer than the configured duration
        Observable.create((ObservableOnSubscribe<List<Folder>>) emitter -> {
            List<Folder> filteredFolder = new ArrayList<>();
            for (Folder folder : folders) {
                folder.resetSongList();
                for (Song song : folder.getSongList()) {
                    // A folder is kept at its first song longer than the setting; the comparison
                    // is strict, so a song exactly equal to it does not count. For example, with a
                    // setting of 30, durations 10 and 45 keep the folder, while 10 and 30 drop it.
                    // Folders with no songs are always dropped.
                    if (song.getDuration() > SettingsStore.getDurationHideSong(context)) {
                        filteredFolder.add(folder);
                        break;
                    }
                }
            }
            // Emits one filtered list and then completes.
            emitter.onNext(filteredFolder);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredFolders -> { if (getView() != null) getView().showFolders(filteredFolders); });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // All four event types cause the same reload; any other type is ignored.
        if (event.getType() == EventType.FOLDER_LIST_CHANGED
                || event.getType() == EventType.FOLDER_SORT) {
            loadFolders();
        } else if (event.getType() == EventType.FOLDER_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }
}
