// Stand-in for the com.utility permission helper (not served): checks and requests through Android's permission APIs.
package com.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RuntimePermissions {

    /** Request code of the storage permission request. */
    public static final int RC_STORAGE = 1001;
    /** Request code of the overlay permission screen; MainActivity.onActivityResult handles it. */
    public static final int RC_OVERLAY = 1002;

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkAccessStoragePermission(Context context) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for read and write storage; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestAccessStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE, RC_STORAGE);
    }

    public static boolean checkOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system screen that grants drawing over other apps, for a result with request code 1002. */
    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())), RC_OVERLAY);
    }
}
