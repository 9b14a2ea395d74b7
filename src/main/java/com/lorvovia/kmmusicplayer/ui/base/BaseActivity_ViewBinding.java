/*
 * Fills BaseActivity's three ad layout fields by looking up their ids in a view, treating each as
 * optional so a missing view leaves its field null. unbind sets those fields back to null and
 * drops the activity reference. A second unbind throws IllegalStateException.
 */
package com.lorvovia.kmmusicplayer.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity activity;

    public BaseActivity_ViewBinding(BaseActivity activity, View view) {
        this.activity = activity;
        activity.llAdsRoot = Utils.findOptionalViewAsType(view, R.id.ll_ads_root, "field 'llAdsRoot'", LinearLayout.class);
        activity.llAdsMsg = Utils.findOptionalViewAsType(view, R.id.ll_ads_msg, "field 'llAdsMsg'", LinearLayout.class);
        activity.flAdsArea = Utils.findOptionalViewAsType(view, R.id.fl_ads_area, "field 'flAdsArea'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BaseActivity activity = this.activity;
        // The activity reference doubles as the bound flag: null means unbind has already run.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.llAdsRoot = null;
            activity.llAdsMsg = null;
            activity.flAdsArea = null;
        }
    }
}
