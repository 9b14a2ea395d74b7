package com.lorvovia.kmmusicplayer.ui.main;

import com.lorvovia.kmmusicplayer.ui.base.BaseView;

/**
 * What MainPresenter asks of the main screen.
 */
public interface MainView extends BaseView {
    void onStoragePermissionDenied();
}
