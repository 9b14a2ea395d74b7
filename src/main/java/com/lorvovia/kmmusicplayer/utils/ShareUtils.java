package com.lorvovia.kmmusicplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvovia.kmmusicplayer.R;

/**
 * Store, e-mail and share intents of the settings rows and the pro-version prompt.
 */
public class ShareUtils {

    /**
     * The publisher's name in the store, for the store's "more apps" page.
     */
    public static final String STORE_ID = "Lorvovia";

    public static void openProVersion(Context context) {
        openStorePage(context, context.getPackageName() + ".pro");
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Opens the app's page in the store app.
     */
    private static void openStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.settings_share)));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.settings_share)));
    }
}
