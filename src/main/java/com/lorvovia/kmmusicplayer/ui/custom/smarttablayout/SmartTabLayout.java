package com.lorvovia.kmmusicplayer.ui.custom.smarttablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's tab strip: the design library's TabLayout, fed by the pager's titles.
 */
public class SmartTabLayout extends TabLayout {

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
