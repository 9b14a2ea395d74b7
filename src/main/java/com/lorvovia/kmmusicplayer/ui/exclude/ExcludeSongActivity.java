/*
 * Hosts the folder exclusion screen: it sets up the toolbar, puts the exclude-folder list into
 * fr_exclude_folder, and shows a single save action whose effect depends on which list is on
 * screen. updateMenuState and onOptionsItemSelected check the same two containers in the same
 * order. They try fr_normal_folder for an IncludeFoldersFragment first, and only then
 * fr_exclude_folder for an ExcludeFoldersFragment. The menu state is re-synced when the menu is
 * created and after every back stack change. Back and up navigation both call
 * refreshExcludeFragment so the exclude list can refresh its ads.
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.FragmentHost;
import com.lorvovia.kmmusicplayer.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.item.include.IncludeFoldersFragment;
import com.lorvovia.kmmusicplayer.utils.FragmentUtils;

import java.lang.reflect.Field;

/**
 * Activity for choosing which music folders are excluded from the library.
 */
public class ExcludeSongActivity extends FragmentHost {

    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    private Context context;
    /**
     * Save action from the options menu; null until onCreateOptionsMenu runs, so every method that
     * touches it checks for null first.
     */
    private MenuItem saveItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        // Binding must follow setContentView because it looks views up in the inflated layout;
        // setupToolbar then relies on the bound toolbar and container.
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
        loadAds();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // set the Marquee effect using a hack (API does not expose TitleTextView)
        try {
            // getDeclaredField looks only at the runtime class itself, so a toolbar without this
            // private field throws NoSuchFieldException, which is ignored and leaves the default
            // title style.
            Field f = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView toolbarTextView = (TextView) f.get(toolbarExcludeSongs);
            toolbarTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTextView.setFocusable(true);
            toolbarTextView.setFocusableInTouchMode(true);
            toolbarTextView.requestFocus();
            toolbarTextView.setSingleLine(true);
            // A marquee only scrolls while the TextView is selected; a repeat limit of -1 keeps it
            // scrolling indefinitely.
            toolbarTextView.setSelected(true);
            toolbarTextView.setMarqueeRepeatLimit(-1);
            toolbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        // The title is set after the styling so the styled title view shows the exclude title.
        getSupportActionBar().setTitle(R.string.act_title_exclude_song);
        applyTheme(container);
        // The starting screen is the exclude-folder list, tagged FOLDER_EXCLUDE.
        FragmentUtils.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(),
                R.id.fr_exclude_folder);
        // Pushing or popping a fragment changes which list the save action applies to. Resyncing
        // on every back stack change keeps the title, icon and visibility matching the visible
        // list.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateMenuState());
    }

    /**
     * The include list takes precedence. For example, with an IncludeFoldersFragment in
     * fr_normal_folder and folders listed, the title becomes the include title, the icon becomes
     * ic_hide and the item is shown. If neither container holds a matching fragment, nothing
     * changes.
     */
    private void updateMenuState() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (fragment != null && fragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveItem != null) {
                saveItem.setIcon(R.drawable.ic_hide);
                IncludeFoldersFragment includeFragment = (IncludeFoldersFragment) fragment;
                saveItem.setVisible(!includeFragment.isFolderListEmpty());
            }
            return;
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                getSupportActionBar().setTitle(R.string.act_title_exclude_song);
                if (saveItem != null) {
                    saveItem.setIcon(R.drawable.show);
                    ExcludeFoldersFragment excludeFragment = (ExcludeFoldersFragment) fragment;
                    saveItem.setVisible(!excludeFragment.isFoldersEmpty());
                }
                return;
            }
        }
    }


    // shows the save item only while the list is not empty
    public void updateSaveItemVisibility(boolean isEmpty) {
        // Before the menu exists this does nothing; updateMenuState later sets visibility from the
        // fragment's own list.
        if (saveItem != null) {
            saveItem.setVisible(!isEmpty);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveItem = menu.findItem(R.id.action_save);
        // A back stack change may already have fired while saveItem was still null, so the state
        // is applied once the item exists.
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same precedence as updateMenuState: the include list gets excludeSelected; otherwise the
        // exclude list gets includeSelectedFolders. If neither is found, the click goes to the
        // superclass.
        if (id == R.id.action_save) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (fragment != null && fragment instanceof IncludeFoldersFragment) {
                IncludeFoldersFragment includeFragment = (IncludeFoldersFragment) fragment;
                includeFragment.excludeSelected();
                return true;
            } else {
                fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
                if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                    ExcludeFoldersFragment excludeFragment = (ExcludeFoldersFragment) fragment;
                    excludeFragment.includeSelectedFolders();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, popping the top fragment or finishing the activity when the back
        // stack is empty.
        onBackPressed();
        refreshExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void loadAds() {
        // The banner goes into the bottom bar using the inherited loadBannerAd and the banner id
        // string resource.
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    // called after back and up navigation
    public void refreshExcludeFragment() {
        // Only the exclude container is checked; if it holds another fragment or none, nothing
        // happens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ExcludeFoldersFragment excludeFragment = (ExcludeFoldersFragment) fragment;
            excludeFragment.refreshAds();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the refresh sees the fragments as they are after the pop.
        super.onBackPressed();
        refreshExcludeFragment();
    }
}
