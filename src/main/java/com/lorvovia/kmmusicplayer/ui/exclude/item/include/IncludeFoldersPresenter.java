/*
 * Loads the folders for the include-folder screen from the greenDAO helper and pushes them to the
 * attached view, optionally dropping folders whose songs are all too short. It hides folders by
 * calling NoMediaHelper.createNoMedia on each path and then updating the database. The constructor
 * registers on the default EventBus and detachView unregisters, so a SONG_LIST_CHANGED event in
 * between triggers a reload. Filtering and excluding run on the IO scheduler and deliver their
 * results on the main thread, where the view is checked for null because it may have been detached
 * in the meantime.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item.include;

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

public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {
    private GreenDAOHelper daoHelper;
    private Context context;

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing if no view is attached. The DAO query runs on the calling thread. When the
     * hide-song setting is on, the result goes through filterFolders asynchronously; otherwise it
     * is shown at once.
     */
    public void loadIncludeFolders() {
        if (getView() != null) {
            List<Folder> list;
            list = daoHelper.getIncludeFolder();

            if(SettingsStore.getOnOffHideSong(context)){
                filterFolders(list);
            }else {
                getView().showFolders(list);
            }
        }
    }

    // Keeps only folders holding at least one song longer than the hide-song duration
    public void filterFolders(List<Folder> folders){
       // The inner loop stops at the first qualifying song, so each folder is added at most once.
       // With a threshold of 30 and songs of 10 and 45, the folder is kept when 45 is reached. A
       // song exactly at the threshold does not count, and the threshold is read again for every
       // song.
       Observable.create((ObservableOnSubscribe<List<Folder>>)emitter -> {
            List<Folder> folderList = new ArrayList<>();
            for(Folder folder : folders){
                for(Song song : folder.getSongList()){
                    if(song.getDuration() > SettingsStore.getDurationHideSong(context)){
                        folderList.add(folder);
                        break;
                    }
                }
            }
            emitter.onNext(folderList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (getView() != null)
                    getView().showFolders(value);
                });
    }

    public void excludeFolders(final List<Folder> folders) {
        // A null list is ignored. Every folder gets its no-media call before one database call
        // marks the whole list as excluded. A failure in either step is only logged, and
        // onFoldersExcluded is then not called.
        if (folders != null) {
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                        for(Folder folder : folders) {
                            NoMediaHelper.createNoMedia(context, folder.getPath());
                        }
                        daoHelper.excludeFolders(folders, true);
                        emitter.onNext(true);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        if (getView() != null) {
                            getView().onFoldersExcluded();
                        }
                    }, throwable -> DebugLog.loge(throwable.getMessage()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Only SONG_LIST_CHANGED causes a reload; other event types are ignored.
        if (eventMessage.getType() == EventType.SONG_LIST_CHANGED) {
            loadIncludeFolders();
        }
    }
}
