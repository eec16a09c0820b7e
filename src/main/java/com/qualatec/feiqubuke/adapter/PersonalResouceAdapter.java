/*
 * Turns each PersonalResouceLeftEntity.DataEntity into an item_personal_dream list row showing
 * creation date and time, content, praise and comment counts, and up to nine thumbnails. The
 * constructor builds one square LayoutParams from the screen width. bindView then passes every
 * picture slot through setImage, which either applies those params and loads the thumbnail or
 * collapses the slot. Rows are recycled through convertView, so each bind rewrites every text
 * field and every image slot to clear what the previous item left behind.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.PersonalResouceLeftEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;

import java.util.List;

public class PersonalResouceAdapter extends BaseListAdapter<PersonalResouceLeftEntity.DataEntity> implements
		View.OnClickListener {
	/**
	 * Shared by all thumbnails in all rows. It is built once in the constructor, so it reflects
	 * the screen width at construction time only.
	 */
	private LinearLayout.LayoutParams params;

	public PersonalResouceAdapter(Activity context, List<PersonalResouceLeftEntity.DataEntity> list) {
		super(context, list);
		int screenWidth = ToolScreen.getCurrentScreenWidth();
		// Dividing the width by 3.2 leaves room for three squares per line plus margins. For
		// example, a 1080-pixel-wide screen gives (int) 337.5 = 337 pixels per side.
		int imageWith = (int) (screenWidth / 3.2);
		params = new LinearLayout.LayoutParams(imageWith, imageWith);
		params.setMargins(2, 2, 2, 2);

	}

	@SuppressWarnings("unused")
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		PersonalResouceLeftEntity.DataEntity data = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_personal_dream, null);
		}
		TextView tvCreatedata = ViewHolder.get(convertView,
				R.id.tvCreateDate);
		TextView tvContent = ViewHolder.get(convertView,
				R.id.tvContent);
		TextView tvPraiseNum = ViewHolder.get(convertView,
				R.id.tvPraiseNum);
		TextView tvCommentNum = ViewHolder.get(convertView,
				R.id.tvCommentNum);
		ImageView img1 = ViewHolder.get(convertView, R.id.img1);
		ImageView img2 = ViewHolder.get(convertView, R.id.img2);
		ImageView img3 = ViewHolder.get(convertView, R.id.img3);
		ImageView img4 = ViewHolder.get(convertView, R.id.img4);
		ImageView img5 = ViewHolder.get(convertView, R.id.img5);
		ImageView img6 = ViewHolder.get(convertView, R.id.img6);
		ImageView img7 = ViewHolder.get(convertView, R.id.img7);
		ImageView img8 = ViewHolder.get(convertView, R.id.img8);
		ImageView img9 = ViewHolder.get(convertView, R.id.img9);
		tvCreatedata.setText(data.getCreateDate() + " " + data.getCreateTime());
		tvContent.setText(data.getContent());
		// Prepending an empty string turns the count into text; a bare int passed to setText would
		// be treated as a string resource id.
		tvPraiseNum.setText("" + data.getPraiseNum());
		tvCommentNum.setText("" + data.getCommentNum());
		setImage(data.getPic1(), img1);
		setImage(data.getPic2(), img2);
		setImage(data.getPic3(), img3);
		setImage(data.getPic4(), img4);
		setImage(data.getPic5(), img5);
		setImage(data.getPic6(), img6);
		setImage(data.getPic7(), img7);
		setImage(data.getPic8(), img8);
		setImage(data.getPic9(), img9);
		return convertView;
	}

	/**
	 * A null or empty URL hides the slot with GONE so it takes no space. Otherwise the slot is
	 * made visible again, because a recycled row may have hidden it for an earlier item.
	 */
	private void setImage(String pic, ImageView img) {
		if (!TextUtils.isEmpty(pic)) {
			img.setVisibility(View.VISIBLE);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ToolImage.getSmallImage(pic, img, ToolImage.commonOptions);
			img.setOnClickListener(this);
		} else {
			img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
