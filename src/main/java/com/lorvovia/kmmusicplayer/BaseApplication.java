/*
 * Sets up process-wide state when the app starts. It turns off debug logging, publishes the
 * application as a static context, opens the database singleton, starts the lock screen only when
 * that setting is on, starts the observer service and sets up the file-transfer SDK with a
 * download folder under external storage. The locale is reapplied on each configuration change,
 * and the SDK is shut down on terminate.
 */
package com.lorvovia.kmmusicplayer;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.estmob.sdk.transfer.SendAnywhere;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.observer.ObserverService;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenManager;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.utility.DebugLog;

import java.io.File;

public class BaseApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.DEBUG = false;
        // Assigned before anything else is started below, so the static context is already set
        // while they run.
        appContext = this;
        DatabaseManager.getInstance().open(getApplicationContext());
        boolean isLockScreen = SettingsStore.isOnOffPlayLockscreen(this);
        if (isLockScreen)
            LockScreenManager.startLockScreen(this);
        ObserverService.start(this);
        initTransferSdk();
    }

    private void initTransferSdk() {
        SendAnywhere.init(this, "YOUR_SEND_ANYWHERE_API_KEY");
        SendAnywhere.getInstance(this).setDownloadDir(
                new File(Environment.getExternalStorageDirectory(), "SendAnywhere"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the superclass call, so the app's locale is applied again on top of the new
        // configuration.
        LocaleHelper.applyLocale(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SendAnywhere.shutdown();
    }
}
