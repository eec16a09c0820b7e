/*
 * Lists followed users by reusing the nearby-user row layout with the gender icon hidden, so only
 * the name and round avatar are shown.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.FollowListEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 关注列表适配器
 * */
public class PersonalAttentionAdapter extends BaseListAdapter<FollowListEntity.DataEntity> {

	public PersonalAttentionAdapter(Activity context, List<FollowListEntity.DataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_nearby, null);
		}
		FollowListEntity.DataEntity entity=list.get(position);
		TextView tvName=ViewHolder.get(convertView, R.id.tvName);
		ImageView ivPhoto=ViewHolder.get(convertView, R.id.ivIamge);
		ImageView ivSex=ViewHolder.get(convertView, R.id.ivSex);
		
		// Hidden on every bind, so recycled rows never show the icon either.
		ivSex.setVisibility(View.GONE);
		tvName.setText(entity.getUsername());
		ImageUtil.loadSmallCircleImage(entity.getImageId(), ivPhoto);
		return convertView;
	}

}
