/*
 * Binds one travel-itinerary row per list entry into a recycled list item. The base adapter
 * supplies the list and context, and bindView fills the author's avatar, name, gender icon, praise
 * icon, posting time, route, dates, content, location and counts from the entry at that position.
 * Up to three photos are shown at a square size that is computed once in the constructor and
 * shared by every photo view, and their URLs are collected into imgs. Because rows are recycled,
 * each photo slot and the location views are set explicitly in both their shown and hidden states.
 * Taps on the avatar or name open the author's profile, and a tap on the comment area opens the
 * itinerary detail, or first the login screen when no user is logged in.
 */
package com.qualatec.feiqubuke.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.activity.TravelContentActivity;
import com.qualatec.feiqubuke.entity.TravelListEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.common.Global;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolDateTime;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelAdapter extends BaseListAdapter<TravelListEntity.DataEntity> {
    /**
     * Rebuilt on every bindView call, so it holds only the photo URLs of the most recently bound
     * row, in pic1 to pic3 order with empty slots skipped.
     */
    private ArrayList<String> imgs;
    private LinearLayout.LayoutParams params;

    public TravelAdapter(Activity context, List<TravelListEntity.DataEntity> list) {
        super(context, list);
        // Each photo is a square of screen width / 3.2, so three fit on a line with room left for
        // margins; e.g. 1080 / 3.2 = 337.5, truncated to 337 px per side.
        int screenWidth = ToolScreen.getCurrentScreenWidth();
        int imageWith = (int) (screenWidth / 3.2);
        params = new LinearLayout.LayoutParams(imageWith, imageWith);

        // Margins are raw pixels, 4 on each side, so on a 1080 px screen three photos take 3 ×
        // (337 + 8) = 1035 px.
        params.setMargins(4, 4, 4, 4);

    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled view; a reused view still shows the
        // previous row's values, which is why the code below sets both branches of each icon and
        // visibility choice.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_travel, null);
        }
        //用户头像
        ImageView mUserHead = ViewHolder.get(convertView, R.id.iv_userhead);
        //用户名
        TextView mUsername = ViewHolder.get(convertView, R.id.tvUsername);
        //性别
        ImageView mGender = ViewHolder.get(convertView, R.id.ivGender);
        //发表时间
        TextView mCreateTime = ViewHolder.get(convertView, R.id.tvCreatetime);
        //出发时间
        TextView mStartDate = ViewHolder.get(convertView, R.id.tvStartDate);
        //结束时间
        TextView mEndDate = ViewHolder.get(convertView, R.id.tvEndDate);
        //出发地点
        TextView tvStartAddress = ViewHolder.get(convertView, R.id.tvStartAddress);
        //目的地
        TextView tvDestination = ViewHolder.get(convertView, R.id.tvDestination);
        //行程内容
        TextView mContent = ViewHolder.get(convertView, R.id.tvContent);
        //定位图标
        ImageView iv_location = ViewHolder.get(convertView, R.id.iv_location);
        //定位
        TextView mLocation = ViewHolder.get(convertView, R.id.tvLocation);
        //评论
        LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
        //点赞数
        TextView mPraiseNum = ViewHolder.get(convertView, R.id.tvPraiseNum);
        //评论数
        TextView mCommentNum = ViewHolder.get(convertView, R.id.tvCommentNum);

        ImageView img1 = ViewHolder.get(convertView, R.id.img1);
        ImageView img2 = ViewHolder.get(convertView, R.id.img2);
        ImageView img3 = ViewHolder.get(convertView, R.id.img3);
        ImageView img4 = ViewHolder.get(convertView, R.id.img4);
        ImageView img5 = ViewHolder.get(convertView, R.id.img5);
        ImageView img6 = ViewHolder.get(convertView, R.id.img6);
        ImageView img7 = ViewHolder.get(convertView, R.id.img7);
        ImageView img8 = ViewHolder.get(convertView, R.id.img8);
        ImageView img9 = ViewHolder.get(convertView, R.id.img9);
        ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);

        final TravelListEntity.DataEntity data = list.get(position);

        if (TextUtils.isEmpty(data.getImageId())) {
            ImageUtil.loadSmallCircleImage(ToolImage.smallImageUrl + data.getImageId(), mUserHead);
        } else {
            ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);
        }

        //用户性别
        if (data.getGender().equals("2")) {
            // Gender code "2" selects the nv icon, and any other value falls back to the nan icon;
            // getGender must not return null here, since equals is called on it.
            mGender.setImageResource(R.mipmap.nv_icon);
        } else {
            mGender.setImageResource(R.mipmap.nan_icon);
        }

        // Sets the praise icon in both cases so that a recycled row that was praised does not keep
        // the highlighted icon.
        if (data.getPraised()) {
            ivPraise.setImageResource(R.mipmap.preview_like_icon);
        } else {
            ivPraise.setImageResource(R.mipmap.zan_icon);
        }
        //出发地
        tvStartAddress.setText("行程：" + data.getStartAddress());
        //目的地
        tvDestination.setText(data.getDestAddress());
        //用户名
        mUsername.setText(data.getUsername());
        //时间
        Date date = ToolDateTime.parseDate(data.getCreateDate() + " " + data.getCreateTime());
        // formatFriendly works from the date parsed from the create date and time joined by a
        // space; when it yields an empty string, the raw create date is shown instead.
        String time = ToolDateTime.formatFriendly(date);
        if (!TextUtils.isEmpty(time)) {
            mCreateTime.setText(time);
        } else {
            mCreateTime.setText(data.getCreateDate());
        }
        //情景描述
        mContent.setText(Html.fromHtml(data.getContent()));
        //开始时间
        mStartDate.setText("时间：" + data.getStartDate().replace("-", "."));
        //结束时间
        mEndDate.setText(data.getEndDate().replace("-", "."));
        //所在地
        if (data.getLocation().equals("未知位置")) {
            // The literal "未知位置" marks an entry with no location, and the icon and text are hidden
            // together; the else branch must set them back to VISIBLE because a recycled row may
            // have hidden them.
            mLocation.setVisibility(View.GONE);
            iv_location.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            iv_location.setVisibility(View.VISIBLE);
            mLocation.setText("我在" + data.getLocation());
        }
        //点赞数
        mPraiseNum.setText(String.valueOf(data.getPraiseNum()));
        //评论数
        mCommentNum.setText(String.valueOf(data.getCommentNum()));
        //行程照片
        imgs = new ArrayList<String>();
        // The three photo slots are handled independently: a non-empty URL shows the view at the
        // shared square size, stretched with FIT_XY, loads the small image and records the URL,
        // while an empty one hides the view; e.g. pic1 and pic3 set with pic2 empty shows img1 and
        // img3, hides img2, and leaves imgs as [pic1, pic3].
        if (!TextUtils.isEmpty(data.getPic1())) {
            img1.setVisibility(View.VISIBLE);
            img1.setLayoutParams(params);
            img1.setScaleType(ImageView.ScaleType.FIT_XY);
            ToolImage.getSmallImage(data.getPic1(), img1);
            imgs.add(data.getPic1());
        } else {
            img1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPic2())) {
            img2.setVisibility(View.VISIBLE);
            img2.setLayoutParams(params);
            img2.setScaleType(ImageView.ScaleType.FIT_XY);
            ToolImage.getSmallImage(data.getPic2(), img2);
            imgs.add(data.getPic2());
        } else {
            img2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getPic3())) {
            img3.setVisibility(View.VISIBLE);
            img3.setLayoutParams(params);
            img3.setScaleType(ImageView.ScaleType.FIT_XY);
            ToolImage.getSmallImage(data.getPic3(), img3);
            imgs.add(data.getPic3());
        } else {
            img3.setVisibility(View.GONE);
        }

        //用户头像点击事件
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至会员个人中心
                PersonalDetailsActivity.launch(mContext, data.getUserId());
            }
        });
        // The avatar and the name open the same profile; listeners are replaced on every bind and
        // capture this position's final data, so a recycled row opens the current author, not the
        // one it showed before.
        mUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至会员个人中心
                PersonalDetailsActivity.launch(mContext, data.getUserId());
            }
        });
        //评论点击事件
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to the login screen and the detail is not
                // opened; otherwise the detail opens for this entry's sysId and author id with
                // Global.DREAMTYPE.
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mContext);
                } else {
                    //跳转至行程详情
                    TravelContentActivity.launch(mContext, data.getSysId(), data.getUserId(), true, Global.DREAMTYPE);
                }
            }
        });
        return convertView;
    }
}
