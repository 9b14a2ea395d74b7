// Stand-in for the com.utility log helper (not served): writes to android.util.Log while DEBUG is on.
package com.utility;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "DebugLog";

    public static boolean DEBUG = true;

    public static void logd(String message) {
        if (DEBUG) Log.d(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        if (DEBUG) Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        if (DEBUG) Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
