/*
 * Builds a numeric-input dialog whose positive button passes the trimmed key to receive. receive
 * runs the Send Anywhere receive call on an IO thread and handles its result on the main thread.
 * On success the registered listener gets the file's absolute path, then the dialog is dismissed;
 * with no listener the file is still received and the dialog still closes.
 */
package com.lorvovia.kmmusicplayer.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.estmob.sdk.transfer.SendAnywhere;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Takes a Send Anywhere key and receives what was sent under it into the download folder. Each
 * received file goes to the listener; a failure shows its message and the dialog stays open.
 */
public class SmartShareDialog extends DialogFragment {

    public interface OnReceiveListener {
        void onReceive(String path);
    }

    /**
     * Optional; receive reads it only when the result arrives, so it must be set by then to get
     * the path.
     */
    private OnReceiveListener onReceiveListener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setOnReceiveListener(OnReceiveListener listener) {
        this.onReceiveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With autoDismiss off, no button closes the dialog by itself: Cancel dismisses
        // explicitly, and the positive button only starts receive, so the dialog stays up while
        // the transfer runs.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.st_smart_share)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.smartshare_key_hint), "", (dialog, input) -> receive(input.toString().trim()))
                .positiveText(R.string.smartshare_receive)
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onNegative((dialog, which) -> dismiss())
                .build();
    }

    private void receive(String key) {
        // The application context is taken up front because the failure toast may run after the
        // fragment has left its activity.
        Context context = getActivity().getApplicationContext();
        Observable.fromCallable(() -> SendAnywhere.getInstance(context).receive(key))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    if (onReceiveListener != null) {
                        onReceiveListener.onReceive(file.getAbsolutePath());
                    }
                    // The result arrives asynchronously, so the fragment may already be detached;
                    // dismissAllowingStateLoss also avoids the exception a plain dismiss throws
                    // after the activity has saved its state.
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }, error -> MediaUtils.showToast(context, error.getMessage()));
    }
}
