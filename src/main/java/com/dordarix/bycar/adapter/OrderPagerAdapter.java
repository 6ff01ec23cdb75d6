/*
 * Serves a fixed list of fragments to a ViewPager, with a title per page taken from the array at
 * the same index, so titles needs at least as many entries as fragments.
 */
package com.dordarix.bycar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private CharSequence[] titles;

    public OrderPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Defers to FragmentPagerAdapter, which detaches the page's fragment rather than
        // destroying it.
        super.destroyItem(container, position, object);
    }
}
