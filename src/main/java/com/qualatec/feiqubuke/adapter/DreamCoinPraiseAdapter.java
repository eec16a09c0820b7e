/*
 * Reuses the supporter row of DreamCoinSupportAdapter for the like list and blanks the text under
 * the name.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.DreamCoinSupportEntity;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 点赞详情（梦想币支持者）列表：行与 DreamCoinSupportAdapter 相同，只显示头像和名字（支持者没有金币数）
 */
public class DreamCoinPraiseAdapter extends DreamCoinSupportAdapter {

    public DreamCoinPraiseAdapter(Activity context, List<DreamCoinSupportEntity.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        convertView = super.bindView(position, convertView, parent);
        TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
        // Runs after super.bindView, so whatever the shared row wrote into tvContent is cleared on
        // every row, recycled ones included.
        tvContent.setText("");
        return convertView;
    }
}
