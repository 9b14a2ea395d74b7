/*
 * Connects the grid cell holder's image and check box fields to views in its layout and clears
 * them on unbind. Both lookups are required, so a missing or wrongly typed view throws while the
 * binding is constructed.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class ThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemeAdapter.ViewHolder target;

    @UiThread
    public ThemeAdapter$ViewHolder_ViewBinding(final ThemeAdapter.ViewHolder target, final View source) {
        this.target = target;

        target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
        target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        final ThemeAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivItemThemeArt = null;
        target.rbSelected = null;

    }
}
