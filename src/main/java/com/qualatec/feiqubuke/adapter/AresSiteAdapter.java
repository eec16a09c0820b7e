/*
 * Shows each region's name in a selection list and marks regions that contain sub-regions with an
 * arrow image. Rows are inflated from item_area_site only when no recycled view is passed in, and
 * each bind reads the entity at the given position.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.CountryListDataEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 选择地区的适配器
 */
public class AresSiteAdapter extends BaseListAdapter<CountryListDataEntity> {

    public AresSiteAdapter(Activity context, List<CountryListDataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_site, null);
        }

        TextView tvCountry = ViewHolder.get(convertView, R.id.tvCountry);
        ImageView ivClick = ViewHolder.get(convertView, R.id.ivClick);
        final CountryListDataEntity data = list.get(position);

        tvCountry.setText(data.getAreaName());

        // Both branches set visibility because rows are recycled. INVISIBLE rather than GONE keeps
        // the arrow's space, so names line up whether or not a region has children.
        if (data.isHaveChild()) {
            ivClick.setVisibility(View.VISIBLE);
        } else {
            ivClick.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
