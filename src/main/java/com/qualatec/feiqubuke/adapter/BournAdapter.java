/*
 * Builds the destination page as sections, where each row shows a category title, an arrow and a
 * grid of that category's areas. A fresh BournSubclassAdapter fills each grid. The title comes
 * from mNominateType by row position. Tapping the title bar opens BournTypeAllActivity for that
 * category, but only when it has more than four records.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.BournTypeAllActivity;
import com.qualatec.feiqubuke.entity.DestAreaListEntity;
import com.qualatec.feiqubuke.view.NoScrollGridView;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地的适配器
 */
public class BournAdapter extends BaseListAdapter<DestAreaListEntity.DataEntity> {

    /**
     * Holds only the grid adapter from the latest bindView call. Each row creates its own adapter,
     * so this field is overwritten on every bind.
     */
    private BournSubclassAdapter mAdapter;
    /**
     * Row position indexes these six titles, so the adapter expects at most six sections, in this
     * order.
     */
    private String[] mNominateType = {"本月热荐【达人必去】", "全球热门", "欧洲国家", "亚洲国家", "美洲和大洋洲", " 国内热门城市"};

    public BournAdapter(Activity context, List<DestAreaListEntity.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bourn_title, null);
        }

        ImageView inNext = ViewHolder.get(convertView, R.id.inNext);
        LinearLayout llytTite = ViewHolder.get(convertView, R.id.llytTite);
        TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
        NoScrollGridView gridView = ViewHolder.get(convertView, R.id.GridView);
        final DestAreaListEntity.DataEntity data = list.get(position);
        tvTitle.setText(mNominateType[position]);


        List<DestAreaListEntity.DataEntity.DestAreasEntity> destAreas = data.getDestAreas();

        // The arrow is set both ways so a recycled row shows it only when this category has more
        // than four records; 4 hides it, 5 shows it.
        if (data.getRecords() > 4) {  //如果大于4才显示尖头
            inNext.setVisibility(View.VISIBLE);
        }else{
            inNext.setVisibility(View.INVISIBLE);
        }
        llytTite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getRecords()>4) {  //如果大于4才能跳转到下一页
                    // The category id sent is the position plus one, so the first section
                    // (position 0) opens as "1", with its matching title.
                    BournTypeAllActivity.launch(mContext, String.valueOf(position+1),mNominateType[position]);
                }
            }
        });

        mAdapter = new BournSubclassAdapter(mContext, new ArrayList<>());
        mAdapter.addAll(destAreas);
        gridView.setAdapter(mAdapter);


        return convertView;
    }

}
