/*
 * Serves pages by position from the given fragment and title lists without copying them, so later
 * changes to either list show through. Both lists must have the same length: getCount follows the
 * fragments, and getPageTitle would fail past the end of the titles.
 */
package net.cysato.colorfinder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages over the given fragments, titled by the parallel list of titles.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public FragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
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
        return titles.get(position);
    }
}
