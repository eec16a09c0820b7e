/*
 * Fills each order row with its address, date, status text and the other party's avatar and name.
 * The integer state chooses the status text. Comparing the order's user id with the logged-in
 * user's id decides which side the viewer is on. If the viewer placed the order, the shopkeeper is
 * shown; otherwise the buyer is shown. Both choices are made fresh on each bind from the order
 * entity and the stored user.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.MyOrderEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class MyOrderAdapter extends BaseListAdapter<MyOrderEntity.DataEntity> {

	public MyOrderAdapter(Activity context, List<MyOrderEntity.DataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when there is no convertView to recycle. Child views are then
		// fetched through ViewHolder.get on whichever row is in hand.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_personal_my_order, null);
		}

		ImageView ivHead = ViewHolder.get(convertView, R.id.ivHead);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvAddress = ViewHolder.get(convertView, R.id.tvAddress);
		TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
		TextView tvAccepted = ViewHolder.get(convertView, R.id.tvAccepted);

		MyOrderEntity.DataEntity entity = list.get(position);

		tvAddress.setText(entity.getSofaAddr());
		tvDate.setText(entity.getCreateDate());

		// The state arrives as a string and is parsed here, so a value that is not an integer
		// makes parseInt throw NumberFormatException. States 1 to 5 each have their own case, and
		// within each case the text also depends on the viewer's side.
		switch (Integer.parseInt(entity.getState())) {
		case 1:
			// 登陆人是买家还是店主
			if (entity.getUserId().equals(UserDataUtil.getUser().getUserId())) {
				tvAccepted.setText("等待店主同意");
				ImageUtil.loadSmallCircleImage(
						entity.getShopkeeperUserImage(), ivHead);
				tvName.setText("房主：" + entity.getShopkeeperUsername());
			} else {
				tvAccepted.setText("待处理");
				ImageUtil.loadSmallCircleImage(entity.getUserImage(), ivHead);
				tvName.setText("买家：" + entity.getUsername());
			}

			break;
		case 2:
			// This case follows the same buyer/shopkeeper split as state 1; only the status
			// wording changes.
			if (entity.getUserId().equals(UserDataUtil.getUser().getUserId())) {
				tvAccepted.setText("店主同意，请付款");
				ImageUtil.loadSmallCircleImage(
						entity.getShopkeeperUserImage(), ivHead);
				tvName.setText("房主：" + entity.getShopkeeperUsername());
			} else {
				tvAccepted.setText("已同意");
				ImageUtil.loadSmallCircleImage(entity.getUserImage(), ivHead);
				tvName.setText("买家：" + entity.getUsername());
			}
			break;
		case 3:
			if (entity.getUserId().equals(UserDataUtil.getUser().getUserId())) {
				tvAccepted.setText("店主已拒绝");
				ImageUtil.loadSmallCircleImage(
						entity.getShopkeeperUserImage(), ivHead);
				tvName.setText("房主：" + entity.getShopkeeperUsername());
			} else {
				tvAccepted.setText("已拒绝");
				ImageUtil.loadSmallCircleImage(entity.getUserImage(), ivHead);
				tvName.setText("买家：" + entity.getUsername());
			}
			break;
		case 4:
			if (entity.getUserId().equals(UserDataUtil.getUser().getUserId())) {
				tvAccepted.setText("已付款");
				ImageUtil.loadSmallCircleImage(
						entity.getShopkeeperUserImage(), ivHead);
				tvName.setText("房主：" + entity.getShopkeeperUsername());
			} else {
				tvAccepted.setText("买家已付款");

				ImageUtil.loadSmallCircleImage(entity.getUserImage(), ivHead);
				tvName.setText("买家：" + entity.getUsername());
			}
			break;
		// State 5 shows the same status text to both sides; only the avatar and name differ.
		case 5:
			if (entity.getUserId().equals(UserDataUtil.getUser().getUserId())) {
				tvAccepted.setText("已失效");
				ImageUtil.loadSmallCircleImage(
						entity.getShopkeeperUserImage(), ivHead);
				tvName.setText("房主：" + entity.getShopkeeperUsername());
				// 订单过期
			} else {
				tvAccepted.setText("已失效");
				ImageUtil.loadSmallCircleImage(entity.getUserImage(), ivHead);
				tvName.setText("买家：" + entity.getUsername());
			}
			break;

		}

		return convertView;
	}

}
