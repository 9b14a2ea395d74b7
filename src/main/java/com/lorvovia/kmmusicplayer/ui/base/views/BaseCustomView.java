package com.lorvovia.kmmusicplayer.ui.base.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;

/**
 * A view that lives inside a BaseActivity: it registers for the activity's lifecycle and builds
 * its content in initView, which runs from this constructor (before the subclass's own fields are
 * set).
 */
public abstract class BaseCustomView extends FrameLayout {

    private BaseActivity baseActivity;

    public BaseCustomView(Context context) {
        super(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            baseActivity.addLifecycleListener(this);
        }
        initView();
    }

    public abstract void initView();

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
