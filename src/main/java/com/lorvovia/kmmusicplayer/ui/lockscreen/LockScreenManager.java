/*
 * Keeps at most one screen-off receiver in a static field shared by the whole process.
 * startLockScreen registers it on the application context, and stopLockScreen unregisters it and
 * nulls the field so a later start registers afresh.
 */
package com.lorvovia.kmmusicplayer.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While started, the screen turning off brings up LockScreenActivity, which shows over the lock
 * screen.
 */
public class LockScreenManager {

    private static BroadcastReceiver screenOffReceiver;

    public static void startLockScreen(Context context) {
        // A repeat start returns here, so one screen-off opens the activity once, not once per
        // start call.
        if (screenOffReceiver != null) {
            return;
        }
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // NEW_TASK is needed because a receiver's context is not an activity.
                context.startActivity(new Intent(context, LockScreenActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        context.getApplicationContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void stopLockScreen(Context context) {
        if (screenOffReceiver != null) {
            context.getApplicationContext().unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }
}
