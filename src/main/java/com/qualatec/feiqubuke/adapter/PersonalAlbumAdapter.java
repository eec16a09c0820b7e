/*
 * Shows album photos in a three-column grid, with an optional selection mark on each cell. Each
 * cell's size is worked out from the grid's current width. Each image is first tried as a locally
 * compressed bitmap and falls back to ToolImage loading. setIsShow turns the marks on or off, and
 * updateImgs swaps in a new list and refreshes the grid.
 */
package com.qualatec.feiqubuke.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.PhotoEntity;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

public class PersonalAlbumAdapter extends BaseAdapter {
	private ArrayList<PhotoEntity> photo = new ArrayList<PhotoEntity>();

	/**
	 * This list is public and is replaced as a whole by updateImgs. getCount and getView read it
	 * directly, so it must not be null.
	 */
	public ArrayList<PhotoEntity> mData;
	private Context mContext;
	private PullToRefreshGridView mGv;

	public PersonalAlbumAdapter(Context mContext, ArrayList<PhotoEntity> data,
			PullToRefreshGridView mGv) {
		this.mData = data;
		this.mContext = mContext;
		this.mGv = mGv;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PhotoEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview_album, null);
		}

		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		ImageView ivSelect = ViewHolder.get(convertView, R.id.ivSelect);
		// The fading edge length is used as the spacing between the three columns. For example, a
		// grid 720 px wide with an edge of 10 and padding of 20 on each side gives (720 - 20 - 40)
		// / 3 = 220 px square cells.
		int spiv = mGv.getHorizontalFadingEdgeLength();
		int width = (mGv.getWidth() - (2 * spiv) - mGv.getPaddingLeft() - mGv
				.getPaddingRight()) / 3;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		iv_image.setLayoutParams(layoutParams);
		// The image id is passed to BitmapCompress together with the argument 6. A null result
		// sends the same id to ToolImage instead.
		Bitmap bmp = UploadImageUtil.BitmapCompress(mData.get(position)
				.getImgId(), 6);
		if (bmp != null) {
			iv_image.setImageBitmap(bmp);
		} else {
			ToolImage.getSmallImage(mData.get(position).getImgId(), iv_image);
		}

		// The mark follows each photo's own isSelect flag only while isShow is on; otherwise it is
		// hidden.
		if (isShow()) {
			ivSelect.setVisibility(View.VISIBLE);
			if (mData.get(position).isSelect()) {

				ivSelect.setImageResource(R.mipmap.photogouxuans);
			} else {
				ivSelect.setImageResource(R.mipmap.photoweigouxuans);
			}
		} else {
			ivSelect.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * setIsShow does not notify the grid, so the caller must call notifyDataSetChanged for visible
	 * cells to change. updateImgs leaves this flag unchanged.
	 */
	private boolean isShow;

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void updateImgs(ArrayList<PhotoEntity> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}
}
