package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.estmob.sdk.transfer.SendAnywhere;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.UtilsLib;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Actions of the settings screen that other screens use too: sending a song by smart share.
 */
public class SettingsPresenter {

    private Context context;

    public SettingsPresenter(Context context) {
        this.context = context;
    }

    /**
     * Sends the file with Send Anywhere and shows the key the receiver must enter; a failure shows
     * its message.
     */
    public void smartShare(File file) {
        if (!UtilsLib.isNetworkConnect(context)) {
            MediaUtils.showToast(context, R.string.smartshare_no_network);
            return;
        }
        Observable.fromCallable(() -> SendAnywhere.getInstance(context).send(file))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> new MaterialDialog.Builder(context).title(R.string.st_smart_share)
                                .content(context.getString(R.string.smartshare_key_sent, key))
                                .positiveText(R.string.ok)
                                .show(),
                        error -> MediaUtils.showToast(context, error.getMessage()));
    }
}
