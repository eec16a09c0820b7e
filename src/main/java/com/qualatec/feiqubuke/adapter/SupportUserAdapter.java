/*
 * Binds SupportUserEntity.DataEntity items to recycled item_praise rows, each showing a circular
 * avatar loaded from the item's imageId and the username.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.SupportUserEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class SupportUserAdapter extends BaseListAdapter<SupportUserEntity.DataEntity> {
    public SupportUserAdapter(Activity context, List<SupportUserEntity.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_praise, null);
        }
        // Read fresh for each position. Both the avatar and the name are rewritten on every bind,
        // so a recycled row keeps nothing from its previous item.
        SupportUserEntity.DataEntity data = list.get(position);
        ImageView ivIamge = ViewHolder.get(convertView, R.id.ivIamge);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);

        if (TextUtils.isEmpty(data.getImageId())) {
            ImageUtil.loadSmallCircleImage(data.getImageId(), ivIamge);
        } else {
            ImageUtil.loadSmallCircleImage(data.getImageId(), ivIamge);
        }
        // The username is set as plain text, unlike the HTML-rendered names in the recommendation
        // list.
        tvName.setText(data.getUsername());
        return convertView;
    }
}
