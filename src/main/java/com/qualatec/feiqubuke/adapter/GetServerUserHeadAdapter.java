/*
 * Shows the supporters of an item as a grid of rounded avatars, at most eight, followed by one
 * trailing cell that opens the full list. getCount reserves that extra cell, and getView
 * recognises it by comparing the position with getCount() - 1, so the two must change together.
 * Tapping an avatar opens that user's details. Tapping the trailing cell hands the whole supporter
 * list to the list screen.
 */
package com.qualatec.feiqubuke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.ServerPraiseListActivity;
import com.qualatec.feiqubuke.entity.DreamSupportEntity;
import com.qualatec.library.tools.ToolImage;

import java.util.List;

public class GetServerUserHeadAdapter extends BaseAdapter {
	private Context mContext;
	private List<DreamSupportEntity.DataEntity> mData;

	public GetServerUserHeadAdapter(Context mContext, List<DreamSupportEntity.DataEntity> data) {
		this.mContext = mContext;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// Eight avatars at most plus the trailing cell. For example, 3 supporters give 4 cells
		// (positions 0 to 2 are avatars, 3 is the trailing one), and 12 supporters give 9 cells (0
		// to 7 are avatars, 8 is the trailing one).
		return mData.size() > 8 ? 9 : mData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_gridview_image,
					null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.userhead);
			// The holder is stored as the row's tag, so a recycled convertView skips the image
			// lookup. The tvMore view is not kept in the holder and is looked up again on each
			// call.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		convertView.findViewById(R.id.tvMore).setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		if (position == getCount() - 1) {
			viewHolder.imageView.setImageResource(R.mipmap.dian_icon);
			// A listener is set in both branches because a recycled cell would otherwise keep the
			// click action of the position it showed before.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ServerPraiseListActivity.launch(mContext, mData);
				}
			});
		} else {
			// An empty image id is not skipped: an empty id is still passed with the same rounded
			// options, so the cell is always reset.
			if (TextUtils.isEmpty(mData.get(position).getImageId())) {

				ToolImage.getSmallImage("", viewHolder.imageView,
						ToolImage.getRoundedOptions(R.mipmap.touxiang_icon,
								0));
			} else {
				ToolImage.getSmallImage(mData.get(position).getImageId(),
						viewHolder.imageView, ToolImage.getRoundedOptions(
								R.mipmap.touxiang_icon, 0));
			}
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PersonalDetailsActivity.launch(mContext, mData
							.get(position).getUserId());
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the avatar view of one inflated cell; it is attached to the cell through setTag.
	 */
	static class ViewHolder {
		ImageView imageView;
	}
}
