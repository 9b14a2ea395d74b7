/*
 * Resolves a folder path to a Folder through the greenDAO helper and hands it to the attached
 * view. It remembers the path so that EventBus messages can reload the same folder. It registers
 * on the default EventBus when constructed and unregisters in detachView.
 */
package com.lorvovia.kmmusicplayer.ui.folder.details;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {

    private Context context;
    private String folderPath;
    private GreenDAOHelper daoHelper;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DatabaseManager.getInstance().getHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String folderPath) {
        if (folderPath != null) {
            // The path is stored only when it is non-null, so a later event reloads the last path
            // that was passed in.
            this.folderPath = folderPath;

            Folder folder = daoHelper.getFolderByPath(folderPath);
            // Nothing reaches the view when no folder matches the path or no view is attached;
            // resetSongList runs before the folder is shown.
            if (folder != null && getView() != null) {
                folder.resetSongList();
                getView().showFolder(folder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Any of these four event types causes a reload. If no path was ever loaded, folderPath is
        // null and loadFolder returns without effect.
        if (eventMessage.getType() == EventType.SONG_DELETED
                || eventMessage.getType() == EventType.FOLDER_CHANGED
                || eventMessage.getType() == EventType.SONG_SORT
                || eventMessage.getType() == EventType.SONG_LIST_CHANGED
                ) {
            loadFolder(folderPath);
        }
    }
}
