/*
 * Lets the user choose a duration, saved in milliseconds via SettingsStore.setDurationHideSong:
 * one of five presets of 3, 5, 10, 15 or 30 seconds, or a custom number of seconds typed in. It
 * starts from the stored value and tracks the current choice in hideDelayMillis as the user taps.
 * On OK it saves the value and hands the OK button, tagged with it, to the listener from
 * setClickListener. The 'other' button and the preset group are kept exclusive by hand: choosing a
 * preset unchecks it, and choosing it clears the group.
 */
package com.lorvovia.kmmusicplayer.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {
    /**
     * Shared by both buttons: Cancel passes its button untouched, OK passes its button with the
     * chosen millis as a Long tag.
     */
    private View.OnClickListener clickListener;
    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    @BindView(R.id.et_orther)
    EditText et_other;

    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;

    /**
     * Milliseconds; presets set fixed values, and a custom entry is its seconds times 1000.
     */
    private long hideDelayMillis = 0;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_choose_time_hide_song, null);
        // Views must be bound before restoreSelection, which uses et_other and listRadioButton.
        ButterKnife.bind(this, view);
        hideDelayMillis = SettingsStore.getDurationHideSong(getActivity());
        restoreSelection(hideDelayMillis);
        // Finishing the custom entry from the keyboard hides it; returning false lets the editor's
        // default action still run.
        et_other.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                UtilsLib.showOrHideKeyboard(getActivity(), false);
            }
            return false;
        });
        return new MaterialDialog.Builder(getActivity()).customView(view, false).build();
    }


    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }
        // Choosing a preset discards any typed custom seconds.
        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        switch (view.getId()) {
            case R.id.rd_option_1:
                hideDelayMillis = 3000L;
                break;
            case R.id.rd_option_2:
                hideDelayMillis = 5000L;
                break;
            case R.id.rd_option_3:
                hideDelayMillis = 10000L;
                break;
            case R.id.rd_option_4:
                hideDelayMillis = 15000L;
                break;
            case R.id.rd_option_5:
                hideDelayMillis = 30000L;
                break;
        }
    }

    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        // Selecting 'other' leaves hideDelayMillis as it is; the typed text is only read when OK
        // is pressed.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        // Tapping the text field selects 'other' the same way.
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onClickFinish(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
                break;

            case R.id.btn_ok:
                // With 'other' checked, empty text or a value of 0 or less shows an error and
                // keeps the dialog open.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString()) || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    MediaUtils.showToast(getActivity(), R.string.msg_error_input);
                } else {
                    if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                        // e.g. 20 typed gives 20000 ms.
                        hideDelayMillis = Long.valueOf(et_other.getText().toString()) * 1000L;
                    }
                    // Saved before notifying, so the store already holds the value when the
                    // listener runs.
                    SettingsStore.setDurationHideSong(getActivity(), hideDelayMillis);
                    //fire event finish choose time...
                    if (clickListener != null) {
                        v.setTag(hideDelayMillis);
                        clickListener.onClick(v);
                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * Restore selected time depend on stored value.
     */
    private void restoreSelection(long time) {
        // Zero checks the first preset and takes its 3 seconds, so OK saves what is shown.
        if (time == 0) {
            hideDelayMillis = 3000L;
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
        } else if (time == 3000L) {
            listRadioButton.get(0).setChecked(true);
        } else if (time == 5000L) {
            listRadioButton.get(1).setChecked(true);
        } else if (time == 10000L) {
            listRadioButton.get(2).setChecked(true);
        } else if (time == 15000L) {
            listRadioButton.get(3).setChecked(true);
        } else if (time == 30000L) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // Any other stored value is shown as whole seconds, e.g. 45000 gives 45; 2500 shows 2,
            // which OK would then save as 2000.
            String timeS = String.valueOf(time / 1000);

            rd_other.setChecked(true);
            et_other.setText(timeS);
            et_other.setSelection(timeS.length());
        }
    }

}
