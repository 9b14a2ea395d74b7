package com.lorvovia.kmmusicplayer.utils.storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

/**
 * Removable storage: where it is and whether the user granted document access to it.
 */
public class SdCardUtils {

    public static boolean isOnSdCard(Context context, String path) {
        String sdCardPath = DocumentUtils.getSdCardPath(context);
        return sdCardPath != null && path != null && path.startsWith(sdCardPath);
    }

    public static boolean hasSdCardPermission(Context context) {
        return getTreeUri(context) != null;
    }

    /**
     * The persisted, writable tree grant of the card's root (request 1006), or null.
     */
    static Uri getTreeUri(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && DocumentUtils.isValidTreeUri(permission.getUri().toString())) {
                return permission.getUri();
            }
        }
        return null;
    }
}
