/*
 * Shows a list of destinations, one area name per row in item_distination, and reuses recycled
 * rows when they are supplied. It binds text only and attaches no listeners.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.DestinationDataEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 国内目的地的适配器区
 */
public class DestinationInlandAdapter extends BaseListAdapter<DestinationDataEntity> {

    private String inland;
    /**
     * Overwritten on each bindView with the entity just bound, so after a pass it holds whichever
     * row was bound last.
     */
    private DestinationDataEntity data;

    public DestinationInlandAdapter(Activity context, List<DestinationDataEntity> list,String inland) {
        super(context, list);
        this.inland = inland;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distination, null);
        }

        TextView tvDestination = ViewHolder.get(convertView, R.id.tvDestination);
        // The entity is read fresh by position on every bind, so a recycled row always shows the
        // name for its current position.
        data = list.get(position);
        tvDestination.setText(data.getAreaName());

        return convertView;
    }
}
