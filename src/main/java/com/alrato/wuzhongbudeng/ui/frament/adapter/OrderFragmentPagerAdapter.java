/*
 * Pager adapter serving fragments and their titles from two caller-owned lists by the same index;
 * the page count comes from the fragment list alone.
 */
package com.alrato.wuzhongbudeng.ui.frament.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的分页适配器，页面与标题按下标对应
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public OrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or this lookup throws
        // IndexOutOfBoundsException.
        return mTitles.get(position);
    }
}
