/*
 * Binds PersonalSearchResultEntity.DataEntity items to item_nearby rows, each showing a circular
 * avatar, a gender icon and the username.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.PersonalSearchResultEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class PersonalSearchResultAdapter extends BaseListAdapter<PersonalSearchResultEntity.DataEntity> {

	public PersonalSearchResultAdapter(Activity context, List<PersonalSearchResultEntity.DataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final PersonalSearchResultEntity.DataEntity data = list.get(position);

		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over from one position to the next.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nearby,
				null);

		TextView tvName = ViewHolder.get(view, R.id.tvName);
		ImageView ivIcon = ViewHolder.get(view, R.id.ivIamge);
		ImageView ivSex = ViewHolder.get(view, R.id.ivSex);

		ImageUtil.loadSmallCircleImage(data.getImageId(), ivIcon);
		// Only the string "2" selects nv_icon; every other gender value, including an empty one,
		// falls back to nan_icon.
		if(data.getGender().equals("2")){
			ivSex.setImageResource(R.mipmap.nv_icon);
		}else{
			ivSex.setImageResource(R.mipmap.nan_icon);
		}
		tvName.setText(data.getUsername());
		return view;
	}

}
