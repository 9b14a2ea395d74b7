/*
 * Sets a song as the ringtone, first requesting access when MediaUtils.canWriteSettings reports
 * false. The song is held in pendingSong while the request is out. The hosting screen must forward
 * its onActivityResult here, which retries once access is granted or shows a denial toast.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.content.Context;
import android.content.Intent;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

public class WriteSettingsRequester {

    private final Context context;
    private Song pendingSong;

    public WriteSettingsRequester(Context context) {
        this.context = context;
    }

    public void setAsRingtone(Song song) {
        if (!MediaUtils.canWriteSettings(context)) {
            pendingSong = song;
            MediaUtils.requestWriteSettings(context);
        } else {
            MediaUtils.setAsRingtone(context, song);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == 10) {
            if (MediaUtils.canWriteSettings(context)) {
                if (pendingSong != null) {
                    // The retry goes back through setAsRingtone, so access is checked again before
                    // the song is applied.
                    setAsRingtone(pendingSong);
                }
            } else {
                MediaUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}
