/*
 * Exercises Smart Share inside MainActivity: setUp binds a real MusicService, waits out startup
 * and picks out the SettingsFragment. The io scheduler is swapped for a trampoline, so Rx work
 * runs inline and a main looper idle is enough to finish it. Sending goes through
 * SettingsPresenter and receiving through the dialog opened from the settings row. SendAnywhere
 * copies files by six-digit key, so the received bytes can be compared with the sent ones.
 */
package com.lorvovia.kmmusicplayer.utils.sendanywheresdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.actions.SettingsPresenter;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.settings.SettingsFragment;
import com.lorvovia.kmmusicplayer.ui.settings.SettingsFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SmartShareTest {

    private MainActivity activity;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        // Trampoline runs each io task at once on the scheduling thread. tearDown resets
        // RxJavaPlugins so later tests get the usual schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SettingsFragmentTest.resetClickDebounce();
        // The host binds the music service, as Android does, and the splash passes.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        // Registers the service's binder for this component name, so a bindService call for
        // MusicService is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(bind));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The tests assume a SettingsFragment is among the activity's fragments once startup is
        // over. If there are several, the last one found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) settings = (SettingsFragment) f;
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the Smart Share row and idles so the dialog fragment is committed. It then returns
     * the MaterialDialog of the child fragment tagged SmartShare.
     */
    private MaterialDialog receiveDialog() {
        settings.getView().findViewById(R.id.ll_settings_smart_share).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("SmartShare");
        return (MaterialDialog) dialog.getDialog();
    }

    /**
     * Types the key into the dialog's input field and presses the positive button, which starts
     * the receive.
     */
    private static void enter(MaterialDialog dialog, String key) {
        dialog.getInputEditText().setText(key);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    // A sent song gets a key; receiving with that key puts the copy in the download folder, and
    // ReceiverService adds it to the library.
    @Test
    public void sendThenReceiveByKey() throws Exception {
        File song = AudioFiles.wav(new File(Environment.getExternalStorageDirectory(), "Music"), "shared.wav", "Shared", "Ann", "First", 2000);
        // Read before sending so the received copy can be compared byte for byte.
        byte[] bytes = Files.readAllBytes(song.toPath());
        // Registers MediaStoreStandIn under the MediaStore authority and scans external storage
        // into it, so the song has a media row before it is shared.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(Environment.getExternalStorageDirectory());

        new SettingsPresenter(activity).smartShare(song);
        idle();
        String text = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // SendAnywhere.send makes each key as 100000 plus a value below 900000, which always gives
        // six digits. The dialog text is expected to end with that key.
        Matcher key = Pattern.compile("([0-9]{6})$").matcher(text);
        assertTrue(text, key.find());

        MaterialDialog dialog = receiveDialog();
        enter(dialog, key.group(1));
        idle();
        File received = new File(Environment.getExternalStorageDirectory(), "SendAnywhere/shared.wav");
        assertArrayEquals(bytes, Files.readAllBytes(received.toPath()));
        // A successful receive shows the processing toast, schedules ReceiverService as a job and
        // closes the dialog.
        assertEquals(activity.getString(R.string.message_processing), ShadowToast.getTextOfLatestToast());
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ReceiverService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        assertTrue(!dialog.isShowing());

        // Instead of waiting for the scheduled job, the service is built and its work is called
        // directly with the received path under key_extra. The library must then hold a song for
        // that path.
        ReceiverService service = Robolectric.buildService(ReceiverService.class).create().get();
        service.onHandleWork(new Intent().putExtra("key_extra", received.getAbsolutePath()));
        assertNotNull(DatabaseManager.getInstance().getHelper().getSongByPath(received.getAbsolutePath()));
    }

    // Error paths: an unknown key fails with its message and the dialog stays; no network gives its toast.
    @Test
    public void unknownKeyAndNoNetwork() {
        MaterialDialog dialog = receiveDialog();
        // Nothing was sent in this test, so SendAnywhere.receive finds no transfer folder for
        // 123456 and throws FileNotFoundException. Its message becomes the toast, and the dialog
        // stays open for another try.
        enter(dialog, "123456");
        idle();
        assertEquals("No transfer was found for the key 123456", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network models being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.getView().findViewById(R.id.ll_settings_smart_share).performClick();
        assertEquals(activity.getString(R.string.smartshare_no_network), ShadowToast.getTextOfLatestToast());
        // The offline toast must appear even for a file that does not exist.
        new SettingsPresenter(activity).smartShare(new File("/nowhere.mp3"));
        assertEquals(activity.getString(R.string.smartshare_no_network), ShadowToast.getTextOfLatestToast());
    }
}
