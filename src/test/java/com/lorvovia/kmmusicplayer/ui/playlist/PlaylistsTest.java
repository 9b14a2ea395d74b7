/*
 * Robolectric tests that drive the Playlists tab, the playlist details pane and the two
 * add-to-playlist screens against the app's real database helper. Each test first seeds rows
 * through the helper (the three songs from setUp, then playlists and joins from playlist() and
 * add()), and only then builds MainActivity with start() or builds an add-song activity directly,
 * so the screens load data that is already stored. After each click, idle() runs timed Rx work and
 * the main looper, and the rows are then read back by forcing a RecyclerView layout and collecting
 * the bound text views. The Rx scheduler hooks set in setUp are shared by every test and are reset
 * in tearDown.
 */
package com.lorvovia.kmmusicplayer.ui.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongMenuAction;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.JoinSongWithPlayList;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.lorvovia.kmmusicplayer.ui.playlist.details.PlaylistDetailsFragment;
import com.lorvovia.kmmusicplayer.ui.playlist.list.PlaylistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The Playlists tab, playlist details, and the two add-to-playlist screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * Gives each test a fresh directory for the empty song files, so paths never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Computation-scheduler work is routed to this clock, so timed work only fires when idle()
     * moves it forward; without that, delayed results would never reach the views.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The helper comes from the DatabaseManager singleton; the tests read and write through it
     * directly to seed data and to check what the screens saved.
     */
    private GreenDAOHelper db;
    /**
     * Holds Alpha, Bravo and Charlie as stored rows, with database ids, in that order; tests pick
     * members by index, so index 0 is Alpha.
     */
    private List<Song> songs;
    private MainActivity activity;
    private PlaylistFragment tab;

    @Before
    public void setUp() throws Exception {
        // IO work runs inline on the calling thread, so a database load has finished before the
        // next statement checks it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        db = DatabaseManager.getInstance().getHelper();
        // Real files are created so that every song path exists on disk; the files are empty
        // because only their paths are used.
        File dir = tmp.newFolder("Music");
        List<Song> scanned = new ArrayList<>();
        for (String title : new String[]{"Alpha", "Bravo", "Charlie"}) {
            File f = new File(dir, title + ".mp3");
            f.createNewFile();
            Song s = new Song();
            s.setTitle(title);
            s.setArtistName("Band");
            s.setAlbumName("Album");
            s.setData(f.getPath());
            s.setDuration(200000);
            scanned.add(s);
        }
        db.saveScannedSongs(scanned, false);
        // Each song is read back by its path so the list holds the stored rows; the join helpers
        // and the assertions rely on their getId().
        songs = new ArrayList<>();
        for (Song s : scanned) {
            songs.add(db.getSongByPath(s.getData()));
        }
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        // Lets ButterKnife's click debounce re-enable itself before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes both scheduler hooks so the next setUp installs its own from a clean state.
        RxJavaPlugins.reset();
    }

    /**
     * Saves a playlist whose created and modified times are both now, then joins the given songs
     * to it. add() reads p.getId(), so this depends on savePlayList filling in the id. A test that
     * needs a different creation order overwrites created and calls updatePlayList afterwards, as
     * the sort test does with Road.
     */
    private Playlist playlist(String name, Song... members) {
        Playlist p = new Playlist();
        p.setPlaylistName(name);
        p.setCreated(System.currentTimeMillis());
        p.setModified(System.currentTimeMillis());
        db.savePlayList(p);
        add(p, members);
        return p;
    }

    /**
     * Builds one join per song, in argument order, and saves them in a single call; with no songs
     * an empty list is saved.
     */
    private void add(Playlist p, Song... members) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song s : members) {
            JoinSongWithPlayList j = new JoinSongWithPlayList();
            j.setPlaylistId(p.getId());
            j.setSongId(s.getId());
            joins.add(j);
        }
        db.saveJoins(joins);
    }

    /**
     * Boots the main screen the way the device would: the service's binder is registered so the
     * activity's bindService connects to this MusicService, then the activity is set up and the
     * Playlists tab is found among the top-level fragments.
     */
    private void start() {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class), service.onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before they are searched.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistFragment) {
                tab = (PlaylistFragment) f;
            }
        }
        assertNotNull(tab);
        // Marks the tab visible, as a pager does for the page on screen; the assertion above fails
        // first if the tab was never added.
        tab.setUserVisibleHint(true);
    }

    /**
     * Moves the test clock forward one second so timed computation tasks run, then drains the main
     * looper so anything those tasks posted to it runs as well. Doing it in the other order would
     * leave those posts queued.
     */
    private void idle() {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView only creates child views after measure and layout. The fixed 1080 by 4000
     * size is tall enough for every row these tests use, and getChildCount counts only laid-out
     * children, so a row below that height would be missed.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * The root can be a View or an Activity, because the details pane is a fragment view while the
     * add screens are activities. Each row's text has runs of whitespace collapsed to one space
     * and is trimmed, so "Alpha\n " reads as "Alpha".
     */
    private static List<String> rows(Object root, int listId, int textId) {
        RecyclerView rv = layout(root instanceof View ? ((View) root).findViewById(listId)
                : ((android.app.Activity) root).findViewById(listId));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            texts.add(t.getText().toString().replaceAll("\\s+", " ").trim());
        }
        return texts;
    }

    /** The playlist rows as "name|info", the section headers as they read. */
    private List<String> tabRows() {
        RecyclerView rv = layout(tab.getView().findViewById(R.id.rv_playlist));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row that has a R.id.title view is treated as a section header and read as shown,
            // for example "User playlists (2)"; any other row is read as name, a bar, and the info
            // text with runs of whitespace collapsed, giving "Road|2 songs".
            TextView header = row.findViewById(R.id.title);
            if (header != null) {
                out.add(header.getText().toString());
            } else {
                out.add(((TextView) row.findViewById(R.id.tv_playlist_name)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.tv_playlist_info)).getText().toString().replaceAll("\\s+", " "));
            }
        }
        return out;
    }

    /**
     * Calls tabRows() only for its layout pass, then returns the row whose name matches exactly.
     */
    private View tabRow(String name) {
        tabRows();
        return row(tab.getView().findViewById(R.id.rv_playlist), R.id.tv_playlist_name, name);
    }

    /**
     * Returns the first laid-out child whose text view equals the text exactly; an AssertionError
     * naming the missing text fails the test when no row matches.
     */
    private static View row(RecyclerView rv, int textId, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private FloatingActionMenu fab() {
        return activity.findViewById(R.id.fab_create_playlist);
    }

    /**
     * The details pane is a child fragment of the tab in the fr_playlist_details container; this
     * returns null once the pane has been closed.
     */
    private PlaylistDetailsFragment details() {
        return (PlaylistDetailsFragment) tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details);
    }

    /**
     * resetSongList drops the cached relation so getSongList queries the database again; without
     * it, a list cached before the screen saved its changes could be counted.
     */
    private static int songCount(Playlist p) {
        p.resetSongList();
        return p.getSongList().size();
    }

    /**
     * getIconDrawable is not public, so it is called by reflection; the shadow reports the
     * resource id the drawable was built from, which lets the test compare against R.drawable ids.
     */
    private static int icon(View fab) throws Exception {
        Method m = com.github.clans.fab.FloatingActionButton.class.getDeclaredMethod("getIconDrawable");
        m.setAccessible(true);
        return shadowOf((Drawable) m.invoke(fab)).getCreatedFromResId();
    }

    /**
     * Casts the most recently shown dialog; if that dialog is not a MaterialDialog, the cast
     * throws.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The seeded data: Favourites holds Alpha, Road holds Alpha and Bravo and is back-dated to
     * created=1000, and Mix is empty.
     */
    @Test
    public void tabListsSystemAndUserPlaylistsAndSearchFilters() {
        db.saveFavoritesPlaylist();
        add(db.getFavoritesPlaylist(), songs.get(0));
        Playlist road = playlist("Road", songs.get(0), songs.get(1));
        road.setCreated(1000);
        db.updatePlayList(road);
        playlist("Mix");
        start();
        // In the default order Mix comes before Road; the headers count only the rows under them,
        // with Favourites as the single system playlist.
        assertEquals(Arrays.asList("System playlists (1)", "Favourites|1 song", "User playlists (2)",
                "Mix|0 song", "Road|2 songs"), tabRows());
        tab.getView().findViewById(R.id.btn_sort_list).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_sort_date_added).performClick();
        idle();
        // After sorting by date added, Road (created at 1000) is listed before Mix. subList(3, 5)
        // skips the system header, Favourites and the user header.
        assertEquals(Arrays.asList("Road|2 songs", "Mix|0 song"), tabRows().subList(3, 5));
        assertEquals(activity.getString(R.string.title_search_playlist) + " (3)",
                ((TextView) tab.getView().findViewById(R.id.txt_search_title)).getText().toString());

        tab.getView().findViewById(R.id.ib_song_search).performClick();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_song_search).getVisibility());
        ((TextView) tab.getView().findViewById(R.id.actv_song_search_track)).setText("RO");
        idle();
        // "RO" matches Road but neither Mix nor Favourites, so the match ignores case. The system
        // header stays in the list with a count of 0.
        assertEquals(Arrays.asList("System playlists (0)", "User playlists (1)", "Road|2 songs"), tabRows());

        // The first X clears the text, the second closes the box.
        tab.getView().findViewById(R.id.btn_clear_search_text).performClick();
        idle();
        // Five rows again: both headers plus Favourites, Mix and Road.
        assertEquals(5, tabRows().size());
        tab.getView().findViewById(R.id.btn_clear_search_text).performClick();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_song_search).getVisibility());
    }

    /**
     * Names are checked after trimming: "  " is empty, "Road " clashes with Road, and " Night" is
     * saved as "Night". A refused name keeps the dialog open so it can be edited in place.
     */
    @Test
    public void createFromTheFloatingMenuRefusesEmptyAndTakenNames() {
        playlist("Road");
        start();
        // The tab's view is rebuilt on the same fragment, as a pager may do; the list still follows.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        activity.findViewById(R.id.fab_add_playlist).performClick();
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText("  ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), toast());
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText("Road ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), toast());
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText(" Night");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNotNull(db.getPlaylistByName("Night"));
        // The new playlist reaches the rebuilt tab view, which shows that the reattached view
        // still receives list updates.
        assertTrue(tabRows().contains("Night|0 song"));
    }

    /**
     * History holds only Charlie, and smart playlists are hidden by default. The button's icon and
     * the stored setting flip on each click. Favourites is never saved in this test, so the system
     * header's count of 3 is made up only of Recently played, Most played and Recently added.
     */
    @Test
    public void smartPlaylistButtonShowsAndHidesThem() throws Exception {
        playlist("Road");
        db.addSongToHistory(songs.get(2));
        start();
        assertFalse(tabRows().contains("Recently played|1 song"));
        View smart = activity.findViewById(R.id.fab_smart_playlist);
        assertEquals(R.drawable.ic_show_playlist, icon(smart));
        smart.performClick();
        idle();
        assertTrue(SettingsStore.isSmartPlaylistShow(activity));
        assertEquals(R.drawable.ic_hide_playlist, icon(smart));
        List<String> rows = tabRows();
        assertTrue(rows.contains("Recently played|1 song"));
        assertTrue(rows.toString().contains("Most played|"));
        assertTrue(rows.toString().contains("Recently added|"));
        assertEquals("System playlists (3)", rows.get(0));
        smart.performClick();
        idle();
        assertFalse(tabRows().toString().contains("Recently played"));
    }

    /**
     * Road is joined Bravo first and then Alpha, yet the details pane lists Alpha and then Bravo.
     */
    @Test
    public void detailsListSongsAndBackRestoresTheFloatingMenu() {
        playlist("Road", songs.get(1), songs.get(0));
        playlist("Mix");
        start();
        tabRow("Road").performClick();
        idle();
        assertNotNull(details());
        // While the details pane is open, the floating menu is gone; both ways of closing it, back
        // and the pane's own back button, bring the menu back.
        assertEquals(View.GONE, fab().getVisibility());
        View v = details().getView();
        assertEquals("Road", ((TextView) v.findViewById(R.id.tv_pl_detail_title)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Bravo"), rows(v, R.id.rv_pl_detail, R.id.tv_item_song_title));
        assertEquals(View.GONE, v.findViewById(R.id.tv_no_data).getVisibility());
        v.findViewById(R.id.ib_pl_detail_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_shuffle_all).performClick();
        idle();
        // Shuffle all turns shuffle mode to 1 and queues both of Road's songs.
        assertEquals(1, MusicPlayer.getShuffleMode());
        assertEquals(2, MusicPlayer.getQueue().size());

        v.findViewById(R.id.ib_pl_detail_add).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistAddSongActivity.class.getName(), started.getComponent().getClassName());
        // The add screen gets the playlist through the PLAYLIST_ID extra.
        assertEquals((long) db.getPlaylistByName("Road").getId(), started.getLongExtra("PLAYLIST_ID", 0));

        activity.onBackPressed();
        idle();
        assertNull(details());
        assertEquals(View.VISIBLE, fab().getVisibility());

        tabRow("Mix").performClick();
        idle();
        // The details view is rebuilt on the same fragment: it is loaded and follows changes again.
        Fragment mix = details();
        tab.getChildFragmentManager().beginTransaction().detach(mix).commitNow();
        tab.getChildFragmentManager().beginTransaction().attach(mix).commitNow();
        assertEquals("Mix", ((TextView) mix.getView().findViewById(R.id.tv_pl_detail_title)).getText().toString());
        // Mix has no songs, so the empty-state text shows after the view is rebuilt.
        assertEquals(View.VISIBLE, details().getView().findViewById(R.id.tv_no_data).getVisibility());
        // A separate add screen saves Charlie into Mix while Mix's details are still open; the
        // pane must reload from that change by itself, because nothing here refreshes it.
        PlaylistAddSongActivity add = Robolectric.buildActivity(PlaylistAddSongActivity.class, new Intent(activity,
                PlaylistAddSongActivity.class).putExtra("PLAYLIST_ID", db.getPlaylistByName("Mix").getId())).setup().get();
        idle();
        row(add.findViewById(R.id.rv_song_to_pl_data), R.id.tv_item_song_title, "Charlie").performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("the open list shows the added song", Arrays.asList("Charlie"),
                rows(details().getView(), R.id.rv_pl_detail, R.id.tv_item_song_title));
        details().getView().findViewById(R.id.ib_pl_detail_back).performClick();
        idle();
        assertNull(details());
        assertEquals(View.VISIBLE, fab().getVisibility());
    }

    /**
     * Each song path is given media info so the shadow media player can prepare it. Alpha and
     * Bravo start as favourites, and Road holds only Bravo.
     */
    @Test
    public void tabCountsFollowPlaysAndThePlayersChanges() {
        SettingsStore.enableSmartPlaylistShow(RuntimeEnvironment.getApplication());
        playlist("Road", songs.get(1));
        for (Song s : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getData()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MusicPlayer.addToFavorites(songs.get(0));
        MusicPlayer.addToFavorites(songs.get(1));
        start();
        // Playing from index 0 plays Alpha, which makes Recently played count one song.
        MusicPlayer.playAll(new ArrayList<>(songs), 0, true);
        idle();
        assertTrue(tabRows().toString(), tabRows().contains("Recently played|1 song"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle();
        // The favourite button acts on the playing song; afterwards Favourites has one song left,
        // so Alpha was removed.
        player.findViewById(R.id.ib_favorite).performClick();
        idle();
        assertTrue(tabRows().toString(), tabRows().contains("Favourites|1 song"));
        // The player's add-to-playlist popup is a ListView of playlist names; clicking Road adds
        // the playing Alpha to Bravo, giving two songs.
        player.findViewById(R.id.ib_add_song_to_playlist).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals("Road")) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
        assertTrue(tabRows().toString(), tabRows().contains("Road|2 songs"));
    }

    /**
     * Recently played is built from history alone (Charlie here), and its details hide the add
     * button.
     */
    @Test
    public void recentlyPlayedListsPlayedSongsWithoutTheAddButton() {
        SettingsStore.enableSmartPlaylistShow(RuntimeEnvironment.getApplication());
        db.addSongToHistory(songs.get(2));
        start();
        tabRow("Recently played").performClick();
        idle();
        View v = details().getView();
        assertEquals(Arrays.asList("Charlie"), rows(v, R.id.rv_pl_detail, R.id.tv_item_song_title));
        assertEquals(View.GONE, v.findViewById(R.id.ib_pl_detail_add).getVisibility());
    }

    @Test
    public void saveAsCopyCopiesTheSongsAndCloses() {
        playlist("Road", songs.get(0), songs.get(1));
        start();
        tabRow("Road").performClick();
        idle();
        details().getView().findViewById(R.id.ib_pl_detail_more).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.menu_save_as).performClick();
        MaterialDialog dialog = dialog();
        // The copy name is offered as "Copy of " plus the source name; accepting it keeps both
        // songs and closes the details pane.
        assertEquals("Copy of Road", dialog.getInputEditText().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_playlist_copy_ok), toast());
        Playlist copy = db.getPlaylistByName("Copy of Road");
        assertEquals(2, songCount(copy));
        assertNull(details());
        assertEquals(View.VISIBLE, fab().getVisibility());
    }

    /**
     * Item menu entries use SongMenuAction ordinals as item ids, so findItem(…ordinal()) picks the
     * matching entry.
     */
    @Test
    public void renameFavouriteAndDeleteFromTheItemMenu() {
        playlist("Road", songs.get(0));
        playlist("Mix");
        start();
        tabRow("Road").findViewById(R.id.ib_item_playlist_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(SongMenuAction.RENAME.ordinal()));
        MaterialDialog dialog = dialog();
        assertEquals("Road", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("Mix");
        // Renaming to the existing Mix is refused: Road still exists, and the same dialog is
        // reused for the next try.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNotNull(db.getPlaylistByName("Road"));
        dialog.getInputEditText().setText("Trip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(db.getPlaylistByName("Road"));
        assertTrue(tabRows().contains("Trip|1 song"));

        tabRow("Trip").findViewById(R.id.ib_item_playlist_more).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Adding the playlist to favourites adds its songs, so Alpha, Trip's only song, becomes a
        // favourite.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(SongMenuAction.ADD_TO_FAVORITES.ordinal()));
        idle();
        assertTrue(db.isExistSongInFavorites(songs.get(0).getId()));
        assertTrue(tabRows().contains("Favourites|1 song"));

        tabRow("Trip").findViewById(R.id.ib_item_playlist_more).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(SongMenuAction.DELETE.ordinal()));
        // Delete asks for confirmation first; only the positive button removes Trip.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(db.getPlaylistByName("Trip"));
        assertFalse(tabRows().toString().contains("Trip"));
    }

    /**
     * The screen is built on its own, without MainActivity. Road already holds Alpha, so only
     * Bravo and Charlie are offered, which is why the adapter has 2 items.
     */
    @Test
    public void addSongsScreenOffersMissingSongsAndSavesPicks() {
        Playlist p = playlist("Road", songs.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistAddSongActivity.class)
                .putExtra("PLAYLIST_ID", p.getId());
        PlaylistAddSongActivity activity = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        idle();
        assertEquals("Add to playlist \"Road\"", activity.getSupportActionBar().getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.rv_song_to_pl_data);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_create_playlist).getVisibility());

        // None picked: a toast and nothing saved.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(str(R.string.msg_add_at_least_one_song), toast());
        assertFalse(activity.isFinishing());

        // A picked row shows both the chosen marker and a checked box; each check looks the row up
        // again because the click may rebind it.
        View bravo = row(rv, R.id.tv_item_song_title, "Bravo");
        bravo.performClick();
        idle();
        assertEquals(View.VISIBLE, row(rv, R.id.tv_item_song_title, "Bravo").findViewById(R.id.iv_item_add_song_chosen).getVisibility());
        assertTrue(((CheckBox) row(rv, R.id.tv_item_song_title, "Bravo").findViewById(R.id.cb_item_song_selected)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(str(R.string.msg_add_song_to_playlist_ok), toast());
        assertTrue(activity.isFinishing());
        assertTrue(db.isExistSongInPlayList(songs.get(1).getId(), p.getId()));
        assertEquals(2, songCount(p));
    }

    /**
     * Source holds Alpha and Bravo, and Target holds Alpha. Saving adds only the pairs that are
     * missing, so Target gains Bravo alone.
     */
    @Test
    public void songToPlaylistRefusesTheSourceAndAddsOnlyMissingPairs() {
        Playlist source = playlist("Source", songs.get(0), songs.get(1));
        Playlist target = playlist("Target", songs.get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongToPlaylistActivity.class)
                .putExtra("PLAYLIST_ID", source.getId());
        SongToPlaylistActivity activity = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        idle();
        assertEquals("Add \"Source\" to playlist", activity.getSupportActionBar().getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.rv_song_to_pl_data);
        assertEquals(Arrays.asList("Source", "Target"), rows(activity, R.id.rv_song_to_pl_data, R.id.tv_item_song_to_pl_name));

        // The source list can't take its own songs.
        View sourceRow = row(rv, R.id.tv_item_song_to_pl_name, "Source");
        // The source's own row has a disabled check box, and clicking it only shows a toast.
        assertFalse(sourceRow.findViewById(R.id.cb_item_playlist_selected).isEnabled());
        sourceRow.performClick();
        assertEquals(str(R.string.msg_add_playlist_to_self), toast());

        // None picked.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(str(R.string.msg_add_at_least_one_playlist), toast());

        row(rv, R.id.tv_item_song_to_pl_name, "Target").performClick();
        idle();
        assertTrue(((CheckBox) row(rv, R.id.tv_item_song_to_pl_name, "Target").findViewById(R.id.cb_item_playlist_selected)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals(str(R.string.msg_add_song_to_playlist_ok), toast());
        assertTrue(activity.isFinishing());
        // Alpha was there already and is not added twice.
        assertEquals(2, songCount(target));
        assertEquals(2, songCount(source));
    }

    /**
     * With SONG_ID in place of PLAYLIST_ID, the screen adds a single song; its title uses the
     * song's name.
     */
    @Test
    public void songToPlaylistCreatesAPlaylistAndAddsTheSong() {
        playlist("Road");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongToPlaylistActivity.class)
                .putExtra("SONG_ID", songs.get(2).getId());
        SongToPlaylistActivity activity = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        idle();
        assertEquals("Add \"Charlie\" to playlist", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.fab_create_playlist).performClick();
        MaterialDialog dialog = dialog();
        // " Road " is compared after trimming and clashes with Road, so the dialog stays open; "
        // Night " is then saved as "Night".
        dialog.getInputEditText().setText(" Road ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(str(R.string.msg_playlist_name_exist), toast());
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText(" Night ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Playlist night = db.getPlaylistByName("Night");
        RecyclerView rv = activity.findViewById(R.id.rv_song_to_pl_data);
        // The new playlist appears in the list at once, ahead of Road, and can be picked before
        // saving.
        assertEquals(Arrays.asList("Night", "Road"), rows(activity, R.id.rv_song_to_pl_data, R.id.tv_item_song_to_pl_name));

        row(rv, R.id.tv_item_song_to_pl_name, "Night").performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertTrue(db.isExistSongInPlayList(songs.get(2).getId(), night.getId()));
    }
}
