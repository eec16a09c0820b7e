/*
 * Adds nothing to PersonalBottomAdapter; it only passes the FragmentManager up, so its pages are
 * the parent's.
 */
package com.qualatec.feiqubuke.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 梦想页（一个梦想/一起旅行/房子&服务）的页卡适配器，与 PersonalBottomAdapter 同形
 */
public class DreamPagerAdapter extends PersonalBottomAdapter {

    public DreamPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
