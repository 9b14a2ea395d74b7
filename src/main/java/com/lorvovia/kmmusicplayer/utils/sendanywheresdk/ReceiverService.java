package com.lorvovia.kmmusicplayer.utils.sendanywheresdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;

/**
 * Adds a file received by smart share (its path in the extra "key_extra") to the music library.
 */
public class ReceiverService extends JobIntentService {

    private static final int JOB_ID = 1003;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, ReceiverService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String path = intent.getStringExtra("key_extra");
        if (path != null) {
            MediaStoreUpdater.scanPath(this, path);
        }
    }
}
