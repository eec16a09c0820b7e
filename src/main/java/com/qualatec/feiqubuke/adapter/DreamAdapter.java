/*
 * Renders a feed of dream posts. Each row shows the author's avatar, gender icon and name, a
 * friendly post time, the trip start date and destination ahead of the post text, the location,
 * the target coin count, praise and comment counts, and up to three pictures. The constructor
 * computes one shared LayoutParams for the picture tiles from the screen width. Tapping the avatar
 * or name opens the author's profile. Tapping the comment area opens the post's detail screen, or
 * the login screen when no user is logged in.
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
import com.qualatec.feiqubuke.activity.DreamContentActivity;
import com.qualatec.feiqubuke.activity.LoginIndexActivity;
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.DreamListEntity;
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

/**
 * 梦想
 */
public class DreamAdapter extends BaseListAdapter<DreamListEntity.DataEntity> {

    /**
     * Rebuilt for each bound row with that row's non-empty picture paths, in order from pic1 to
     * pic3.
     */
    private ArrayList<String> imgs;
    /**
     * Built once and shared by every picture view, so all tiles have the same square size.
     */
    private LinearLayout.LayoutParams params;

    /**
     * The tile side is the screen width divided by 3.2, truncated. A 1080-pixel screen gives 337,
     * plus 4-pixel margins on each side, so three tiles take about 1035 pixels of a row.
     */
    public DreamAdapter(Activity context, List<DreamListEntity.DataEntity> list) {
        super(context, list);
        // 先获取当期屏幕宽度
        int screenWidth = ToolScreen.getCurrentScreenWidth();
        // 图片的实际宽度，使用屏幕宽度/3.2
        int imageWith = (int) (screenWidth / 3.2);
        // 新建布局参数，相当于给图片设置样式，参数为图片的宽，高
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        // 设置图片周围的外边距
        params.setMargins(4, 4, 4, 4);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_dream, null);
        }
        ImageView mUserHead = ViewHolder.get(convertView, R.id.iv_userhead);
        ImageView mGender = ViewHolder.get(convertView, R.id.iv_gender);
        TextView mUsername = ViewHolder.get(convertView, R.id.tv_username);
        TextView mTargetCoinCount = ViewHolder.get(convertView, R.id.tv_targetCoinCount);
        TextView mTime = ViewHolder.get(convertView, R.id.tv_createDate);
        TextView mContent = ViewHolder.get(convertView, R.id.tv_content);
        TextView mLocation = ViewHolder.get(convertView, R.id.tv_location);
        ImageView iv_location = ViewHolder.get(convertView, R.id.iv_location);
        TextView mPraiseNum = ViewHolder.get(convertView, R.id.tv_praiseNum);
        TextView mCommentNum = ViewHolder.get(convertView, R.id.tv_commentNum);
        LinearLayout ll_comment = ViewHolder.get(convertView, R.id.ll_comment);
        ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);
        ImageView img1 = ViewHolder.get(convertView, R.id.img1);
        ImageView img2 = ViewHolder.get(convertView, R.id.img2);
        ImageView img3 = ViewHolder.get(convertView, R.id.img3);
        ImageView img4 = ViewHolder.get(convertView, R.id.img4);
        ImageView img5 = ViewHolder.get(convertView, R.id.img5);
        ImageView img6 = ViewHolder.get(convertView, R.id.img6);
        ImageView img7 = ViewHolder.get(convertView, R.id.img7);
        ImageView img8 = ViewHolder.get(convertView, R.id.img8);
        ImageView img9 = ViewHolder.get(convertView, R.id.img9);
        final DreamListEntity.DataEntity data = list.get(position);

        //设置头像
        ImageUtil.loadSmallCircleImage(data.getImageId(), mUserHead);

        //是否显示为男生还是女生
        if (data.getGender().equals("2")) {
            // Gender "2" gets the female icon and any other value the male one, and getGender must
            // not be null. Both branches set an icon so a recycled row never keeps the previous
            // author's.
            mGender.setImageResource(R.mipmap.nv_icon);
        } else {
            mGender.setImageResource(R.mipmap.nan_icon);
        }

        //用户名
        mUsername.setText(data.getUsername());

        //用户行为的创建时间
        Date date = ToolDateTime.parseDate(data.getCreateDate() + " " + data.getCreateTime());
        // The date and time strings are joined with a space and parsed. When formatFriendly
        // returns empty, the raw create date is shown instead.
        String time = ToolDateTime.formatFriendly(date);
        if (!TextUtils.isEmpty(time)) {
            mTime.setText(time);
        } else {
            mTime.setText(data.getCreateDate());
        }

        // The start date must be non-null. Its hyphens become dots, and it is shown in blue
        // together with the destination before the post text. The destination and content are
        // HTML-escaped, and adding "" turns a null into the text "null" rather than throwing.
        String startTime = data.getStartDate();

        //动态内容
        mContent.setText(Html.fromHtml("<font color='#4ea4e8'>" + startTime.replace("-", ".") + "   " + TextUtils.htmlEncode(data.getDestAddress() + "") + " </font>" + TextUtils.htmlEncode(data.getContent() + "")));

        //用户当前位置
        if (data.getLocation().equals("未知位置")) {
            // The literal "未知位置" hides both the location text and its icon. Any other value is
            // shown after "我在". Visibility is set both ways because rows are recycled.
            mLocation.setVisibility(View.GONE);
            iv_location.setVisibility(View.GONE);
        } else {
            mLocation.setVisibility(View.VISIBLE);
            iv_location.setVisibility(View.VISIBLE);
            mLocation.setText("我在" + data.getLocation());
        }

        //目标用金
        mTargetCoinCount.setText(String.valueOf(data.getTargetCoinCount()) + "个");

        //点赞次数
        mPraiseNum.setText(String.valueOf(data.getPraiseNum()));

        //评论次数
        mCommentNum.setText(String.valueOf(data.getCommentNum()));

        //判断是否点赞
        if (data.getPraised()){
            // Both branches set an icon so a recycled row shows only this post's praised state.
            ivPraise.setImageResource(R.mipmap.preview_like_icon);
        }else {
            ivPraise.setImageResource(R.mipmap.zan_icon);
        }

        //九宫格图片
        imgs = new ArrayList<String>();
        // Each of the three pictures is shown only when its path is non-empty. A shown picture
        // gets the shared square params and FIT_XY scaling, which stretches it to fill, and its
        // path is added to imgs. An empty slot is set GONE so it takes no space.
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

        mUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the name both open the author's profile by user id.
                PersonalDetailsActivity.launch(mContext,data.getUserId()); // 个人详情页
            }
        });

        mUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailsActivity.launch(mContext,data.getUserId());  //  个人详情页
            }
        });

        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs a login: without one, only the login screen opens. The true
                // flag and Global.DREAMTYPE are passed to DreamContentActivity together with the
                // post and author ids.
                if (!UserDataUtil.isLogin()){
                    LoginIndexActivity.launch(mContext);
                }else {
                    DreamContentActivity.launch(mContext, data.getSysId(),data.getUserId(),true, Global.DREAMTYPE);
                }
            }
        });

        return convertView;
    }
}
