/*
 * Binds SofaCommentEntity.DataEntity comments and replies to recycled item_comment rows. Each row
 * shows the commenter's avatar and name, the creation date and time in separate views, and the
 * reply text. Tapping the avatar opens PersonalDetailsActivity for the commenter, using the item
 * captured when the row was last bound.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.SofaCommentEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

/**
 * 评论和回复的数据
 */
public class SofaCommentAdapter extends BaseListAdapter<SofaCommentEntity.DataEntity> {

    public SofaCommentAdapter(Activity context, List<SofaCommentEntity.DataEntity> list) {
        super(context, list);

    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
        }
        // Final so the avatar listener can capture it. The listener is replaced on every bind, so
        // a recycled row opens the profile of its current item.
        final SofaCommentEntity.DataEntity data = list.get(position);
        ImageView mUserHead = ViewHolder.get(convertView,R.id.ivUserHead);
        TextView tvUserName = ViewHolder.get(convertView, R.id.tvUserName);
        TextView tvCreateData = ViewHolder.get(convertView, R.id.tvCreateData);
        TextView tvCreateTime = ViewHolder.get(convertView, R.id.tvCreateTime);
        TextView tvCommenContent = ViewHolder.get(convertView, R.id.tvCommenContent);

        if (TextUtils.isEmpty(data.getAttentionUserIcon())) {
            ImageUtil.loadSmallCircleImage(data.getAttentionUserIcon(), mUserHead);
        } else {
            ImageUtil.loadSmallCircleImage(data.getAttentionUserIcon(), mUserHead);
        }

        tvUserName.setText(data.getAttentionUsername());
        tvCreateData.setText(data.getCreateDate());
        tvCreateTime.setText(data.getCreateTime());
        // The text is built as HTML: a fixed reply prefix, then the target username in blue
        // (#4ea4e8) followed by a full-width colon, then the comment body. Html.fromHtml also
        // renders any markup inside the username or the content.
        tvCommenContent.setText(Html.fromHtml("回复<font color='#4ea4e8'>"+data.getToUsername()+"：</font>"+data.getContent()));
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailsActivity.launch(mContext, data.getAttentionUserId());
            }
        });
        return convertView;
    }
}
