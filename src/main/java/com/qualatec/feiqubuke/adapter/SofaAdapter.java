/*
 * Fills recycled item_listview_child_sofa rows from SofaListEntity.DataEntity items. Each row
 * shows the author avatar, name and gender icon, a friendly publish time, a price cut to a whole
 * number (12.9 shows as 12), city-tagged content, an optional location, praise and comment counts,
 * a praised-state icon and up to three thumbnails. The constructor sizes one square LayoutParams
 * that every shown thumbnail shares. Each bind also installs click listeners that capture the
 * current item: avatar and username open PersonalDetailsActivity, and the comment area opens
 * SofaContentActivity, or LoginIndexActivity when no user is logged in.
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
import com.qualatec.feiqubuke.activity.SofaContentActivity;
import com.qualatec.feiqubuke.entity.SofaListEntity;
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

public class SofaAdapter extends BaseListAdapter<SofaListEntity.DataEntity> {


    /**
     * Replaced by a new list on each bind. It holds the non-empty pic1 to pic3 URLs of the row
     * bound last, so it only ever reflects one item.
     */
    private ArrayList<String> imgs;
    private LinearLayout.LayoutParams params;


    public SofaAdapter(Activity context, List<SofaListEntity.DataEntity> list) {
        super(context, list);

        int screenWidth = ToolScreen.getCurrentScreenWidth();
        // On a 1080-pixel-wide screen each square is (int)(1080 / 3.2) = 337 pixels, with 4-pixel
        // margins on every side.
        int imageWith = (int) (screenWidth / 3.2);
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        params.setMargins(4, 4, 4, 4);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_sofa, null);
        }
        final ImageView mUserHead = ViewHolder.get(convertView, R.id.riv_userhead);
        TextView mUsername = ViewHolder.get(convertView, R.id.tv_username);
        ImageView mGender = ViewHolder.get(convertView, R.id.ivGender);
        TextView mTime = ViewHolder.get(convertView, R.id.tv_createtime);
        TextView mPrice = ViewHolder.get(convertView, R.id.tvPrice);
        TextView mContent = ViewHolder.get(convertView, R.id.tv_content);
        TextView mLocation = ViewHolder.get(convertView, R.id.tvLocation);
        ImageView iv_location = ViewHolder.get(convertView, R.id.iv_location);
        ImageView ivPraiseIcon = ViewHolder.get(convertView, R.id.ivPraise);
        LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);

        TextView mPraiseNum = ViewHolder.get(convertView, R.id.tvPraiseNum);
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

        final SofaListEntity.DataEntity data = list.get(position);

        if (TextUtils.isEmpty(data.getImageId())) {
            ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);
        } else {
            ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);
        }

        mUsername.setText(data.getUsername());
        // Only "2" selects nv_icon; every other value shows nan_icon.
        if (data.getGender().equals("2")) {
            mGender.setImageResource(R.mipmap.nv_icon);
        } else {
            mGender.setImageResource(R.mipmap.nan_icon);
        }
        //发布时间转换
        Date date = ToolDateTime.parseDate(data.getCreateDate() + " " + data.getCreateTime());
        // The date and time strings are joined with a space before parsing. If formatFriendly
        // yields an empty string, the row falls back to showing the raw creation date alone.
        String time = ToolDateTime.formatFriendly(date);
        if (!TextUtils.isEmpty(time)) {
            mTime.setText(time);
        } else {
            mTime.setText(data.getCreateDate());
        }

        //梦想价格
        mPrice.setText(""+(int)data.getPrice());
        //梦想内容
        mContent.setText(Html.fromHtml("<font color='#4ea4e8'>" + data.getCity() + "</font>  " + data.getContent()));
        // A location equal to this fixed placeholder text hides both the location text and its
        // icon. Any other value shows both and prefixes the location with fixed text. Both
        // branches set visibility explicitly because the row may be recycled.
        if (data.getLocation().equals("未知位置")) {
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
        mCommentNum.setText(data.getCommentNum()+"");

        // The icon is chosen on every bind, so a recycled row never keeps the previous item's
        // praised state.
        if (data.getPraised()) {
            ivPraise.setImageResource(R.mipmap.preview_like_icon);
        } else {
            ivPraise.setImageResource(R.mipmap.zan_icon);
        }

        imgs = new ArrayList<String>();
        //设置图片
        if (!TextUtils.isEmpty(data.getPic1())) {
            img1.setVisibility(View.VISIBLE);
            img1.setLayoutParams(params);
            img1.setScaleType(ImageView.ScaleType.FIT_XY);
            ToolImage.getSmallImage(data.getPic1(), img1);
            imgs.add(data.getPic1());
        } else {
            img1.setVisibility(View.GONE);
        }
        // Each picture slot follows the same rule. A non-empty URL makes the slot visible, gives
        // it the shared square size, loads the thumbnail and records the URL in imgs. A null or
        // empty URL collapses the slot with GONE.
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

        //点击头像进入个人详情
        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailsActivity.launch(mContext, data.getUserId());
            }
        });
        // Username taps open the same profile screen as avatar taps, using the userId captured
        // from this row's item.
        mUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailsActivity.launch(mContext, data.getUserId());
            }
        });

        //点击进入梦想详情页面
        ll_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening the detail page needs a logged-in user. Otherwise only the login entry
                // screen is launched for this tap.
                if (UserDataUtil.isLogin() == false) {
                    LoginIndexActivity.launch(mContext);
                } else {
                    // Passes the item's sysId and userId, the value true and Global.DREAMTYPE to
                    // SofaContentActivity.launch.
                    SofaContentActivity.launch(mContext, data.getSysId(),data.getUserId(),true, Global.DREAMTYPE);
                }
            }
        });

        return convertView;
    }
}
