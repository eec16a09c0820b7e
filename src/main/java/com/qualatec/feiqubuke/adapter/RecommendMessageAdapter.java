/*
 * Binds RecommendListDataEntity items to recycled item_article rows. Each row shows a large cover
 * image, a circular author avatar, an HTML-rendered title and author name, the publish date and a
 * "country city" line. Tapping the avatar opens PersonalDetailsActivity for that item's author.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.RecommendListDataEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;

import java.util.List;

public class RecommendMessageAdapter extends BaseListAdapter<RecommendListDataEntity> {

	public RecommendMessageAdapter(Activity context, List<RecommendListDataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
		}
		ImageView ivPrint = ViewHolder.get(convertView, R.id.ivPrint);
		ImageView ivPhoto = ViewHolder.get(convertView, R.id.ivPhoto);

		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
		TextView tvCountry = ViewHolder.get(convertView, R.id.tvCountry);
		// Final so the click listener below can capture it. Because the listener is replaced on
		// every bind, a recycled row always opens the user of its current position.
		final RecommendListDataEntity date = list.get(position);
		
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalDetailsActivity.launch(mContext, date.getUserId());
			}
		});
		ToolImage.getBigImage(date.getImageId(), ivPrint);
		ImageUtil.loadSmallCircleImage(date.getUserImageId(), ivPhoto);
		// Html.fromHtml renders any markup in the title and name, so tags and entities display as
		// formatted text rather than raw characters.
		tvTitle.setText(Html.fromHtml(date.getTitle()));
		tvName.setText(Html.fromHtml(date.getUsername()));
		tvDate.setText(date.getPublishDate());
		// Country and city are joined with a single space; a null part would show as the text
		// "null".
		tvCountry.setText(date.getCountry() + " " + date.getCity());
		return convertView;
	}
}
