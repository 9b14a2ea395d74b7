/*
 * Robolectric tests of the Settings tab inside MainActivity, acting on its rows and checking the
 * stored settings, the events posted on EventBus, the dialogs shown and the intents started. setUp
 * binds the music service, sets up the activity, lets three seconds of main-looper time pass,
 * finds the SettingsFragment and registers a recorder that collects each event's type. click, tap
 * and touch act on views found under the fragment's root, then drain the main looper. tearDown
 * destroys the activity and then undoes the shared state the tests change: the EventBus
 * registration, the lock-screen player, Rx hooks, the country URL property, the local HTTP server
 * and the default locale.
 */
package com.lorvovia.kmmusicplayer.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.exclude.ExcludeSongActivity;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenManager;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.player.StopTimerDialog;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Collects event types in arrival order, whether an EventMessage or a bare EventType was
     * posted; the tests check membership only.
     */
    private final List<Object> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SettingsFragment fragment;
    private View root;
    private HttpServer server;
    /**
     * Captured when the test object is built so tearDown can restore the default locale if a test
     * changed it.
     */
    private final Locale locale = Locale.getDefault();

    public class Recorder {
        @Subscribe
        public void on(EventMessage message) {
            events.add(message.getType());
        }

        @Subscribe
        public void on(EventType type) {
            events.add(type);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // The country service is never asked outside this machine: a closed local port stands for no network.
        System.setProperty("kmmusicplayer.country_url", "http://127.0.0.1:1/");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Done before the activity is built, so the first click of this test is never swallowed by
        // a debounce left over from an earlier test.
        resetClickDebounce();
        // The host binds the music service, as Android does, and the splash passes.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicService.class);
        // The service's binder is registered for MusicService's component, so the activity's bind
        // call connects to this instance.
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Moves the main looper's clock ahead three seconds, so posts delayed up to that long have
        // run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        fragment = settingsOf(activity);
        root = fragment.getView();
        // Registered only after setup, so the recorder holds just the events that come from the
        // test's own actions.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // The activity is taken down before the rest is undone.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(recorder);
        // Stops the lock-screen player in case a test turned it on.
        LockScreenManager.stopLockScreen(RuntimeEnvironment.getApplication());
        RxJavaPlugins.reset();
        System.clearProperty("kmmusicplayer.country_url");
        // Only the network language test creates a server.
        if (server != null) server.stop(0);
        Locale.setDefault(locale);
    }

    /**
     * Returns the first SettingsFragment among the activity's top-level fragments, or null if
     * there is none.
     */
    private static SettingsFragment settingsOf(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        return null;
    }

    /**
     * ButterKnife drops a click until the previous one's re-enable runnable has run on the main
     * thread; a test that ended before that leaves it off for the next one.
     */
    public static void resetClickDebounce() {
        try {
            // Sets the static enabled flag back to true by reflection; if the field cannot be
            // reached, setup fails with an IllegalStateException instead of later clicks being
            // dropped without notice.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        tap(root.findViewById(id));
    }

    private void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Sends a lone ACTION_DOWN at (0, 0) with no matching UP, so only listeners that react to the
     * touch itself fire; a view's click listener is not reached this way.
     */
    private void touch(int id) {
        View v = root.findViewById(id);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private SwitchCompat switchOf(int id) {
        return root.findViewById(id);
    }

    // Each switch row stores its setting and acts.
    @Test
    public void switchRowsStoreAndAct() {
        click(R.id.ll_setting_album_type);
        assertTrue(SettingsStore.getGridAlbum(activity));
        assertTrue(events.contains(EventType.GRID_VIEWS));
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
        click(R.id.ll_settings_fade_volume);
        assertTrue(SettingsStore.isOnOffFadeVolume(activity));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        click(R.id.ll_settings_shake_change_song);
        assertTrue(SettingsStore.isOnOffShakeHand(activity));
        assertEquals(1, shadowOf(sensors).getListeners().size());
        click(R.id.ll_settings_shake_change_song);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // Saves position 4200 for id 7. The switch is then checked without any click, so the tap
        // that follows turns it off, and turning it off clears the stored position back to 0.
        DatabaseManager.getInstance().getHelper().savePlayedPosition(7L, 4200);
        switchOf(R.id.sw_remember_played_position).setChecked(true);
        tap(switchOf(R.id.sw_remember_played_position));
        assertFalse(SettingsStore.isSavePlayedSong(activity));
        assertEquals(0, DatabaseManager.getInstance().getHelper().getPlayedPosition(7L));
        click(R.id.img_setting_info);
        assertEquals(activity.getString(R.string.s_remember_position_detail), latestDialog().getContentView().getText().toString());
    }

    // Lock screen: the overlay permission is asked first (1002); granted turns it on, denied turns it back off.
    @Test
    public void lockScreenAsksForOverlayPermission() {
        // Without the overlay permission, the switch opens the system permission screen for a
        // result and stays off until that result arrives.
        ShadowSettings.setCanDrawOverlays(false);
        touch(R.id.tg_play_lockscreen);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(switchOf(R.id.tg_play_lockscreen).isChecked());

        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(activity.getString(R.string.msg_overlay_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(switchOf(R.id.tg_play_lockscreen).isChecked());
        assertFalse(SettingsStore.isOnOffPlayLockscreen(activity));

        // Granted on the system screen: the lock-screen player starts.
        touch(R.id.tg_play_lockscreen);
        ShadowSettings.setCanDrawOverlays(true);
        // On RESULT_OK with the permission now held, the setting turns on and a SCREEN_OFF
        // receiver is registered; turning it off through the row unregisters that receiver.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(switchOf(R.id.tg_play_lockscreen).isChecked());
        assertTrue(SettingsStore.isOnOffPlayLockscreen(activity));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        click(R.id.ll_lock_screen);
        assertFalse(SettingsStore.isOnOffPlayLockscreen(activity));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        // With the permission held, the switch turns it on at once.
        touch(R.id.tg_play_lockscreen);
        assertTrue(SettingsStore.isOnOffPlayLockscreen(activity));
        // The row asks as the switch does: without the permission the switch stays off, as the stored setting does.
        ShadowSettings.setCanDrawOverlays(false);
        // The first row click turns it off; the second has no permission, so it asks again and
        // leaves both the switch and the setting off.
        click(R.id.ll_lock_screen);
        click(R.id.ll_lock_screen);
        assertFalse(switchOf(R.id.tg_play_lockscreen).isChecked());
        assertFalse(SettingsStore.isOnOffPlayLockscreen(activity));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    // Hide short songs through the duration dialog; the label follows; off shows them again.
    @Test
    public void hideShortSongs() {
        touch(R.id.sw_hide_song);
        // The dialog is looked up by its tag in the fragment's child fragment manager.
        ChooseTimeToHideSongDialog dialog = (ChooseTimeToHideSongDialog) findDialog("choose_duration");
        // rd_option_3 stands for 10 seconds, which is stored as 10000 and shown in the label as
        // "10 seconds".
        tap(dialog.getDialog().findViewById(R.id.rd_option_3));
        tap(dialog.getDialog().findViewById(R.id.btn_ok));
        // Under Robolectric this advances the clock by 100 ms, so the idle() that follows also
        // runs any post delayed by up to that long.
        SystemClock.sleep(100);
        idle();
        assertTrue(SettingsStore.getOnOffHideSong(activity));
        assertEquals(10000L, SettingsStore.getDurationHideSong(activity));
        assertTrue(switchOf(R.id.sw_hide_song).isChecked());
        TextView label = root.findViewById(R.id.tv_hide_short_time);
        assertEquals("Hide songs shorter than 10 seconds", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(events.contains(EventType.SONG_LIST_CHANGED));

        // A second touch turns hiding off at once without opening the dialog, and hides the label.
        touch(R.id.sw_hide_song);
        assertFalse(SettingsStore.getOnOffHideSong(activity));
        assertFalse(switchOf(R.id.sw_hide_song).isChecked());
        assertEquals(View.GONE, label.getVisibility());
    }

    // Rules: a custom number of seconds must be a number above zero; cancel leaves it off.
    @Test
    public void hideShortSongsRefusesEmptyOrZero() {
        click(R.id.ll_settings_hide_song);
        ChooseTimeToHideSongDialog dialog = (ChooseTimeToHideSongDialog) findDialog("choose_duration");
        EditText other = dialog.getDialog().findViewById(R.id.et_orther);
        tap(dialog.getDialog().findViewById(R.id.rd_other));
        // Both an empty entry and "0" are refused with the same toast, and the dialog stays open
        // each time so another value can be typed.
        for (String refused : new String[]{"", "0"}) {
            other.setText(refused);
            tap(dialog.getDialog().findViewById(R.id.btn_ok));
            assertEquals(activity.getString(R.string.msg_error_input), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.getDialog().isShowing());
        }
        // Seconds are stored as milliseconds: 45 becomes 45000.
        other.setText("45");
        tap(dialog.getDialog().findViewById(R.id.btn_ok));
        assertEquals(45000L, SettingsStore.getDurationHideSong(activity));

        click(R.id.ll_settings_hide_song);
        tap(findDialog("choose_duration").getDialog().findViewById(R.id.btn_cancel));
        SystemClock.sleep(100);
        idle();
        assertFalse(SettingsStore.getOnOffHideSong(activity));
        assertFalse(switchOf(R.id.sw_hide_song).isChecked());
    }

    /**
     * Returns null if no dialog with that tag is showing.
     */
    private DialogFragment findDialog(String tag) {
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    // The chosen tabs are kept and the main pager is rebuilt with them; Settings cannot be hidden.
    @Test
    public void hideTabs() {
        click(R.id.ll_setting_hide_tabs);
        MaterialDialog dialog = latestDialog();
        // Unchecking item 2 leaves [0, 1, 3, 4, 5]. The rebuilt pager has five pages, so its page
        // 2 is stored tab 3, which is titled Playlists.
        assertEquals(6, dialog.getItems().size());
        clickItem(dialog, 2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("[0, 1, 3, 4, 5]", Arrays.toString(SettingsStore.getTabsShowed(activity)));
        assertTrue(events.contains(EventType.MAIN_TAB_CHANGE));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Playlists", pager.getAdapter().getPageTitle(2).toString());
    }

    // Rule: the last tab besides Settings cannot be unchecked.
    @Test
    public void hideTabsKeepsOneTab() {
        // Only tab 1 and Settings (5) are showing. Unchecking 1 is refused with a toast, and
        // clicking 5 changes nothing, so the selection stays [1, 5].
        SettingsStore.setTabsShowed(activity, new Integer[]{1, 5});
        click(R.id.ll_setting_hide_tabs);
        MaterialDialog dialog = latestDialog();
        clickItem(dialog, 1);
        assertEquals(activity.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
        clickItem(dialog, 5);
        Integer[] kept = dialog.getSelectedIndices();
        // Sorted so the comparison does not depend on the order in which the dialog returns its
        // indices.
        Arrays.sort(kept);
        assertEquals("[1, 5]", Arrays.toString(kept));
    }

    private void clickItem(MaterialDialog dialog, int position) {
        RecyclerView list = dialog.getRecyclerView();
        // Measuring with spec 0 (unspecified) and laying out creates the item views;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the click would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Each call opens a new language dialog and copies its items as strings.
     */
    private List<String> openLanguages() {
        click(R.id.ll_settings_language);
        return new ArrayList<>(toStrings(latestDialog().getItems()));
    }

    private static List<String> toStrings(List<CharSequence> items) {
        List<String> out = new ArrayList<>();
        for (CharSequence c : items) out.add(c.toString());
        return out;
    }

    // The SIM's country puts its language third; the choice is kept and the activity restarts.
    @Test
    public void languageFromSimIsChosenAndKept() {
        // With the SIM country "de", Deutsch is offered third, right after Auto and English.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
        List<String> items = openLanguages();
        assertEquals(Arrays.asList("Auto", "English", "Deutsch"), items.subList(0, 3));
        MaterialDialog dialog = latestDialog();
        dialog.setSelectedIndex(2);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("de", LocaleHelper.getLanguage(activity));
        assertEquals(activity.getString(R.string.s_restart_to_change_config), latestDialog().getContentView().getText().toString());
        // Three seconds later the restart dialog has closed and the activity has been recreated;
        // the new instance is reached through controller.get().
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(latestDialog().isShowing());
        // The old screen is gone; the new one is in the chosen language.
        assertTrue(activity.isDestroyed());
        View again = settingsOf(controller.get()).getView();
        assertEquals("Sprache - Deutsch", ((TextView) again.findViewById(R.id.tv_settings_language)).getText().toString());
    }

    // No SIM: the country service answers (here a local server); a country with no language of its own
    // (slip 1) and no network at all (the "US" fallback) both give the list without a third row.
    @Test
    public void languageFromNetworkAndFallbacks() throws Exception {
        // With both the SIM and the network country blank, the language comes from the HTTP
        // country lookup.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("");
        shadowOf(tm).setNetworkCountryIso("");
        // Port 0 makes the server pick a free port. The handler answers every path, including
        // "/pep/gcc", with answer[0] as the body; answer is a one-element array so the lambda sees
        // each later change.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] answer = {"AT"};
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("kmmusicplayer.country_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pep/gcc");
        assertEquals("Deutsch", openLanguages().get(2));

        answer[0] = "BR";
        List<String> items = openLanguages();
        // With BR the list is Auto, English, Deutsch and "Português (brasil)", with no row put in
        // front; the unreachable port then gives exactly the same list.
        assertEquals(Arrays.asList("Auto", "English", "Deutsch", "Português (brasil)"), items);

        System.setProperty("kmmusicplayer.country_url", "http://127.0.0.1:1/");
        assertEquals(items, openLanguages());
    }

    // Rescan with its progress and result toasts; sleep timer; exclude songs.
    @Test
    public void rescanSleepTimerAndExclude() {
        // Two WAV files are written into Music and scanned into the content provider registered
        // under MediaStore.AUTHORITY, so the rescan finds them as two new songs.
        File music = new File(activity.getFilesDir(), "Music");
        AudioFiles.wav(music, "a.wav", "Alpha", "Ann", "First", 4000);
        AudioFiles.wav(music, "b.wav", "Beta", "Bob", "First", 2000);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
        click(R.id.ll_settings_scan_music);
        assertEquals("Scanning " + music.getPath(), latestDialog().getContentView().getText().toString());
        // Five seconds of looper time let the scan finish, which closes the progress dialog and
        // shows both toasts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertFalse(latestDialog().isShowing());
        assertTrue(ShadowToast.showedToast("Rescan done"));
        assertEquals("Found 2 songs including 2 new songs", ShadowToast.getTextOfLatestToast());
        assertEquals(2, DatabaseManager.getInstance().getHelper().getSongList().size());

        click(R.id.ll_settings_sleep_timer);
        // The sleep timer opens as a dialog fragment tagged "dialog".
        assertTrue(findDialog("dialog") instanceof StopTimerDialog);

        click(R.id.ll_settings_exclude_songs);
        assertEquals(ExcludeSongActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Feedback, rate us and share app intents; the version label; pro and gift rows stay hidden.
    @Test
    public void shareRowsAndVersion() {
        click(R.id.ll_settings_feedback);
        // Feedback and share start a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        click(R.id.ll_settings_rate_us);
        assertEquals("market://details?id=com.lorvovia.kmmusicplayer", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.ll_settings_share_app);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.lorvovia.kmmusicplayer"));
        assertEquals("Version 7.0", ((TextView) root.findViewById(R.id.tv_settings_version)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_settings_get_pro_version).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_settings_gift).getVisibility());
    }
}
