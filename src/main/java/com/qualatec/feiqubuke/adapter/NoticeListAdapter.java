/*
 * Binds each notice row. The row shows a label chosen from the notice type, the notice content,
 * and the creation date and time joined by a space.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.NoticeLstEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 消息列表页面适配器
 * */
public class NoticeListAdapter extends BaseListAdapter<NoticeLstEntity.DataEntity> {

	/**
	 * Holds the entity of the most recently bound row and is overwritten on every bindView call.
	 */
	private NoticeLstEntity.DataEntity data;

	public NoticeListAdapter(Activity context, List list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_notice_list, null);
		}

		TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
		TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
		TextView tvXiaoxi = ViewHolder.get(convertView, R.id.tvXiaoxi);
		LinearLayout llMessage = ViewHolder
				.get(convertView, R.id.llMessage);

		// For a null entry, nothing is set and the row is returned as it is.
		data = list.get(position);
		if (data != null) {

			// Types "1" to "5" each map to their own label. Any other value, including an empty
			// string, falls through to the last branch. A null type makes equals throw.
			if (data.getNoticeType().equals("1")) {
				tvXiaoxi.setText("系统消息");
			} else if (data.getNoticeType().equals("2")) {
				tvXiaoxi.setText("添加消息");
			} else if (data.getNoticeType().equals("3")) {
				tvXiaoxi.setText("订单消息");
			} else if (data.getNoticeType().equals("4")) {
				tvXiaoxi.setText("梦想消息");
			} else if (data.getNoticeType().equals("5")) {
				tvXiaoxi.setText("旅行消息");
			}else {
				tvXiaoxi.setText("沙发消息");
			}

			tvContent.setText(data.getContent());
			tvDate.setText(data.getCreateDate() + " " + data.getCreateTime());
		}
		return convertView;
	}

}
