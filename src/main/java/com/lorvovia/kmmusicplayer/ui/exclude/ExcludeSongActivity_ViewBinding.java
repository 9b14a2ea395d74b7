/*
 * Links ExcludeSongActivity's bound fields to the layout's toolbar, bottom banner bar and
 * container, after the base binding does its part. Construction fails if a view is missing or has
 * the wrong type. unbind clears the fields and then hands off to the base class.
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ExcludeSongActivity activity;

    public ExcludeSongActivity_ViewBinding(ExcludeSongActivity activity, View
            source) {
        super(activity, source);
        this.activity = activity;

        activity.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id
                .toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        activity.llBannerBottom = Utils.findRequiredViewAsType(source, R.id
                .ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        activity.container = Utils.findRequiredView(source, R.id.container,
                "field 'container'");
    }

    @Override
    public void unbind() {
        ExcludeSongActivity activity = this.activity;
        // A second unbind is treated as an error rather than ignored.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the activity reference first makes any later unbind call fail at the check
        // above.
        this.activity = null;

        activity.toolbarExcludeSongs = null;
        activity.llBannerBottom = null;
        activity.container = null;

        // The base fields are cleared last, after this class's own fields.
        super.unbind();
    }
}
