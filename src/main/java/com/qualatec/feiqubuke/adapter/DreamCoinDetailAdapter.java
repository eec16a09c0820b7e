/*
 * Binds each coin transaction record to a row of item_dream_coin_detail, showing its date, time
 * and a signed amount. The list view calls bindView for each visible position, and the adapter
 * reads the record at that position from the list held by BaseListAdapter.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.DreamCoin;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class DreamCoinDetailAdapter extends BaseListAdapter<DreamCoin.DataEntity> {
    public DreamCoinDetailAdapter(Activity context, List<DreamCoin.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated; a recycled
        // row keeps its old text until the setText calls below overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dream_coin_detail, null);
        }

        TextView tv_dreamcoin_date = ViewHolder.get(convertView, R.id.tv_dreamcoin_date);
        TextView tv_dreamcoin_time = ViewHolder.get(convertView, R.id.tv_dreamcoin_time);
        TextView tv_dreamcoin_count = ViewHolder.get(convertView, R.id.tv_dreamcoin_count);

        DreamCoin.DataEntity data = list.get(position);

        tv_dreamcoin_date.setText(data.getCreateDate());
        tv_dreamcoin_time.setText(data.getCreateTime());
        // History type "1" gets a plus sign and every other value gets a minus, so type "1" with
        // tradeNum 5 shows "+5" and type "2" shows "-5"; a null history type throws here.
        if (data.getHistoryType().equals("1")) {
            tv_dreamcoin_count.setText("+" + data.getTradeNum());
        } else {
            tv_dreamcoin_count.setText("-" + data.getTradeNum());

        }
        return convertView;
    }
}
