/*
 * Binds comment records to rows of item_comment, showing the commenter's avatar, name, date and
 * time, plus a reply line that names the user replied to in a coloured span. bindView fetches the
 * record at the given position, reuses or inflates the row and fills it. It also attaches an
 * avatar click that opens the commenter's details. htmlEscape prepares the two user-supplied
 * strings before they are parsed as HTML.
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
import com.qualatec.feiqubuke.entity.DreamCommentEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;

import java.util.List;

public class DreamCommentAdapter extends BaseListAdapter<DreamCommentEntity.DataEntity> {
    public DreamCommentAdapter(Activity context, List<DreamCommentEntity.DataEntity> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
        }

        // Declared final so the avatar click listener below can capture it.
        final DreamCommentEntity.DataEntity data = list.get(position);

        ImageView mUserHead = ViewHolder.get(convertView, R.id.ivUserHead);
        TextView tvUserName = ViewHolder.get(convertView, R.id.tvUserName);
        TextView tvCreateData = ViewHolder.get(convertView, R.id.tvCreateData);
        TextView tvCreateTime = ViewHolder.get(convertView, R.id.tvCreateTime);
        TextView tvCommenContent = ViewHolder.get(convertView, R.id.tvCommenContent);


        if (TextUtils.isEmpty(data.getAttentionUserImageId())) {
            ImageUtil.loadSmallCircleImage(data.getAttentionUserImageId(), mUserHead);
        } else {
            ImageUtil.loadSmallCircleImage(data.getAttentionUserImageId(), mUserHead);
        }
        tvUserName.setText(data.getAttentionUsername());
        tvCreateData.setText(data.getCreateDate());
        tvCreateTime.setText(data.getCreateTime());
        // user-supplied text is escaped so it cannot inject markup
        tvCommenContent.setText(Html
                .fromHtml("回复" + "<font color='#4ea4e8'>" + htmlEscape(data.getToUsername()) + "：</font>"
                        + htmlEscape(data.getContent())));

        // This replaces any listener left on a recycled row, so a tap always opens the commenter
        // of the record now bound to this position.
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看用户详情
                PersonalDetailsActivity.launch(mContext, data.getAttentionUserId());

            }
        });
        return convertView;
    }

    /**
     * Escapes HTML special characters through TextUtils.htmlEncode, so "a<b" becomes "a&lt;b" and
     * shows literally once Html.fromHtml parses the line. A null input yields the literal text
     * "null", matching what plain string concatenation would give.
     */
    private static String htmlEscape(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }
}
