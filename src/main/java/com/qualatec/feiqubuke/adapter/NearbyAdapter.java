/*
 * Lists nearby users. Each row shows a round avatar, a gender icon and the user name, all taken
 * from the entity at that position.
 */
package com.qualatec.feiqubuke.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.NearbyActivity;
import com.qualatec.feiqubuke.entity.NearbyEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.ArrayList;

public class NearbyAdapter extends BaseListAdapter<NearbyEntity.DataEntity> {

	public NearbyAdapter(NearbyActivity context,
			ArrayList<NearbyEntity.DataEntity> arrayList) {
		super(context, arrayList);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		NearbyEntity.DataEntity entity = list.get(position);
		// A new row is inflated on every bind, so the convertView passed in is replaced rather
		// than reused.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_nearby, null);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		ImageView ivIcon = ViewHolder.get(convertView, R.id.ivIamge);
		ImageView ivSex = ViewHolder.get(convertView, R.id.ivSex);
		ImageUtil.loadSmallCircleImage(entity.getImageId(), ivIcon);
		// Only a gender of exactly "2" shows the female icon. Any other value, including an empty
		// string, shows the male icon. A null gender makes equals throw here.
		if (entity.getGender().equals("2")) {
			ivSex.setImageResource(R.mipmap.nv_icon);
		} else {
			ivSex.setImageResource(R.mipmap.nan_icon);
		}
		tvName.setText(entity.getUsername());
		return convertView;
	}

}
