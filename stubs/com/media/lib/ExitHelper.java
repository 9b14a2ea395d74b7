// Stand-in for the com.media.lib exit prompt (not served): no store prompt is shown, so the app's own exit path runs.
package com.media.lib;

import android.app.Activity;

public class ExitHelper {

    private static volatile boolean exitRequested;

    /** Returns whether a prompt was shown; the stand-in has none to show. */
    public static boolean showExitPrompt(Activity activity, int type, String storeId, String appName) {
        return false;
    }

    public static boolean isExitRequested() {
        return exitRequested;
    }

    public static void setExitRequested(boolean requested) {
        exitRequested = requested;
    }
}
