/*
 * Lists destination search results by name. Only when the adapter is built with the string
 * "guojia" does each name become tappable. A tap opens BournAreaParentActivity for areas with
 * sub-areas and BournAreaSonActivity for leaf areas; in any other mode the names are plain text.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.BournAreaParentActivity;
import com.qualatec.feiqubuke.activity.BournAreaSonActivity;
import com.qualatec.feiqubuke.entity.SearchAreaEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 目的地发现的适配器区
 */
public class DestinationFindAdapter extends BaseListAdapter<SearchAreaEntity.DataEntity> {
    /**
     * Mode string fixed at construction. It must be non-null because bindView calls equals on it.
     */
    private String guojia;

    public DestinationFindAdapter(Activity context, List<SearchAreaEntity.DataEntity> list,String guojia) {
        super(context, list);
        this.guojia=guojia;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distination, null);
        }

        TextView tvDestination = ViewHolder.get(convertView, R.id.tvDestination);
        final SearchAreaEntity.DataEntity data = list.get(position);
        tvDestination.setText(data.getAreaName());
        // guojia never changes after construction, so every row of one adapter gets the same
        // treatment. A recycled row therefore never carries a listener into a mode that has none.
        if (guojia.equals("guojia")) {
            tvDestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Exactly one of these two checks is true, so each tap opens one screen. The
                    // argument order differs between the two launch methods.
                    if (data.isHaveChild()){  //有下一层页面就跳转这里
                        BournAreaParentActivity.launch(mContext,data.getSysId(),data.getAreaName(),data.getPic());
                    }

                    if (!data.isHaveChild()){  //如果没有下一层页面，就是最后一个等级，就跳转这里
                        BournAreaSonActivity.launch(mContext,data.getAreaName(),data.getSysId(),data.getPic());
                    }
                }
            });
        }
        return convertView;
    }
}
