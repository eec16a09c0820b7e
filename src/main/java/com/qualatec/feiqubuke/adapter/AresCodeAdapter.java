/*
 * Fills each row of a region-selection list with the region's name and its code, using the
 * item_area_code layout. The base list adapter holds the context and the entity list, and bindView
 * reads from that list by position.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.CountryListDataEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 选择地区的适配器
 */
public class AresCodeAdapter extends BaseListAdapter<CountryListDataEntity> {

    public AresCodeAdapter(Activity context, List<CountryListDataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        // Rows scrolled off screen come back as convertView, so the layout is inflated only when
        // none is supplied; ViewHolder.get then looks the child views up inside that row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code, null);
        }

        TextView tvCountry = ViewHolder.get(convertView, R.id.tvCountry);
        TextView tvAreaCode = ViewHolder.get(convertView, R.id.tvAreaCode);
        final CountryListDataEntity data = list.get(position);

        tvCountry.setText(data.getAreaName());
        tvAreaCode.setText(data.getAreaId());

        return convertView;
    }

}
