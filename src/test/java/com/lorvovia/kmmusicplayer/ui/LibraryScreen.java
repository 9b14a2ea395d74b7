package com.lorvovia.kmmusicplayer.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.host.MediaStoreStandIn;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.testutil.AudioFiles;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For the list tests: the main screen, started as the launcher does, over a library of five songs
 * by Ann and Bob on the albums First and Second. Music/Rock holds Alpha (4 s, Ann, First), Beta
 * (2 s, Bob, First) and Epsilon (1 s, Ann, First); Music/Jazz holds Gamma (5 s, Ann, Second) and
 * Delta (3 s, Bob, Second). Music lies in the external storage root.
 */
public abstract class LibraryScreen {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected File music;

    @Before
    public void startOnLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        music = new File(tmp.getRoot(), "Music");
        File rock = new File(music, "Rock");
        File jazz = new File(music, "Jazz");
        AudioFiles.wav(rock, "a.wav", "Alpha", "Ann", "First", 4000);
        AudioFiles.wav(rock, "b.wav", "Beta", "Bob", "First", 2000);
        AudioFiles.wav(rock, "e.wav", "Epsilon", "Ann", "First", 1000);
        AudioFiles.wav(jazz, "c.wav", "Gamma", "Ann", "Second", 5000);
        AudioFiles.wav(jazz, "d.wav", "Delta", "Bob", "Second", 3000);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).scanFolder(music);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(bind));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(3000);
        waitFor(() -> DatabaseManager.getInstance().getHelper().getSongList().size() == 5);
        idle(500);
    }

    @After
    public void closeScreen() {
        controller.pause().stop().destroy();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (database, files, search debounce) end and the main thread run it in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** Selects the tab (0 Songs, 1 Albums, 2 Artists, 3 Playlists, 4 Folders, 5 Settings). */
    protected Fragment tab(int position) {
        ViewPager pager = activity.findViewById(R.id.pager_main);
        pager.setCurrentItem(position, false);
        idle(500);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view (the bindings' click debouncer needs the main thread to run on). */
    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle(300);
    }

    protected static void release(View parent, int id) {
        parent.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(500);
    }

    protected static void search(View page, String query) {
        ((TextView) page.findViewById(R.id.actv_song_search_track)).setText(query);
    }

    /** Opens the sort menu of the page and taps the entry. */
    protected static void sortBy(View page, int entry) {
        click(page, R.id.btn_sort_list);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle(300);
    }

    /** Lays the list out and taps its row. */
    protected static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle(300);
    }

    /** Taps the button of the row and returns the menu it opens. */
    protected static PopupMenu rowMenu(RecyclerView list, int position, int buttonId) {
        row(list, position).findViewById(buttonId).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    protected static List<String> entries(PopupMenu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            titles.add(menu.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    protected static void choose(PopupMenu menu, String entry) {
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(entries(menu).indexOf(entry)).getItemId(), 0);
        idle(300);
    }

    /** Types the input (if any) into the open dialog and taps its positive button. */
    protected static MaterialDialog confirm(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in each row of the list. */
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        return texts;
    }
}
