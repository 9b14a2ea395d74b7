/*
 * Inflates the exit dialog, lends it the shared exit banner and wires its two buttons; only OK
 * closes the host activity.
 */
package com.lorvovia.kmmusicplayer.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;

/**
 * Asks before the app closes, with the exit-dialog banner in its ad area.
 */
public class DialogExitFragment extends DialogFragment {

    public static DialogExitFragment newInstance() {
        return new DialogExitFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_app, container, false);
        FrameLayout flAdsArea = view.findViewById(R.id.fl_ads_area);
        // Puts AdManager.exitDialogBanner into this dialog's ad frame; onDestroyView later
        // detaches it with a null parent.
        AdViewUtils.attachAdView(flAdsArea, AdManager.exitDialogBanner);
        view.findViewById(R.id.btn_exit_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_exit_ok).setOnClickListener(v -> {
            // The dialog is dismissed before the activity finishes. getActivity is null once the
            // fragment is detached, so the check keeps a late tap from throwing.
            dismiss();
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The banner is shared; it leaves this dialog so the next one can take it.
        AdViewUtils.addBanner(null, AdManager.exitDialogBanner);
        super.onDestroyView();
    }
}
