/*
 * On its broadcast, starts observing (only below Android O) and opens BindServiceActivity; a
 * failed activity launch is logged and ignored.
 */
package com.lorvovia.kmmusicplayer.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvovia.kmmusicplayer.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver {

    public StartupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ObserverService.startObserverService(context);
        try {
            Intent activityIntent = new Intent(context, BindServiceActivity.class);
            // A receiver's context is not an activity, so the new-task flag is needed to start
            // one.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
