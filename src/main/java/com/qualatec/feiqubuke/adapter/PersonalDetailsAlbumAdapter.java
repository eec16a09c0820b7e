/*
 * Shows a user's photos in a three-column grid, with each cell sized from the grid width, and
 * opens a photo viewer on tap. The viewer receives the imgs list of picture ids, which only
 * updateImgs fills from the adapter's list. updateImgs must therefore run after the list changes,
 * so that the tapped position points to the same photo in imgs.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.entity.PhotoListEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器
 * */
public class PersonalDetailsAlbumAdapter extends
		BaseListAdapter<PhotoListEntity.DataEntity> {
	private PullToRefreshGridView mGv;

	public PersonalDetailsAlbumAdapter(Activity context,
			List<PhotoListEntity.DataEntity> list, PullToRefreshGridView gv) {
		super(context, list);
		this.mGv = gv;
	}

	/**
	 * Picture ids in the same order as list, so a grid position indexes the same photo here. The
	 * list stays empty until updateImgs runs.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();

	public void updateImgs() {
		imgs.clear();
		for (int i = 0; i < list.size(); i++) {
			imgs.add(list.get(i).getPicId());
		}

	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview_uploadimage, null);
		}

		PhotoListEntity.DataEntity entity = list.get(position);

		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		ImageView iv_delete_image = ViewHolder.get(convertView,
				R.id.iv_delete_image);
		// The fading edge length is used as column spacing, and the remaining width is split into
		// three square cells.
		int spiv = mGv.getHorizontalFadingEdgeLength();
		int width = (mGv.getWidth() - (2 * spiv) - mGv.getPaddingLeft() - mGv
				.getPaddingRight()) / 3;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		iv_image.setLayoutParams(layoutParams);
		// The layout carries a delete icon, and it is hidden on every bind.
		iv_delete_image.setVisibility(View.GONE);

		ToolImage.getSmallImage(entity.getPicId(), iv_image);

		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the whole id list and the tapped position. imgs is read when the click
				// happens, not when the cell was bound.
				ShowPhotoActivity.launch(mContext, imgs, position);
			}
		});
		return convertView;
	}
}
