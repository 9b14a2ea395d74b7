/*
 * Connects the activity's annotated view fields to views in the inflated layout and clears them on
 * unbind, chaining to the base activity binding both ways. Every lookup is required, so a missing
 * view or one of the wrong type throws while the binding is constructed.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;

public class ChangeThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChangeThemeActivity target;

    @UiThread
    public ChangeThemeActivity_ViewBinding(ChangeThemeActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChangeThemeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarChangeTheme = null;
        target.llBannerBottom = null;
        target.container = null;
        target.rvThemes = null;

        // Own fields are cleared before the base binding clears its fields.
        super.unbind();
    }
}
