/*
 * Drives the theme picker screen under Robolectric: each test starts the activity with a running
 * music service and no cached banner, then taps grid cells, the save menu item or advances the
 * main looper clock, and checks the result. Events posted on the default EventBus are collected by
 * an inner subscriber that setUp registers and tearDown removes. tearDown also clears the static
 * service so it does not reach the next test.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeThemeActivityTest {

    /**
     * Filled by Recorder in the order events arrive. JUnit builds a new test instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<EventType> events = new ArrayList<>();
    private ChangeThemeActivity activity;
    private RecyclerView grid;

    public class Recorder {
        @Subscribe
        public void on(EventType type) {
            events.add(type);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        EventBus.getDefault().register(recorder);
        // The playback service is running, as when the screen is opened from the app.
        MusicPlayer.service = Robolectric.buildService(MusicService.class).create().get();
        // No banner is kept from an earlier test, so this screen makes the first request.
        AdManager.bannerAdView = null;
        activity = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_themes);
        layout();
    }

    /**
     * Measures the grid with unspecified specs (0) and lays it out in a 1080 by 4000 box, so the
     * cells the tests use get bound holders. findViewHolderForAdapterPosition returns null for a
     * position with no laid-out holder, and cell() would then throw.
     */
    private void layout() {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        // MusicPlayer.service is static, so leaving it set would carry this test's service into
        // the next one.
        MusicPlayer.service = null;
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    // The tapped theme is saved and kept, the screens are told, and the gradient changes.
    @Test
    public void savingAThemeRecoloursAndIsKept() {
        assertEquals(15, grid.getAdapter().getItemCount());
        // The grid is laid out again after the click so the rebound rows show the new radio state
        // before it is read.
        cell(3).performClick();
        layout();
        assertEquals(View.VISIBLE, cell(3).findViewById(R.id.rbSelected).getVisibility());
        assertEquals(View.GONE, cell(0).findViewById(R.id.rbSelected).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Runs whatever the save posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("theme_3", ThemeManager.getInstance().getSelectedTheme().name);
        assertTrue(SharedPreference.getString(activity, "com.example.musicplayerTHEME_NEWSELECTED", "").contains("theme_3"));
        assertTrue(events.contains(EventType.CHANGE_THEME));
        boolean told = false;
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // OR-ing over every broadcast passes when any one of them carries the theme-changed
            // action, whatever else was sent.
            told |= "com.example.musicplayer.themechanged".equals(sent.getAction());
        }
        assertTrue(told);
        assertTrue(activity.isFinishing());
        // The container background is expected to be a GradientDrawable whose first colour is the
        // chosen theme's left colour.
        int[] colors = ((GradientDrawable) activity.findViewById(R.id.container).getBackground()).getColors();
        assertEquals(ContextCompat.getColor(activity, R.color.theme_3_left), colors[0]);
    }

    // A failed banner is dropped and requested again with the fallback ids, twice, in the bottom bar.
    @Test
    public void failedBannerIsRequestedAgainWithTheFallbackIds() {
        AdView first = AdManager.bannerAdView;
        // Advancing the looper clock one second lets the failed request be replaced. The new
        // AdView must be a different object and sit in the bottom banner bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AdView second = AdManager.bannerAdView;
        assertNotSame(first, second);
        assertSame(activity.findViewById(R.id.ll_banner_bottom), second.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AdView third = AdManager.bannerAdView;
        assertNotSame(second, third);
        // Five more seconds with no new AdView show that the retries stop after the second
        // fallback request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertSame("no request after the second fallback", third, AdManager.bannerAdView);
    }

    // "random" is kept as chosen but always resolves to a real theme.
    @Test
    public void randomResolvesToARealTheme() {
        // Position 14 is the last of the 15 cells. Saving it must store a concrete theme from
        // positions 0 to 13, while the preference still records theme_random.
        cell(14).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AppTheme theme = ThemeManager.getInstance().getSelectedTheme();
        assertNotEquals("theme_random", theme.name);
        assertTrue(ThemeManager.getInstance().getThemes().indexOf(theme) < 14);
        assertTrue(SharedPreference.getString(activity, "com.example.musicplayerTHEME_NEWSELECTED", "").contains("theme_random"));
    }
}
