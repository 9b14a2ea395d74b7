/*
 * Widget tests on a Robolectric host: three WAV songs of 180 s each, a broadcast router standing
 * in for the system, and helpers that place widgets, send updates, tap views and read the views
 * the host last drew. Taps queue service starts, which tap hands to a service built with a
 * ServiceController. Covers load off the main thread, so await polls the looper with real sleeps.
 * The blur store, the ImageBlur filter and the choice of layout from stored heights are also
 * checked directly.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.WidgetBlur;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.base.AppWidgetBase;
import com.lorvovia.kmmusicplayer.pservices.imaging.ImageBlur;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.utility.SharedPreference;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets driven as a launcher drives them: it binds a widget id, starts the
 * configure dialog, delivers the system's broadcasts and taps the buttons, whose intents the
 * system hands to the music service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetsTest {

    /**
     * PROVIDERS and DIALOGS are paired by index, and a loop placing each provider in order gets id
     * i + 1, so id 3 is the 4x2, id 4 the 4x5 and id 6 the 5x2.
     */
    private static final Class<?>[] PROVIDERS = {AppWidget_4x1_Card.class, AppWidget_4x1_Classic.class,
            AppWidget_4x2.class, AppWidget_4x5.class, AppWidget_5x1.class, AppWidget_5x2.class, AppWidget_5x5.class};
    @SuppressWarnings("unchecked")
    private static final Class<? extends DialogBlurActivity>[] DIALOGS = new Class[]{Act_4x1_Card_DialogBlurActivity.class, Act_4x1_Classic_DialogBlurActivity.class,
            Act_4x2_DialogBlurActivity.class, Act_4x5_DialogBlurActivity.class, Act_5x1_DialogBlurActivity.class,
            Act_5x2_DialogBlurActivity.class, Act_5x5_DialogBlurActivity.class};

    private Application app;
    private ShadowAppWidgetManager host;
    private ServiceController<MusicService> service;
    private final List<Song> songs = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so ids restart at 1 in every test.
     */
    private int nextId = 1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The covers are read with jaudiotagger on every refresh; its notes would flood the log.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        host = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric hands an explicit broadcast to every receiver whose filter matches; Android
        // hands it to the named provider only, as this router does.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetBase) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
        IntentFilter filter = new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        filter.addAction(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED);
        filter.addAction(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(context, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }, filter);
        for (int i = 1; i <= 3; i++) {
            File f = AudioFiles.wav(new File(app.getFilesDir(), "music"), i + ".wav", "Title " + i, "Artist " + i, "Album " + i, 500);
            // The shadow reports 180 000 ms whatever the file's real length, which is why the 4x2
            // shows 03:00.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
            songs.add(new Song((long) i, i, "Title " + i, "Album " + i, "Artist " + i, 1, 1, f.getPath(), 180000,
                    f.lastModified(), null, f.getName(), 0, i, false, false));
        }
    }

    @After
    public void tearDown() {
        MusicPlayer.service = null;
        if (service != null) {
            // Only tests that started the service have a controller to destroy.
            service.destroy();
        }
    }

    /** The system creates the music service; binding to it hands out this one. */
    private MusicService startService() {
        service = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.get().onBind(null));
        return service.get();
    }

    /** The player starts song 1 of 3 (the app's screens bind the service so). */
    private void play() {
        startService();
        // Binding comes before playAll, so MusicPlayer already has the service when the queue is
        // sent.
        MusicPlayer.bindToService(app, null);
        idle();
        MusicPlayer.playAll(songs, 0, true);
        idle();
    }

    private int place(Class<?> provider) {
        int id = nextId++;
        host.bindAppWidgetId(id, new ComponentName(app, provider));
        return id;
    }

    /**
     * The system's update broadcast, as after boot or a placement without a configure screen;
     * then the cover loads (the song's own, or the widget's placeholder).
     */
    private void update(Class<?> provider, int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
        // Covers load asynchronously; this waits until the widget shows something other than
        // nothing (0) or the default album image.
        await(() -> cover(id) != 0 && cover(id) != R.drawable.ic_img_album_default);
    }

    /** Lets the covers, loaded on Glide's threads, reach the main thread until the condition holds. */
    private void await(BooleanSupplier condition) {
        // At most 1000 rounds of 10 ms, about ten seconds; a timeout does not throw, so the
        // assertion that follows reports the failure.
        for (int k = 0; k < 1000 && !condition.getAsBoolean(); k++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The resource the cover shows, -1 for a picture from the song, 0 before the widget is drawn. */
    private int cover(int id) {
        View widget = host.getViewFor(id);
        Drawable cover = widget == null ? null : ((ImageView) widget.findViewById(R.id.image)).getDrawable();
        // Any drawable that is not a BitmapDrawable counts as 0, the same as a widget not yet
        // drawn.
        return cover instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) cover).getBitmap()).getCreatedFromResId() : 0;
    }

    /** Taps the view; the system starts the service with the intent it sent. */
    private void tap(int id, int viewId) {
        host.getViewFor(id).findViewById(viewId).performClick();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Only starts that carry an action and are addressed to MusicService are passed on,
            // all to the one service this test created.
            if (intent.getAction() != null && intent.getComponent().getClassName().equals(MusicService.class.getName())) {
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        idle();
    }

    private void idle() {
        // Advances the clock by 300 ms, so delayed work posted within that time also runs.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** A cover loaded for an earlier state may still push that state once; the newest wins. */
    private void assertShows(int id, int viewId, String expected) {
        // The assertEquals after the wait gives a readable failure showing the text actually
        // shown.
        await(() -> expected.equals(text(id, viewId)));
        assertEquals(expected, text(id, viewId));
    }

    private String text(int id, int viewId) {
        return ((TextView) host.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    private int icon(int id, int viewId) {
        return shadowOf(((ImageView) host.getViewFor(id).findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id, int viewId) {
        return host.getViewFor(id).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private Bitmap image(int id, int viewId) {
        return ((BitmapDrawable) ((ImageView) host.getViewFor(id).findViewById(viewId)).getDrawable()).getBitmap();
    }

    @Test
    public void configureDialogOfEachSizeStoresTheChoiceAndDrawsTheWidget() {
        startService().openQueue(songs, 0, true);
        // Width and height in dp for each DIALOGS index; the preview background must be their
        // pixel size, e.g. 350 dp at density 1.5 rounds to 525 px.
        int[][] dims = {{350, 80}, {300, 80}, {250, 150}, {250, 350}, {350, 80}, {350, 250}, {350, 550}};
        float density = app.getResources().getDisplayMetrics().density;
        for (int i = 0; i < DIALOGS.length; i++) {
            // Cleared before each dialog, yet the preview must still show the queued song.
            MusicPlayer.service = null;
            int id = place(PROVIDERS[i]);
            Activity dialog = Robolectric.buildActivity(DIALOGS[i], new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
            View preview = ((FrameLayout) dialog.findViewById(R.id.fl_prev_container)).getChildAt(0);
            assertFalse(preview.findViewById(R.id.msg_no_selected_song).isShown());
            assertTrue(preview.findViewById(R.id.rl_control_music).isShown());
            Bitmap background = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
            assertEquals(Math.round(dims[i][0] * density), background.getWidth());
            assertEquals(Math.round(dims[i][1] * density), background.getHeight());
            SeekBar opacity = dialog.findViewById(R.id.sb_overlay);
            // The slider starts at 50; setting 30 is expected to be stored as opacity 0.3.
            assertEquals(50, opacity.getProgress());
            opacity.setProgress(30);
            ((CheckBox) dialog.findViewById(R.id.ckEnableRound)).setChecked(true);
            // Changing the opacity or the rounding redraws the preview with a new bitmap.
            assertNotSame(background, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_background)).getDrawable()).getBitmap());

            dialog.findViewById(R.id.btn_ok).performClick();
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            WidgetBlur blur = WidgetBlurStore.getInstance().loadWidgetBlur(app, id);
            assertEquals(0.3f, blur.opacity, 1e-6);
            assertTrue(blur.isRound);
            idle();
            assertEquals(DIALOGS[i].getSimpleName(), "Title 1", text(id, R.id.title));
        }
    }

    @Test
    public void eachSizeShowsTheCurrentSong() throws Exception {
        AudioFile audio = AudioFileIO.read(new File(songs.get(0).data));
        // Embeds a PNG as artwork in the first song, so the cover must come from the song itself,
        // which cover reports as -1.
        audio.getTag().setField(ArtworkFactory.createArtworkFromFile(new File("src/main/res/drawable-nodpi/ic_no_album.png")));
        audio.commit();
        play();
        for (int i = 0; i < PROVIDERS.length; i++) {
            int id = place(PROVIDERS[i]);
            update(PROVIDERS[i], id);
            // The host draws the widget again from the views pushed last.
            host.reconstructWidgetViewAsIfPhoneWasRotated(id);
            String name = PROVIDERS[i].getSimpleName();
            assertEquals(name, "Title 1", text(id, R.id.title));
            // The 4x2 and 5x2 show only the artist; the others show artist and album joined by a
            // bullet.
            boolean artistOnly = PROVIDERS[i] == AppWidget_4x2.class || PROVIDERS[i] == AppWidget_5x2.class;
            assertEquals(name, artistOnly ? "Artist 1" : "Artist 1 \u2022 Album 1", text(id, R.id.text));
            assertEquals(name, R.drawable.ic_pause_widget, icon(id, R.id.button_toggle_play_pause));
            assertFalse(name, shown(id, R.id.msg_no_selected_song));
            assertEquals(name, -1, cover(id));
            // Index 0, the 4x1 card, is not checked for shuffle or repeat buttons.
            if (i > 0) {
                assertEquals(name, R.drawable.ic_shuffle_widget, icon(id, R.id.ib_shuffle));
                assertEquals(name, R.drawable.ic_repeat_widget, icon(id, R.id.ib_repeat));
            }
        }
        // Id 4 is the 4x5 and id 3 the 4x2.
        assertEquals("1/3", text(4, R.id.position));
        assertEquals("03:00", text(3, R.id.endTime));
    }

    @Test
    public void buttonsOfEachSizeReachTheServiceAndTheWidgetFollows() {
        play();
        for (int i = 0; i < PROVIDERS.length; i++) {
            int id = place(PROVIDERS[i]);
            update(PROVIDERS[i], id);
            // The song has no picture of its own.
            assertEquals(R.drawable.ic_cover_widget, cover(id));
            tap(id, R.id.button_next);
            // Every widget drives the same queue, which wraps after the last song: the tap on
            // widget i reaches index (i + 1) % 3, e.g. i = 2 gives index 0, "Title 1".
            assertShows(id, R.id.title, songs.get((i + 1) % 3).title);
        }
        // After seven nexts the current song is index 1, so prev returns to "Title 1".
        int id = 6; // the 5x2
        tap(id, R.id.button_prev);
        assertShows(id, R.id.title, "Title 1");
        tap(id, R.id.button_toggle_play_pause);
        assertFalse(service.get().isPlaying());
        assertEquals(R.drawable.ic_play_widget_active, icon(id, R.id.button_toggle_play_pause));
        tap(id, R.id.ib_shuffle);
        assertEquals(1, service.get().getShuffleMode());
        assertEquals(R.drawable.ic_shuffle_widget_active, icon(id, R.id.ib_shuffle));
        // Two taps move the repeat mode from 0 to 1 to 2, which shows the repeat-one icon.
        tap(id, R.id.ib_repeat);
        tap(id, R.id.ib_repeat);
        assertEquals(2, service.get().getRepeatMode());
        assertEquals(R.drawable.ic_repeatone_widget_active, icon(id, R.id.ib_repeat));
        host.getViewFor(id).findViewById(R.id.fr_content_widget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetsFollowPlaybackThemeResizeAndRemoval() {
        play();
        int card = place(AppWidget_4x1_Card.class);
        int big = place(AppWidget_4x5.class);
        update(AppWidget_4x1_Card.class, card);
        update(AppWidget_4x5.class, big);
        MusicPlayer.playNext();
        idle();
        assertShows(card, R.id.title, "Title 2");
        assertShows(big, R.id.position, "2/3");

        Bitmap background = image(card, R.id.iv_background);
        // Theme index 3 is selected, and the themechanged action must redraw the card's background
        // with a new bitmap.
        ThemeManager.getInstance().setSelectedTheme(ThemeManager.getInstance().getThemes().get(3));
        MusicPlayer.service.sendAction("com.example.musicplayer.themechanged");
        idle();
        assertNotSame(background, image(card, R.id.iv_background));

        // The launcher makes the card taller: the extra large layout takes its place.
        Bundle options = new Bundle();
        // 400 × 130 dp; a height of 130 is at least 125, which selects the note8 layout in
        // theLayoutFollowsTheStoredHeight.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 400);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 130);
        // Handed to the provider as the router does, then looked at before the update it asks for.
        new AppWidget_4x1_Card().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(app, AppWidget_4x1_Card.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, card).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // Checked before idling, so the resize must not blank the song while the update is
        // pending.
        assertEquals("the song stays through the resize", "Title 2", text(card, R.id.title));
        idle();
        assertEquals(R.layout.app_widget_card_note8, AppWidget_4x1_Card.getInstance().getLayoutId(app));
        assertShows(card, R.id.title, "Title 2");
        // The title is expected to be 18 sp, converted to pixels with scaledDensity.
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) host.getViewFor(card).findViewById(R.id.title)).getTextSize(), 0.01);

        // After the card is deleted, later updates still reach the remaining 4x5 widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, AppWidget_4x1_Card.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, card).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{card}));
        idle();
        MusicPlayer.playNext();
        idle();
        assertShows(big, R.id.title, "Title 3");
    }

    @Test
    public void withNoSongTheWidgetAsksToOpenTheApp() {
        startService();
        int id = place(AppWidget_5x5.class);
        update(AppWidget_5x5.class, id);
        // The service runs but has no queue, so the widget shows the message instead of the
        // controls.
        assertTrue(shown(id, R.id.msg_no_selected_song));
        assertFalse(shown(id, R.id.rl_control_music));
        tap(id, R.id.msg_no_selected_song);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServiceTheConfiguredWidgetIsDrawnAndItsButtonsStartIt() {
        // A fresh process: the current song is kept, the service is not running and cannot bind yet.
        SettingsStore.setCurrentSong(app, songs.get(1));
        // bindService for MusicService now fails, as in a process where the service is not
        // running.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        int id = place(AppWidget_4x1_Classic.class);
        Robolectric.buildActivity(Act_4x1_Classic_DialogBlurActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(shown(id, R.id.rl_control_music));
        assertFalse(shown(id, R.id.media_titles));
        host.getViewFor(id).findViewById(R.id.button_toggle_play_pause).performClick();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(MusicService.class.getName()) || start.getAction() == null);
        assertEquals("com.example.musicplayer.togglepause", start.getAction());
        // The service, started with an empty queue, plays the song that the widget shows.
        MusicService fresh = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get();
        idle();
        assertTrue(fresh.isPlaying());
        assertEquals(songs.get(1).getData(), fresh.getCurrentSong().getData());
    }

    @Test
    public void onlyStateActionsRefreshPlacedWidgets() {
        play();
        int id = place(AppWidget_4x1_Card.class);
        update(AppWidget_4x1_Card.class, id);
        SettingsStore.setCurrentSong(app, songs.get(2));
        // queuechanged leaves the widget as drawn, while mediastorechanged redraws it from the
        // stored current song, "Title 3".
        AppWidget_4x1_Card.getInstance().updateForAction(service.get(), "com.example.musicplayer.queuechanged");
        idle();
        assertEquals("Title 1", text(id, R.id.title));
        AppWidget_4x1_Card.getInstance().updateForAction(service.get(), "com.example.musicplayer.mediastorechanged");
        idle();
        assertShows(id, R.id.title, "Title 3");
    }

    @Test
    public void blurChoicesAreKeptOnePerWidget() {
        WidgetBlurStore store = WidgetBlurStore.getInstance();
        // An id never saved loads defaults: opacity 1, not round.
        WidgetBlur unknown = store.loadWidgetBlur(app, 9);
        assertEquals(1f, unknown.opacity, 0);
        assertFalse(unknown.isRound);
        store.saveWidgetBlur(app, new WidgetBlur(3, 0.2f, true));
        store.saveWidgetBlur(app, new WidgetBlur(4, 0.4f, false));
        // Saving the same id again replaces the earlier choice instead of adding a second one.
        store.saveWidgetBlur(app, new WidgetBlur(3, 0.7f, false));
        assertEquals(0.7f, store.loadWidgetBlur(app, 3).opacity, 0);
        assertFalse(store.loadWidgetBlur(app, 3).isRound);
        assertEquals(0.4f, store.loadWidgetBlur(app, 4).opacity, 0);
        // An unreadable stored value makes loads fall back to defaults, and the next save still
        // works.
        SharedPreference.setString(app, "com.example.playerNEW_WIDGET_SELECTED2", "{broken");
        assertEquals(1f, store.loadWidgetBlur(app, 4).opacity, 0);
        store.saveWidgetBlur(app, new WidgetBlur(5, 0.5f, true));
        assertEquals(0.5f, store.loadWidgetBlur(app, 5).opacity, 0);
    }

    @Test
    public void theBackgroundBlurSpreadsEachPixelOverItsNeighboursInBothDirections() {
        // An 11 × 11 black bitmap with one white pixel in the centre.
        Bitmap bitmap = Bitmap.createBitmap(11, 11, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(5, 5, Color.WHITE);
        ImageBlur.blur(bitmap, 1);
        // The centre loses brightness while pixels two away vertically and horizontally gain it,
        // so the blur works in both directions.
        assertTrue(Color.red(bitmap.getPixel(5, 5)) < 255);
        assertTrue(Color.red(bitmap.getPixel(5, 3)) > 0);
        assertTrue(Color.red(bitmap.getPixel(3, 5)) > 0);
        // Three passes of radius 1 reach three pixels; the edges, repeated beyond the ends, stay.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 1));
    }

    @Test
    public void theLayoutFollowsTheStoredHeight() {
        // Stored one-row heights of 88, 89, 100 and 125 select the four card layouts; the classic
        // switches to its large layout from 89, and the 5x1 layout never changes.
        int[][] heights = {{88, R.layout.app_widget_card}, {89, R.layout.app_widget_card_lager},
                {100, R.layout.app_widget_card_s8}, {125, R.layout.app_widget_card_note8}};
        for (int[] h : heights) {
            SharedPreference.setInt(app, "APPWIDGET_MAX_HEIGHT_ONE_ROW", h[0]);
            assertEquals(h[1], new AppWidget_4x1_Card().getLayoutId(app));
            assertEquals(h[0] >= 89 ? R.layout.app_widget_classic_large : R.layout.app_widget_classic, new AppWidget_4x1_Classic().getLayoutId(app));
            assertEquals(R.layout.app_widget_classic_5x1, new AppWidget_5x1().getLayoutId(app));
        }
        // A stored two-row height of 198 selects the large layout of the 4x2.
        SharedPreference.setInt(app, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 198);
        assertEquals(R.layout.app_widget_small_large, new AppWidget_4x2().getLayoutId(app));
    }
}
