// Stand-in for Google Mobile Ads' AdListener (not served): the callbacks of an ad's life; with no ad server every load fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {

    static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /** A request's round trip, after which the "no fill" answer comes. */
    private static final long REQUEST_MILLIS = 1000;

    /** Reports "no fill" on the main thread one request's round trip after the load starts. */
    static void noFill(final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL), REQUEST_MILLIS);
    }
}
