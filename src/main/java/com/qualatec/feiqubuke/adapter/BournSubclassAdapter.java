/*
 * Fills a section's grid with area tiles, each a rounded picture and a name, sized to about half
 * the screen. Tapping the picture opens BournAreaParentActivity when the area has sub-areas and
 * BournAreaSonActivity otherwise, so each tap goes one level deeper until a leaf area is reached.
 * BournAdapter creates one instance per section row and feeds it that section's areas.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.BournAreaParentActivity;
import com.qualatec.feiqubuke.activity.BournAreaSonActivity;
import com.qualatec.feiqubuke.entity.DestAreaListEntity;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 目的地的适配器
 */
public class BournSubclassAdapter extends BaseListAdapter<DestAreaListEntity.DataEntity.DestAreasEntity> {

    public BournSubclassAdapter(Activity context, List<DestAreaListEntity.DataEntity.DestAreasEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bourn_print, null);
        }

        TextView tvSite = ViewHolder.get(convertView, R.id.tvSite);
        RoundedImageView ivPhoto = ViewHolder.get(convertView, R.id.ivPrint);
        final DestAreaListEntity.DataEntity.DestAreasEntity date = list.get(position);
        tvSite.setText(date.getAreaName());
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two checks are exclusive, so exactly one activity opens. The parent screen
                // takes the id before the name, while the son screen takes the name first.
                if (date.isHaveChild()){  //有下一层页面就跳转这里
                    BournAreaParentActivity.launch(mContext,date.getSysId(),date.getAreaName(),date.getPic());
                }

                if (!date.isHaveChild()){  //如果没有下一层页面，就是最后一个等级，就跳转这里
                    BournAreaSonActivity.launch(mContext,date.getAreaName(),date.getSysId(),date.getPic());
                }

            }
        });

        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) ivPhoto.getLayoutParams();
        lParams = (LinearLayout.LayoutParams) ivPhoto.getLayoutParams();
        // Half the screen minus 50 pixels, kept square; a 1080-pixel screen gives 490 by 490
        // tiles, 20 pixels smaller each way than the recommend list's tiles.
        lParams.width = ToolScreen.getCurrentScreenWidth() / 2 - 50;
        lParams.height = lParams.width;
        ivPhoto.setLayoutParams(lParams);


        // A null picture loads the placeholder resource itself at the same size and format, so a
        // recycled tile shows the placeholder rather than another area's picture.
        if (date.getPic() != null) {
            Picasso.with(ivPhoto.getContext()).load(ToolImage.bigImageUrl + date.getPic()).resize(400, 400).centerCrop().placeholder(R.mipmap.zhanwei1_bg).error(R.mipmap.zhanwei1_bg).config(Bitmap.Config.RGB_565).into(ivPhoto);
        } else {
            Picasso.with(ivPhoto.getContext()).load(R.mipmap.zhanwei1_bg).resize(400, 400).centerCrop().config(Bitmap.Config.RGB_565).into(ivPhoto);

        }

        return convertView;
    }

}
