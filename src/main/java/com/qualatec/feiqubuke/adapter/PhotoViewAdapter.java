/*
 * Pages through a fixed list of prebuilt views. Each view is attached to the container when the
 * pager instantiates its position and detached on destroy, and the view itself serves as the page
 * key.
 */
package com.qualatec.feiqubuke.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大图浏览的页适配器
 */
public class PhotoViewAdapter extends PagerAdapter {

    private final List<View> mViews;

    public PhotoViewAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
