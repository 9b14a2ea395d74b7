package com.lorvovia.kmmusicplayer.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds the ad views and moves them between the screens' ad containers.
 */
public class AdViewUtils {

    /** Called when an attached ad view has no ad to show, so its place can show its own content. */
    public interface OnAdClosedListener {
        void onAdClosed(View adView);
    }

    /** Whether an ad is already showing in place of the player artwork. */
    public static boolean adLoaded;

    /**
     * The banner starts hidden; the listener shows it when an ad loads. It is built on the
     * application context because AdManager keeps it across activities.
     */
    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context.getApplicationContext());
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    /** A medium-rectangle banner (exit dialog, player page, empty pages). */
    public static AdView createMediumBanner(Context context, String adUnitId, AdListener listener) {
        return createBanner(context, adUnitId, listener);
    }

    public static InterstitialAd createInterstitial(Context context, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
        return interstitialAd;
    }

    /**
     * Moves the banner out of its old container into this one; a null container only detaches it
     * (MainActivity pre-loads the shared banner that way).
     */
    public static void addBanner(ViewGroup container, AdView adView) {
        if (adView == null) return;
        if (adView.getParent() instanceof ViewGroup && adView.getParent() != container) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (container != null && adView.getParent() == null) {
            container.addView(adView);
        }
    }

    public static void attachAdView(ViewGroup container, AdView adView) {
        addBanner(container, adView);
    }

    public static void attachAdView(ViewGroup container, AdView adView, OnAdClosedListener listener) {
        addBanner(container, adView);
        if (listener != null && (adView == null || adView.getVisibility() != View.VISIBLE)) {
            listener.onAdClosed(adView);
        }
    }
}
