/*
 * Binds support records to rows of item_support, the same layout DreamCoinSupportAdapter uses,
 * showing the avatar, user name, content, comment, date and time. bindView reads the record at the
 * given position, reuses or inflates the row and fills its views. It also makes the avatar open
 * that user's details.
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
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.DreamSupportEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class DreamSupportAdapter extends BaseListAdapter<DreamSupportEntity.DataEntity> {

    public DreamSupportAdapter(Activity context, List<DreamSupportEntity.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to recycle. A recycled row keeps its
        // old text until each setText call below overwrites its field.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_support, null);
        }
        final DreamSupportEntity.DataEntity data = list.get(position);

        ImageView mUserHead = ViewHolder.get(convertView, R.id.ivUserHead);
        TextView tvUserName = ViewHolder.get(convertView, R.id.tvUserName);
        TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
        TextView tvCreateData = ViewHolder.get(convertView, R.id.tvCreateData);
        TextView tvCreateTime = ViewHolder.get(convertView, R.id.tvCreateTime);
        TextView tvComment = ViewHolder.get(convertView, R.id.tvComment);

        if (TextUtils.isEmpty(data.getImageId())) {
            ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);
        } else {
            ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);
        }
        tvUserName.setText(data.getUsername());
        // Unlike the coin-support adapter, the content is shown as given, with no suffix added.
        tvContent.setText(data.getExtContent());
        tvComment.setText(data.getExtComment());
        tvCreateData.setText(data.getCreateDate());
        tvCreateTime.setText(data.getCreateTime());

        // This replaces any listener left on a recycled row. It captures the final data, so a tap
        // opens the user of the record now bound.
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //查看用户详情
                PersonalDetailsActivity.launch(mContext, data.getUserId());

            }
        });
        return convertView;
    }

}
