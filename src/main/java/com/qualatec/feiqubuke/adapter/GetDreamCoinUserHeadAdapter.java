/*
 * Fills a grid of supporter avatars and ends it with one "more" cell, showing at most nine cells.
 * Cells before the last show one entry's avatar and open that user's profile. The last cell shows
 * the dian_icon image and its tvMore label and opens DreamPraiseListActivity with the whole list.
 * Views are recycled through the static ViewHolder.
 */
package com.qualatec.feiqubuke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.DreamPraiseListActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.DreamCoinSupportEntity;
import com.qualatec.library.tools.ToolImage;

import java.util.List;

/**
 * 描述：获取梦想币
 */

public class GetDreamCoinUserHeadAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, kept as given; changes to it show up on the next count and bind.
     */
    private List<DreamCoinSupportEntity.DataEntity> mData;

    public GetDreamCoinUserHeadAdapter(Context context, List<DreamCoinSupportEntity.DataEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
          // Caps the grid at nine cells, the last of them always "more". For a size of 3 there are
          // 4 cells (avatars 0 to 2, more at 3). For a size of 10 there are 9 cells (avatars 0 to
          // 7, more at 8). An empty list gives 1 cell, the "more" cell alone.
          if(mData.size() > 8){
            return 9;
        }else{
            return mData.size()+1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the list entry at the same index.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_gridview_image, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.userhead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on each bind because a recycled view could have been the "more" cell
        // before.
        convertView.findViewById(R.id.tvMore).setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        if (position == getCount() - 1) {
            viewHolder.imageView.setImageResource(R.mipmap.dian_icon);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens DreamPraiseListActivity with the full list, including entries past the
                    // eight shown.
                    DreamPraiseListActivity.launch(mContext, mData);
                }
            });
        } else {
            if (TextUtils.isEmpty(mData.get(position).getImageId())){
                // An empty image id is passed as an empty string, with the same rounded options
                // built on touxiang_icon.
                ToolImage.getSmallImage("",viewHolder.imageView,ToolImage.getRoundedOptions(R.mipmap.touxiang_icon,0));
            }else{
                ToolImage.getSmallImage(mData.get(position).getImageId(), viewHolder.imageView,ToolImage.getRoundedOptions(R.mipmap.touxiang_icon,0));
            }
            // The listener is set again on every bind so a recycled view opens the user at this
            // position.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, mData.get(position).getUserId());
                }
            });
        }

        return convertView;
    }
    static class ViewHolder {

        ImageView imageView;

    }

}
