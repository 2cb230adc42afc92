/*
 * Keeps fragments and their tab titles in two lists filled together by addFrag, so position n
 * gives the n-th added fragment and its title. Only the page on screen is resumed.
 */
package com.galromex.designer.adapter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments in the order they are added, each with the tab title given with it.
 */
public class ModFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Only addFrag adds to these lists and it adds to both, so any index valid for one is valid
     * for the other.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ModFragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
