/*
 * Wraps AsyncTask so that a dialog built by the subclass appears in onPreExecute, gets each
 * published progress value, and is dismissed on both normal completion and cancellation.
 */
package com.lorvovia.kmmusicplayer.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that shows a progress dialog while it runs. Subclasses build the dialog and turn
 * the published progress values into it.
 */
public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Held weakly so a long task does not keep the activity alive. If the context is gone before
     * start, no dialog is shown and progress is not forwarded.
     */
    private final WeakReference<Context> contextRef;
    private Dialog dialog;

    public ProgressTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Null once the context has been collected.
     */
    protected Context getContext() {
        return contextRef.get();
    }

    protected abstract Dialog createProgressDialog(Context context);

    protected void updateProgress(Dialog dialog, Progress... progress) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = getContext();
        if (context != null) {
            dialog = createProgressDialog(context);
            dialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        if (dialog != null) {
            updateProgress(dialog, values);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        dismissDialog();
    }

    @Override
    protected void onCancelled(Result result) {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the dialog is closed on
        // that path too.
        super.onCancelled(result);
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so that later progress updates find no dialog.
        dialog = null;
    }
}
