package com.lorvovia.kmmusicplayer.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.ui.album.list.AlbumFragment;
import com.lorvovia.kmmusicplayer.ui.artist.list.ArtistFragment;
import com.lorvovia.kmmusicplayer.ui.folder.list.FolderFragment;
import com.lorvovia.kmmusicplayer.ui.playlist.list.PlaylistFragment;
import com.lorvovia.kmmusicplayer.ui.settings.SettingsFragment;
import com.lorvovia.kmmusicplayer.ui.songs.SongsFragment;

/**
 * The main pager's pages: the tabs shown (SettingsStore.getTabsShowed, in the order of
 * R.array.titles: Songs, Albums, Artists, Playlists, Folders, Settings). A page's item id is its
 * tab index, so a rebuilt adapter finds the live fragment of each tab again.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Integer[] tabs;
    private final String[] titles;
    /** The live page of each position. */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabs = SettingsStore.getTabsShowed(context);
        titles = context.getResources().getStringArray(R.array.titles);
    }

    /**
     * The live page at this position; the first call makes it (MainActivity may ask for the
     * current page before the pager has laid out its pages).
     */
    @Override
    public Fragment getItem(int position) {
        Fragment page = pages.get(position);
        if (page == null) {
            page = newPage(tabs[position]);
            pages.put(position, page);
        }
        return page;
    }

    private static Fragment newPage(int tab) {
        switch (tab) {
            case 0:
                return SongsFragment.newInstance();
            case 1:
                return AlbumFragment.newInstance();
            case 2:
                return ArtistFragment.newInstance();
            case 3:
                return PlaylistFragment.newInstance();
            case 4:
                return FolderFragment.newInstance();
            default:
                return SettingsFragment.newInstance();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.put(position, page);
        return page;
    }

    @Override
    public long getItemId(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[tabs[position]];
    }

    public SettingsFragment getSettingsFragment() {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) instanceof SettingsFragment) {
                return (SettingsFragment) pages.valueAt(i);
            }
        }
        return null;
    }
}
