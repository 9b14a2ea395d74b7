/*
 * Drives MainActivity under Robolectric through its splash, tab setup, storage permission flow,
 * exit dialog and SD-card tree pick, and checks what the screen then shows. open() first registers
 * a real MusicService binder for bindService, so the activity's service connection gets a live
 * service. start() then moves the main looper's clock on. Delayed work runs only when idle() is
 * called, so each check comes after an idle long enough for the work it checks. tearDown destroys
 * any controller still held and resets the RxJava scheduler hook that
 * grantedStorageFillsTheLibrary replaces.
 */
package com.lorvovia.kmmusicplayer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.settings.SettingsFragment;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both storage permissions, in the order that matches the two-element grant arrays passed back
     * to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Kept so tearDown can finish the lifecycle; a test that destroys the activity itself sets
     * this to null so tearDown skips it.
     */
    private ActivityController<MainActivity> controller;

    /** Starts the launcher activity and runs its main thread past the 2 s splash. */
    private MainActivity start() {
        MainActivity activity = open();
        // 3000 ms leaves 1000 ms of slack beyond the splash, so every test that uses start() sees
        // the post-splash state.
        idle(3000);
        return activity;
    }

    /** Starts the launcher activity; its splash is still up. */
    private MainActivity open() {
        // The host binds the music service, as Android does.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        // Robolectric hands this binder to any bindService for this component, so the activity's
        // connection receives the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(bind));
        // setup() runs create through resume; timers posted here stay pending until idle() moves
        // the clock.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task that falls due within the given span, advancing the
        // clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDown() {
        // Null when the test has already destroyed the activity, as
        // closingDuringTheSplashStopsItsTimer does.
        if (controller != null) controller.pause().stop().destroy();
        // Undoes setIoSchedulerHandler so later tests get the normal io scheduler rather than
        // trampoline.
        RxJavaPlugins.reset();
    }

    @Test
    public void opensOnItsSixTabsAfterTheSplash() {
        MainActivity activity = start();

        // After start() both the splash and the loading spinner are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        TabLayout tabs = activity.findViewById(R.id.pager_tab);
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        // Tab titles come from the titles array in resources and are checked against the tabs one
        // by one, in order.
        assertEquals(Arrays.asList("Songs", "Albums", "Artists", "Playlists", "Folders", "Settings"), Arrays.asList(titles));
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ViewPager pager = activity.findViewById(R.id.pager_main);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        // The last page's id equals its position, 5, and that page is the SettingsFragment,
        // already added to the activity.
        assertEquals(5, adapter.getItemId(5));
        assertTrue(adapter.getItem(5) instanceof SettingsFragment);
        assertTrue(adapter.getSettingsFragment().isAdded());
        // Nothing is queued, so the mini bar shows the no-song text.
        assertEquals(activity.getString(R.string.s_no_song_to_play),
                ((TextView) activity.findViewById(R.id.tv_song_title)).getText().toString());
        // The mini bar goes with the service and comes back when it connects again.
        activity.onServiceDisconnected();
        assertFalse(activity.findViewById(R.id.tv_song_title).isShown());
        activity.onServiceConnected();
        assertTrue(activity.findViewById(R.id.tv_song_title).isShown());

        // The library is empty: once the empty-page ad has failed, the Songs page still shows its
        // search bar and says it has no songs.
        idle(2000);
        // Uses the Songs page's existing view, so it must already have been created by the pager.
        View songs = adapter.getItem(0).getView();
        assertTrue(songs.findViewById(R.id.box_search).isShown());
        TextView none = songs.findViewById(R.id.tv_no_data);
        assertTrue(none.isShown());
        assertEquals(activity.getString(R.string.tab_song_no_song), none.getText().toString());
    }

    @Test
    public void closingDuringTheSplashStopsItsTimer() {
        MainActivity activity = open();
        // The permission request made during setup, kept to compare by identity later.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        controller.pause().stop().destroy();
        controller = null;
        // 10 s is far beyond the splash delay, so any timer still pending would have fired.
        idle(10000);
        // The splash never ends on the destroyed screen: no reload asks for storage again.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // The splash view is still visible because its end never ran.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_splash).getVisibility());
    }

    @Test
    public void deniedStorageShowsToastAndGrantSnackbarThatAsksAgain() {
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(RuntimePermissions.RC_STORAGE, request.requestCode);
        // The post-splash request, made while the first is open, is cancelled: no answer yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Answers the recorded request with both permissions denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets the toast and snackbar that follow the denial be posted.
        idle(10000);

        assertEquals(activity.getString(R.string.lbl_alert_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        TextView grant = activity.findViewById(R.id.snackbar_action);
        assertNotNull("the snackbar stays up", grant);
        assertTrue(grant.isShown());
        assertEquals(activity.getString(R.string.lbl_grant), grant.getText().toString());
        // Tapping Grant makes a fresh request object with the same request code, which the two
        // checks below prove.
        grant.performClick();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(RuntimePermissions.RC_STORAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedStorageFillsTheLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(app.getFilesDir(), "Music");
        // Writes one wav file with title Alpha into the folder scanned below.
        AudioFiles.wav(music, "a.wav", "Alpha", "Ann", "First", 1000);
        // Registers the MediaStoreStandIn provider under MediaStore.AUTHORITY and scans the
        // folder, so media queries find the file.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
        // Trampoline runs io work on the calling thread, so the library load finishes inside the
        // test thread rather than in the background.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        MainActivity activity = start();
        // Storage is not granted yet, so nothing has been loaded into the database.
        assertTrue(DatabaseManager.getInstance().getHelper().getSongList().isEmpty());

        // The permission is granted on the application before the result is delivered, so checks
        // made while handling the result see it granted.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(RuntimePermissions.RC_STORAGE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(1000);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.snackbar_action));
        // The scanned file's title is now in the song table.
        assertEquals("Alpha", DatabaseManager.getInstance().getHelper().getSongList().get(0).getTitle());
    }

    @Test
    public void backOpensExitDialogAndExitFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        idle(500);
        // The exit dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());

        dialog.getView().findViewById(R.id.btn_exit_cancel).performClick();
        idle(500);
        // Cancel removes the dialog and leaves the activity running.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle(500);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        dialog.getView().findViewById(R.id.btn_exit_ok).performClick();
        // No idle is needed: the OK click itself marks the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedCardTreeIsKeptWhereTheSdCardPathsAreResolved() {
        MainActivity activity = start();
        // A tree URI on the external-storage documents authority whose document id is the root of
        // volume 1234-ABCD.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-ABCD:");
        // Posting this event makes the activity launch the tree picker checked below.
        EventBus.getDefault().post(EventType.REQUEST_PERMISSION);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Returns the picked tree to the activity as a RESULT_OK result.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));

        // The tree URI string is stored under this preference key.
        assertEquals(tree.toString(), SharedPreference.getString(activity, "com.lorvovia.kmmusicplayerTREE_URI", ""));
        // A path on the same volume resolves to its part below the volume root.
        assertEquals("Music/a.mp3", MediaUtils.getSdCardRelativePath(activity, "/storage/1234-ABCD/Music/a.mp3"));
    }
}
