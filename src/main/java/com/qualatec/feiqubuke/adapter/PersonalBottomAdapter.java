/*
 * Pager adapter that keeps fragments and their tab titles in two parallel lists, both filled by
 * addFragment. Position i reads the fragment and title that were added i-th.
 */
package com.qualatec.feiqubuke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment页通用适配器：页卡与标题（标题供 TabLayout.setupWithViewPager 使用）
 */
public class PersonalBottomAdapter extends FragmentPagerAdapter {

    /**
     * mFragments and mTitles stay equal in length because addFragment is the only writer and
     * appends to both together.
     */
    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    public PersonalBottomAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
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
        return mTitles.get(position);
    }
}
