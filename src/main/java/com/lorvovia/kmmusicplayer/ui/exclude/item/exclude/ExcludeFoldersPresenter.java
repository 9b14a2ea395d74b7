/*
 * Loads excluded folders from the database for the view, optionally keeping only folders that hold
 * a song longer than a configured duration, and makes folders visible again on request. The
 * presenter registers on the default EventBus when constructed and unregisters in detachView. A
 * SONG_LIST_CHANGED event triggers a reload. Filtering and including run on an IO thread, and
 * their results reach the view on the main thread only while it is still attached.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.exclude;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.lorvovia.kmmusicplayer.actions.NoMediaHelper;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {

    private Context context;
    private GreenDAOHelper dbHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The database read runs on the calling thread. Only the filter step moves off it.
     */
    public void loadExcludeFolders() {
        if (getView() != null) {
            List<Folder> folders = dbHelper.getExcludeFolder();
            if (SettingsStore.getOnOffHideSong(context)) {
                filterFoldersWithSongs(folders);
            } else {
                getView().showFolders(folders);
            }
        }

    }

    /**
     * Keeps a folder once any of its songs is strictly longer than the threshold. For example,
     * with a threshold of 30 and songs of 10 and 45, the folder stays because 45 > 30. A folder
     * with no songs, or with songs no longer than the threshold, is dropped.
     */
    public void filterFoldersWithSongs(List<Folder> folders) {
        Observable.create((ObservableOnSubscribe<List<Folder>>) e -> {
            List<Folder> folderList = new ArrayList<>();
            for (Folder folder : folders) {
                for (Song song : folder.getSongList()) {
                    if (song.getDuration() > SettingsStore.getDurationHideSong(context)) {
                        folderList.add(folder);
                        break;
                    }
                }
            }
            e.onNext(folderList);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listFolder -> {
            if (getView() != null)
                getView().showFolders(listFolder);
        });
    }

    /**
     * For each folder, the no-media marker at its path is removed, then the database updates all
     * of them with the false flag. Only then does the view get onShowFolderSuccess. A failure is
     * logged and the view is not told. A null list does nothing.
     */
    public void includeFolders(final List<Folder> folders) {
        if (folders != null) {
            Observable.create((ObservableOnSubscribe<Boolean>) e -> {
                for (Folder folder : folders) {
                    NoMediaHelper.removeNoMedia(context, folder.getPath());
                }
                dbHelper.excludeFolders(folders, false);
                e.onNext(true);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isShow -> {
                if (getView() != null)
                    getView().onShowFolderSuccess();
            }, throwable -> {
                DebugLog.loge(throwable.getMessage());
            });

        }
    }

    /**
     * Delivered on the main thread, so the reload reads the database there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getType() == EventType.SONG_LIST_CHANGED) {
            loadExcludeFolders();
        }
    }
}
