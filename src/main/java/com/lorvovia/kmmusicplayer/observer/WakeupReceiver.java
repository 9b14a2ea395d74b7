/*
 * On its broadcast, logs and calls startObserverService, which does nothing on Android O and
 * later.
 */
package com.lorvovia.kmmusicplayer.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;

public class WakeupReceiver extends BroadcastReceiver {
    public WakeupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.loge("Wake up device");
        ObserverService.startObserverService(context);
    }
}
