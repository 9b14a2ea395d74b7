/*
 * Gives the shared dialog activity the preview numbers and card layout, and asks for a redraw once
 * a widget is configured. After 50 ms it sends two broadcasts. The first goes only to receivers
 * registered at runtime and carries the widget name and the new id. The second goes straight to
 * the card provider with every id it has.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.lorvovia.kmmusicplayer.R;
import com.utility.DebugLog;

public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {
    @Override
    protected int[] getPreviewDimensions() {
        return new int[]{350, 80, 4};
    }

    @Override
    protected void onWidgetConfigured() {
        // new Handler() uses the looper of the calling thread, so the block runs there later; any
        // exception inside is only logged.
        new Handler().postDelayed(() -> {
            try {
                Intent i = new Intent("com.lorvovia.kmmusicplayer.appwidgetupdate");
                i.putExtra("com.lorvovia.kmmusicplayerapp_widget_name", "app_widget_4x1_card");
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(i);
                Intent newIntent = new Intent(context, AppWidget_4x1_Card.class);
                newIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Card.class));
                // When no card widgets are placed, the provider broadcast is skipped.
                if (ids != null && ids.length > 0) {
                    newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(newIntent);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_card;
    }
}
