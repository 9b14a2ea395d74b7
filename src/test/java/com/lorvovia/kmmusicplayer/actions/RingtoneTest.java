/*
 * Drives the player's ringtone menu entry through a refused and then a granted system-settings
 * permission, using the library screen set up by the inherited LibraryScreen base. The test taps a
 * song, opens the player, and reads the settings request that the ringtone entry starts. It
 * answers that request twice: a cancel must leave the default ringtone unset, and an OK after the
 * write-settings app-op is allowed must point the ringtone at that song's media-store row. The
 * askForRingtone helper repeats the menu path for each round and returns the request that path
 * started.
 */
package com.lorvovia.kmmusicplayer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.LibraryScreen;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest extends LibraryScreen {

    /**
     * The player's ringtone entry asks for the system-settings permission: a refusal leaves the
     * ringtone as it was; a grant makes the song's own media-store row the ringtone.
     */
    @Test
    public void ringtoneWaitsForTheSettingsPermissionThenTakesTheSongsRow() throws Exception {
        // The row tapped here decides the ringtone's song: the later toast and DATA check show
        // that the first songs row is Alpha, stored as Rock/a.wav.
        tapRow(tab(0).getView().findViewById(R.id.rv_songs), 0);
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // The write-settings app-op is set to errored before the player is built, so the ringtone
        // entry cannot write at once and must send the user to the settings screen.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
        idle(500);

        ShadowActivity.IntentForResult request = askForRingtone(player.get());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // Request code 10 is how the player's result handler recognises this settings screen when
        // it returns.
        assertEquals(10, request.requestCode);
        shadowOf(player.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.lbl_alert_write_settings_has_been_denied), ShadowToast.getTextOfLatestToast());
        // A null default ringtone shows that a refusal wrote nothing.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        request = askForRingtone(player.get());
        // The settings result carries no grant of its own, so the op is allowed before the OK
        // arrives, as the user would have done on that screen.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(player.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("[Alpha] " + activity.getString(R.string.msg_set_as_ringtone), ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default-ringtone URI is resolved through the content resolver, and its DATA column
        // must hold the song's file path, not a copy elsewhere.
        Cursor row = activity.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(new File(music, "Rock/a.wav").getPath(), row.getString(0));
        row.close();
        player.pause().stop().destroy();
    }

    /**
     * Opens the player's more menu, clicks the ringtone item in the newest popup window, and
     * returns the next activity started for a result; each call takes one request from the queue.
     */
    private ShadowActivity.IntentForResult askForRingtone(PlayerActivity player) {
        click(player.getWindow().getDecorView(), R.id.ib_player_more);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mi_ringtone).performClick();
        return shadowOf(player).getNextStartedActivityForResult();
    }
}
