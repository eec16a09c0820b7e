/*
 * Builds a pager adapter from a ready list of fragments. Each fragment is registered in list order
 * with a null title, so getPageTitle returns null for every page.
 */
package com.qualatec.feiqubuke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 无标题的页卡适配器（标签由页面自己的 TextView 充当）
 */
public class MyFragmentPagerAdapter extends PersonalBottomAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        for (Fragment fragment : fragments) {
            addFragment(fragment, null);
        }
    }
}
