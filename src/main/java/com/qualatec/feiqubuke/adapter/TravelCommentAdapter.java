/*
 * Binds one comment row per entry, showing the avatar, the commenter's name, the creation date and
 * time as two separate strings, and the comment text prefixed by the name it replies to; tapping
 * the avatar opens the commenter's profile.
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
import com.qualatec.feiqubuke.entity.TripCommentEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class TravelCommentAdapter extends BaseListAdapter<TripCommentEntity.DataEntity> {

	public TravelCommentAdapter(Activity context, List<TripCommentEntity.DataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; a reused view has every field below
		// overwritten for the current entry.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
		}
		TripCommentEntity.DataEntity data = list.get(position);
		//评论用户头像
		ImageView mUserHead = ViewHolder.get(convertView, R.id.ivUserHead);
		//评论者名字
		TextView tvUserName = ViewHolder.get(convertView, R.id.tvUserName);
		//评论日期
		TextView tvCreateData = ViewHolder.get(convertView, R.id.tvCreateData);
		//评论时间
		TextView tvCreateTime = ViewHolder.get(convertView, R.id.tvCreateTime);
		//评论内容
		TextView tvCommenContent = ViewHolder.get(convertView, R.id.tvCommenContent);
		if(TextUtils.isEmpty(data.getAttentionUserImageId())) {
			ImageUtil.loadSmallCircleImage(data.getAttentionUserImageId(),mUserHead);
		}else {
			ImageUtil.loadSmallCircleImage(data.getAttentionUserImageId(),mUserHead);
		}
		tvUserName.setText(data.getAttentionUsername());
		tvCreateData.setText(data.getCreateDate());
		tvCreateTime.setText(data.getCreateTime());
		// Builds the reply line as HTML, so the content itself is parsed as markup too; e.g.
		// toUsername "Li" and content "ok" render as "回复Li：ok", with "Li：" in #4ea4e8.
		tvCommenContent.setText(Html.fromHtml("回复<font color='#4ea4e8'>"+ data.getToUsername() + "：</font>"+ data.getContent()));


		//评论用户头像
		mUserHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is reset on every bind and reads this row's data, so a recycled
				// view opens the current commenter's profile.
				PersonalDetailsActivity.launch(mContext, data.getAttentionUserId());
			}
		});
		return convertView;
	}
}
