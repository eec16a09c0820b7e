/*
 * Feeds a grid of thumbnails for local image paths, followed by one trailing add cell. getView
 * sizes each cell as a square from the grid's current width and column count, decodes the path
 * through UploadImageUtil.BitmapCompress, and shows the tvAdd view only in the last cell.
 * updateImgs swaps in a new path list and redraws.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.feiqubuke.view.MyGridView;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 发布页选中图片（本地路径）的缩略图，最后一格为“添加”按钮
 */
public class MyGridViewUploadAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final MyGridView mGrid;
    /**
     * Held by reference; updateImgs replaces it and asks the grid to redraw, and every count and
     * position check reads it directly.
     */
    private List<String> mPaths;

    public MyGridViewUploadAdapter(Activity activity, List<String> localPaths, MyGridView grid) {
        mActivity = activity;
        mPaths = localPaths;
        mGrid = grid;
    }

    public void updateImgs(List<String> imgs) {
        mPaths = imgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the add button: 3 paths give 4 cells, and an empty list gives just
        // the add cell.
        return mPaths.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // The add cell sits at position == mPaths.size() and has no path, so it yields null.
        return position < mPaths.size() ? mPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gridview_upload, null);
        }
        ImageView ivImage = ViewHolder.get(convertView, R.id.iv_image);
        ViewHolder.get(convertView, R.id.tvAdd).setVisibility(position < mPaths.size() ? View.GONE : View.VISIBLE);
        // Falls back to 4 columns whenever the grid reports zero or fewer.
        int columns = mGrid.getNumColumns() > 0 ? mGrid.getNumColumns() : 4;
        // Example: a 400px-wide grid with 10px padding on each side and 4 columns gives (400 - 10
        // - 10) / 4 = 95px square cells.
        int width = (mGrid.getWidth() - mGrid.getPaddingLeft() - mGrid.getPaddingRight()) / columns;
        // Before the grid is laid out its width is 0, so the result is 0 or less and the cell
        // keeps its inflated size.
        if (width > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        }
        if (position < mPaths.size()) {
            // Decodes on every bind, recycled views included. A null result clears the image so a
            // reused cell does not keep an earlier thumbnail.
            Bitmap bm = UploadImageUtil.BitmapCompress(mPaths.get(position), 4);
            if (bm != null) {
                ivImage.setImageBitmap(bm);
            } else {
                ivImage.setImageDrawable(null);
            }
        } else {
            ivImage.setImageResource(R.mipmap.tianjia_btn);
        }
        return convertView;
    }
}
