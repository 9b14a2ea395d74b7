package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;

import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.lorvovia.kmmusicplayer.utils.storage.MediaStoreUpdater;

import java.io.File;
import java.io.IOException;

/**
 * Writes or removes the ".nomedia" marker that hides a folder from media scanners. Runs on the
 * caller's thread.
 */
public class NoMediaHelper {

    private static final String NO_MEDIA = ".nomedia";

    public static void createNoMedia(Context context, String folderPath) {
        File noMedia = new File(folderPath, NO_MEDIA);
        try {
            noMedia.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through DocumentUtils, so a marker on the SD card is deleted through the granted tree.
     * The folder's files, which the media store left out while it was hidden, are then scanned.
     */
    public static void removeNoMedia(Context context, String folderPath) {
        File noMedia = new File(folderPath, NO_MEDIA);
        if (noMedia.exists()) {
            new DocumentUtils().deleteFile(context, noMedia);
            File[] files = new File(folderPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        MediaStoreUpdater.scanPath(context, file.getPath());
                    }
                }
            }
        }
    }
}
