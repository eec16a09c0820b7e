/*
 * Feeds a ViewPager with a fixed set of ImageViews that repeat without end, binding each page's
 * picture and click target from the carousel data. instantiateItem maps the page position onto the
 * view list and the data list by remainder, then attaches the view. destroyItem leaves the view
 * attached so that a later instantiateItem can move it.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.qualatec.feiqubuke.activity.CarouselInfoActivity;
import com.qualatec.feiqubuke.activity.SystemContentActivity;
import com.qualatec.feiqubuke.entity.CarouselListDateEntity;
import com.qualatec.library.tools.ToolImage;

import java.util.List;

/**
 * 推荐页轮播图：页数无限，位置对图片数取余即为真正的索引；点击进入活动详情（类型 2 为文章）
 */
public class BannerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final List<ImageView> mViews;
    private final List<CarouselListDateEntity> mData;

    public BannerAdapter(Activity activity, List<ImageView> views, List<CarouselListDateEntity> data) {
        mActivity = activity;
        mViews = views;
        mData = data;
    }

    @Override
    public int getCount() {
        // An empty view list reports zero pages; otherwise Integer.MAX_VALUE pages make the pager
        // effectively endless.
        return mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = mViews.get(position % mViews.size());
        // 同一个 ImageView 会被多个位置复用：先从旧的父容器中移出
        ViewParent parent = iv.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(iv);
        }
        if (!mData.isEmpty()) {
            // Two remainders pick the item: with 3 views and 2 items, position 5 uses view 2 and
            // item 2 % 2 = 0. When the data list is empty, the view keeps its old image and
            // listener.
            final CarouselListDateEntity item = mData.get(position % mViews.size() % mData.size());
            ToolImage.getBigImage(item.getPic(), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("2".equals(item.getCarouselType())) {
                        SystemContentActivity.launch(mActivity, item.getSysId());
                    } else {
                        CarouselInfoActivity.launch(mActivity, item.getSysId());
                    }
                }
            });
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不移除：该 ImageView 可能已被 instantiateItem 用于新的位置，复用时再移出
    }
}
