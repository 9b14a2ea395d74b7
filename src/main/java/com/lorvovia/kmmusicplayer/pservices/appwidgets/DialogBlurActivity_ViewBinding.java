/*
 * Connects DialogBlurActivity's views and handlers to its layout in ButterKnife's generated
 * pattern. The constructor finds each required view by id and assigns the target's fields. It
 * sends check changes to onCheckedChanged and debounced OK clicks to onClickOk. unbind clears the
 * fields and listeners again, then hands off to the base binding.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DialogBlurActivity target;

    private View ckEnableRoundView;
    private View btnOkView;

    public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the quoted description is used in the error
        // message.
        target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
        target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
        // Kept only so unbind can remove the listener later.
        this.ckEnableRoundView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        // btn_ok has no field in the activity, so this is the only reference the binding keeps for
        // clearing its listener.
        this.btnOkView = view;
        // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous
        // one is handled, so a quick double tap does not run onClickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogBlurActivity target = this.target;
        // A second unbind call throws instead of clearing things silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sbOverlay = null;
        target.ckEnableRound = null;
        target.flPrevContainer = null;

        ((CompoundButton) this.ckEnableRoundView).setOnCheckedChangeListener(null);
        this.ckEnableRoundView = null;
        this.btnOkView.setOnClickListener(null);
        this.btnOkView = null;

        // The base class unbinds last, after this subclass's own bindings are cleared.
        super.unbind();
    }
}
