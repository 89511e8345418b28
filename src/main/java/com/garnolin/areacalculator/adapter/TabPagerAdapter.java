/*
 * Supplies two swipeable pages. Position 0 is FragmentOne and position 1 is FragmentTwo, each
 * created with newInstance when the pager asks. getCount returns the public static pageCount. If
 * that count is raised above 2, getItem returns null for the extra positions.
 */
package com.garnolin.areacalculator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garnolin.areacalculator.fragment.FragmentOne;
import com.garnolin.areacalculator.fragment.FragmentTwo;

/**
 * For showing tabs with swipe pager
 */

public class TabPagerAdapter extends FragmentPagerAdapter {

    public static int pageCount = 2;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return FragmentOne.newInstance();
            case 1:
                return FragmentTwo.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }


}
