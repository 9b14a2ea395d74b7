/*
 * Supplies the player screen's two pages to a ViewPager. Page 0 holds the playing list and page 1
 * the player controls, and each is created fresh when the pager asks for it.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvovia.kmmusicplayer.ui.player.fragments.player.PlayingPlayerFragment;
import com.lorvovia.kmmusicplayer.ui.player.fragments.playing.PlayingListFragment;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PlayingListFragment.newInstance();
            case 1:
                return PlayingPlayerFragment.newInstance();

            default:
                break;
        }
        // Only reached for a position outside 0 and 1, which the pager does not request while
        // getCount returns 2.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
