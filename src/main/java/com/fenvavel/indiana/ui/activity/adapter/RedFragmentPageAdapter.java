package com.fenvavel.indiana.ui.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvavel.indiana.base.BaseFragment;

/**
 * Pages of the red packet screen: one fragment per tab, in the order given.
 */
public class RedFragmentPageAdapter extends FragmentPagerAdapter {
    private final BaseFragment[] fragments;

    public RedFragmentPageAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
