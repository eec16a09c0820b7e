/*
 * Binds one row of a feed list of dynamic entries, choosing a layout and a fill-in routine from
 * the entry's dynamic type string ("1", "2", "3" or "4"). The constructor works out one square
 * size for picture thumbnails, and each branch of bindView gives it to the up to three picture
 * slots it fills. Each branch inflates a fresh row view and finds child views through
 * ViewHolder.get. It sets texts, the gender and praise icons and the thumbnails, and makes the
 * avatar and user name open PersonalDetailsActivity for that entry's user. The imgs field is
 * rebuilt on every bind, so it holds only the picture URLs of the row bound last.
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
import com.qualatec.feiqubuke.activity.PersonalDetailsActivity;
import com.qualatec.feiqubuke.entity.FollowDynamicEntity;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.library.list.adapter.BaseListAdapter;
import com.qualatec.library.list.adapter.ViewHolder;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseListAdapter<FollowDynamicEntity.DataEntity> {

    /**
     * One LayoutParams object, built once in the constructor and set on every shown thumbnail in
     * every row, so all thumbnails share the same square size and margins.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Non-empty picture URLs of the most recently bound row, in slot order; each bindView branch
     * replaces it with a new list, so rows do not keep their own copy here.
     */
    private ArrayList<String> imgs;
    private long date;

    /**
     * Sizes the thumbnail params before any row is bound; bindView relies on params being
     * non-null.
     */
    public DynamicAdapter(Activity context, List<FollowDynamicEntity.DataEntity> list) {
        super(context, list);
        int screenWidth = ToolScreen.getCurrentScreenWidth();
        // The cast truncates toward zero: a screen width of 1080 gives 1080 / 3.2 = 337.5, so each
        // thumbnail is 337 by 337. Three of them plus 2 on each side come to 3 × 341 = 1023, which
        // fits in the 1080 width.
        int imageWith = (int) (screenWidth / 3.2);
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        // LayoutParams.setMargins takes pixel values, so the gap is a fixed 2 pixels on each side
        // whatever the screen density.
        params.setMargins(2, 2, 2, 2);
    }

    /**
     * Compares data.getDynamicType() with "1" to "4" in turn, and the first match inflates and
     * fills a row. getDynamicType(), getGender() and getLocation() (in the branches that test it)
     * must not be null, because equals is called on them and a null would throw
     * NullPointerException. A type outside "1" to "4" skips every branch and hands back the
     * convertView that was passed in, unchanged.
     */
    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listeners below can capture this row's entry and
        // open the right user when tapped later.
        final FollowDynamicEntity.DataEntity data = list.get(position);
        //旅行
        if (data.getDynamicType().equals("1")) {
            // Inflates a new row every time instead of reusing convertView. Types "1" and "3"
            // share this travel layout, so their ids such as tvUsername and ivGender differ from
            // the snake_case ids of the dream layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_travel, null);
            ImageView mUserHead = ViewHolder.get(convertView, R.id.iv_userhead);
            TextView mUsername = ViewHolder.get(convertView, R.id.tvUsername);
            ImageView mGender = ViewHolder.get(convertView, R.id.ivGender);
            ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);
            TextView mCreateData = ViewHolder.get(convertView, R.id.tvCreateDate);
            TextView mCreateTime = ViewHolder.get(convertView, R.id.tvCreatetime);
            TextView mStartDate = ViewHolder.get(convertView, R.id.tvStartDate);
            TextView mEndDate = ViewHolder.get(convertView, R.id.tvEndDate);
            TextView tvStartAddress = ViewHolder.get(convertView, R.id.tvStartAddress);
            TextView mDestAddress = ViewHolder.get(convertView, R.id.tvDestination);
            TextView mContent = ViewHolder.get(convertView, R.id.tvContent);
            TextView mLocation = ViewHolder.get(convertView, R.id.tvLocation);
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
            //判断头像
            if (TextUtils.isEmpty(data.getUserImage())) {
                // ImageUtil.loadSmallCircleImage is called with the avatar value whether or not it
                // is empty.
                ImageUtil.loadSmallCircleImage(data.getUserImage(), mUserHead);
            } else {
                ImageUtil.loadSmallCircleImage(data.getUserImage(), mUserHead);
            }
            //判断性别
            if (data.getGender().equals("2")) {
                // Only the exact string "2" selects nv_icon. Any other gender value, such as "1",
                // "0" or an empty string, falls through to nan_icon.
                mGender.setImageResource(R.mipmap.nv_icon);
            } else {
                mGender.setImageResource(R.mipmap.nan_icon);
            }
            tvStartAddress.setText(data.getStartAddress());
            mDestAddress.setText(data.getDestAddress());
            mUsername.setText(data.getUsername());
            // The content is parsed as HTML, so tags in the text are rendered as markup and HTML
            // entities are decoded before display.
            mContent.setText(Html.fromHtml(data.getContent()));
            //隐藏时间、显示发表日期在时间下面
            mCreateTime.setVisibility(View.GONE);
            // "我在" is put in front of the location with no check. Branches "2" and "4" instead
            // hide the location views when the value is 未知位置.
            mLocation.setText("我在" + data.getLocation());
            mCreateData.setText(data.getPublishDateTime());
            // Every hyphen becomes a dot, so a value like "a-b-c" is shown as "a.b.c". Other
            // separators are left as they are.
            mStartDate.setText(data.getStartDate().replace("-", "."));
            // The count goes through String.valueOf because TextView.setText(int) would treat a
            // bare int as a string resource id and look it up, not show the number.
            mPraiseNum.setText(String.valueOf(data.getPraiseNum()));
            mCommentNum.setText(String.valueOf(data.getCommentNum()));
            //加载图片列表
            imgs = new ArrayList<>();
            // Each of the three slots is checked on its own. A filled slot is shown, sized with
            // the shared params, stretched with FIT_XY and loaded. An empty slot is set to GONE so
            // it takes no space. If pic1 is empty and pic2 and pic3 are set, img1 is hidden, img2
            // and img3 show, and imgs becomes [pic2, pic3].
            if (!TextUtils.isEmpty(data.getPic1())) {
                img1.setVisibility(View.VISIBLE);
                // The same LayoutParams instance is set on several views; it is only read here and
                // never changed after the constructor.
                img1.setLayoutParams(params);
                img1.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
                // The URL is added only when its slot is shown, so the order of imgs follows the
                // slot order with empty slots skipped.
                imgs.add(data.getPic1());
            } else {
                img1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic2())) {
                img2.setVisibility(View.VISIBLE);
                img2.setLayoutParams(params);
                img2.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
                imgs.add(data.getPic2());
            } else {
                img2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic3())) {
                img3.setVisibility(View.VISIBLE);
                img3.setLayoutParams(params);
                img3.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
                imgs.add(data.getPic3());
            } else {
                img3.setVisibility(View.GONE);
            }
            // A praised entry shows preview_like_icon, any other shows zan_icon. The icon is set
            // on every bind, so no earlier state of the view carries over.
            if (data.isPraised()) {
                ivPraise.setImageResource(R.mipmap.preview_like_icon);
            } else {
                ivPraise.setImageResource(R.mipmap.zan_icon);
            }
            // The avatar and the user name both open PersonalDetailsActivity with the user id of
            // the entry captured in data, even if that entry is later removed from the list.
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
            mUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
        }
        //梦想
        else if (data.getDynamicType().equals("2")) {
            // Dream row, using snake_case view ids such as iv_gender and tv_username. In this
            // branch the content line gets a colored prefix and the location can be hidden.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_dream, null);
            ImageView mUserHead = ViewHolder.get(convertView, R.id.iv_userhead);
            ImageView mGender = ViewHolder.get(convertView, R.id.iv_gender);
            TextView mUsername = ViewHolder.get(convertView, R.id.tv_username);
            TextView mTargetCoinCount = ViewHolder.get(convertView, R.id.tv_targetCoinCount);
            TextView mTime = ViewHolder.get(convertView, R.id.tv_createDate);
            TextView mContent = ViewHolder.get(convertView, R.id.tv_content);
            TextView mLocation = ViewHolder.get(convertView, R.id.tv_location);
            //位置
            ImageView iv_location = ViewHolder.get(convertView, R.id.iv_location);
            TextView mPraiseNum = ViewHolder.get(convertView, R.id.tv_praiseNum);
            TextView mCommentNum = ViewHolder.get(convertView, R.id.tv_commentNum);
            LinearLayout layout = ViewHolder.get(convertView, R.id.ll_praise);
            ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);
            ImageView img1 = ViewHolder.get(convertView, R.id.img1);
            ImageView img2 = ViewHolder.get(convertView, R.id.img2);
            ImageView img3 = ViewHolder.get(convertView, R.id.img3);

            // The avatar is loaded even when getUserImage() is empty.
            ImageUtil.loadSmallCircleImage(data.getUserImage(), mUserHead);
            //判断性别
            if (data.getGender().equals("2")) {
                mGender.setImageResource(R.mipmap.nv_icon);
            } else {
                mGender.setImageResource(R.mipmap.nan_icon);
            }
            mUsername.setText(data.getUsername());
            mTime.setText(data.getPublishDateTime());
            // Builds an HTML string in which the start date and the destination address, two
            // spaces apart, are wrapped in a #4ea4e8 font tag and the content follows uncolored.
            // Start date S, address A and content C give "<font color='#4ea4e8'>S  A </font>C".
            mContent.setText(Html.fromHtml("<font color='#4ea4e8'>" + data.getStartDate() + "  " + data
                    .getDestAddress() + " </font>" + data.getContent()));
            // Only the exact location string 未知位置 hides both the location text and its pin icon.
            // Any other value, including an empty string, shows both with "我在" put in front.
            if (data.getLocation().equals("未知位置")) {
                mLocation.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
            } else {
                mLocation.setVisibility(View.VISIBLE);
                iv_location.setVisibility(View.VISIBLE);
                mLocation.setText("我在" + data.getLocation());
            }
            // The count is joined with the suffix 个, so 50 coins shows as "50个".
            mTargetCoinCount.setText(data.getTargetCoinCount() + "个");
            mPraiseNum.setText(String.valueOf(data.getPraiseNum()));
            mCommentNum.setText(String.valueOf(data.getCommentNum()));
            if (data.isPraised()) {
                ivPraise.setImageResource(R.mipmap.preview_like_icon);
            } else {
                ivPraise.setImageResource(R.mipmap.zan_icon);
            }
            // Same three-slot picture handling as the travel branch: empty slots go GONE, and
            // filled ones are sized, loaded and added to imgs in slot order.
            imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(data.getPic1())) {
                img1.setVisibility(View.VISIBLE);
                img1.setLayoutParams(params);
                img1.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
                imgs.add(data.getPic1());
            } else {
                img1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic2())) {
                img2.setVisibility(View.VISIBLE);
                img2.setLayoutParams(params);
                img2.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
                imgs.add(data.getPic2());
            } else {
                img2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic3())) {
                img3.setVisibility(View.VISIBLE);
                img3.setLayoutParams(params);
                img3.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
                imgs.add(data.getPic3());
            } else {
                img3.setVisibility(View.GONE);
            }
            // Both views open the profile of the entry's user id.
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
            mUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
        }
        //平凡
        else if (data.getDynamicType().equals("3")){
            // Type "3" uses the same travel layout and ids as type "1". This branch sets the start
            // date but writes no text into tvCreateDate, so that view shows whatever the layout
            // itself holds.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_travel, null);
            ImageView mUserHead = ViewHolder.get(convertView, R.id.iv_userhead);
            TextView mUsername = ViewHolder.get(convertView, R.id.tvUsername);
            ImageView mGender = ViewHolder.get(convertView, R.id.ivGender);
            ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);
            TextView mCreateDate = ViewHolder.get(convertView, R.id.tvCreateDate);
            TextView mCreateTime = ViewHolder.get(convertView, R.id.tvCreatetime);
            TextView mStartDate = ViewHolder.get(convertView, R.id.tvStartDate);
            TextView mEndDate = ViewHolder.get(convertView, R.id.tvEndDate);
            TextView tvStartAddress = ViewHolder.get(convertView, R.id.tvStartAddress);
            TextView mDestAddress = ViewHolder.get(convertView, R.id.tvDestination);
            TextView mContent = ViewHolder.get(convertView, R.id.tvContent);
            TextView mLocation = ViewHolder.get(convertView, R.id.tvLocation);
            TextView mPraiseNum = ViewHolder.get(convertView, R.id.tvPraiseNum);
            TextView mCommentNum = ViewHolder.get(convertView, R.id.tvCommentNum);
            ImageView img1 = ViewHolder.get(convertView, R.id.img1);
            ImageView img2 = ViewHolder.get(convertView, R.id.img2);
            ImageView img3 = ViewHolder.get(convertView, R.id.img3);
            // The avatar is loaded with no check on whether the value is empty.
            ImageUtil.loadSmallCircleImage(data.getUserImage(), mUserHead);
            //判断性别
            if (data.getGender().equals("2")) {
                mGender.setImageResource(R.mipmap.nv_icon);
            } else {
                mGender.setImageResource(R.mipmap.nan_icon);
            }
            if (data.isPraised()) {
                ivPraise.setImageResource(R.mipmap.preview_like_icon);
            } else {
                ivPraise.setImageResource(R.mipmap.zan_icon);
            }
            tvStartAddress.setText(data.getStartAddress());
            mDestAddress.setText(data.getDestAddress());
            mUsername.setText(data.getUsername());
            mContent.setText(Html.fromHtml(data.getContent()));
            //隐藏时间
            mCreateTime.setVisibility(View.GONE);
            mLocation.setText("我在" + data.getLocation());
            // The hyphen-to-dot rewrite is the same as in the travel branch.
            mStartDate.setText(data.getStartDate().replace("-", "."));
            mPraiseNum.setText(String.valueOf(data.getPraiseNum()));
            mCommentNum.setText(String.valueOf(data.getCommentNum()));
            //加载图片列表
            imgs = new ArrayList<>();
            // Three independent picture slots, handled the same way as in the other branches.
            if (!TextUtils.isEmpty(data.getPic1())) {
                img1.setVisibility(View.VISIBLE);
                img1.setLayoutParams(params);
                img1.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
                imgs.add(data.getPic1());
            } else {
                img1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic2())) {
                img2.setVisibility(View.VISIBLE);
                img2.setLayoutParams(params);
                img2.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
                imgs.add(data.getPic2());
            } else {
                img2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic3())) {
                img3.setVisibility(View.VISIBLE);
                img3.setLayoutParams(params);
                img3.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
                imgs.add(data.getPic3());
            } else {
                img3.setVisibility(View.GONE);
            }
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
            mUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
        }else if (data.getDynamicType().equals("4")){
            //沙发信息
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_child_sofa, null);
            // Sofa row, with its own layout; the avatar id here is riv_userhead.
            ImageView mUserHead = ViewHolder.get(convertView, R.id.riv_userhead);
            TextView mUsername = ViewHolder.get(convertView, R.id.tv_username);
            ImageView mGender = ViewHolder.get(convertView, R.id.ivGender);
            TextView mTime = ViewHolder.get(convertView, R.id.tv_createtime);
            TextView mPrice = ViewHolder.get(convertView, R.id.tvPrice);
            TextView mContent = ViewHolder.get(convertView, R.id.tv_content);
            TextView mLocation = ViewHolder.get(convertView, R.id.tvLocation);
            //位置
            ImageView iv_location = ViewHolder.get(convertView, R.id.iv_location);
            ImageView mPraiseIcon = ViewHolder.get(convertView, R.id.ivPraise);
            TextView mPraiseNum = ViewHolder.get(convertView, R.id.tvPraiseNum);
            TextView mCommentNum = ViewHolder.get(convertView, R.id.tvCommentNum);
            ImageView img1 = ViewHolder.get(convertView, R.id.img1);
            ImageView img2 = ViewHolder.get(convertView, R.id.img2);
            ImageView img3 = ViewHolder.get(convertView, R.id.img3);

            ImageView ivPraise = ViewHolder.get(convertView, R.id.ivPraise);
            //判断用户头像
            if (!TextUtils.isEmpty(data.getUserImage())){
                // With an empty avatar value no load is made, so the avatar view keeps whatever
                // the freshly inflated layout gives it.
                ImageUtil.loadSmallCircleImage(data.getUserImage(), mUserHead);
            }
            //判断用户名
            if (!TextUtils.isEmpty(data.getUsername())){
                // An empty user name leaves the text view as inflated. The click listener below is
                // still attached.
                mUsername.setText(data.getUsername());
            }
            //判断性别
            if (data.getGender().equals("2")) {
                mGender.setImageResource(R.mipmap.nv_icon);
            } else {
                mGender.setImageResource(R.mipmap.nan_icon);
            }
            mTime.setText(data.getPublishDateTime());
            // The city is wrapped in a #4ea4e8 font tag and followed by two spaces and the
            // content. City X and content C give "<font color='#4ea4e8'>X</font>  C".
            mContent.setText(Html.fromHtml("<font color='#4ea4e8'>" + data.getCity() + "</font>  " + data
                    .getContent()));
            if (data.getLocation().equals("未知位置")) {
                mLocation.setVisibility(View.GONE);
                iv_location.setVisibility(View.GONE);
            } else {
                mLocation.setVisibility(View.VISIBLE);
                iv_location.setVisibility(View.VISIBLE);
                mLocation.setText("我在" + data.getLocation());
            }
            // Joining with "" turns the int into text, just as String.valueOf does, so
            // setText(CharSequence) is used and not the resource-id overload.
            mPraiseNum.setText(data.getPraiseNum() + "");
            mCommentNum.setText(data.getCommentNum() + "");
            if (data.isPraised()) {
                ivPraise.setImageResource(R.mipmap.preview_like_icon);
            } else {
                ivPraise.setImageResource(R.mipmap.zan_icon);
            }
            // The picture slots follow the same show-or-GONE rule as the other branches.
            imgs = new ArrayList<>();
            if (!TextUtils.isEmpty(data.getPic1())) {
                img1.setVisibility(View.VISIBLE);
                img1.setLayoutParams(params);
                img1.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
                imgs.add(data.getPic1());
            } else {
                img1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic2())) {
                img2.setVisibility(View.VISIBLE);
                img2.setLayoutParams(params);
                img2.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
                imgs.add(data.getPic2());
            } else {
                img2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getPic3())) {
                img3.setVisibility(View.VISIBLE);
                img3.setLayoutParams(params);
                img3.setScaleType(ImageView.ScaleType.FIT_XY);
                ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
                imgs.add(data.getPic3());
            } else {
                img3.setVisibility(View.GONE);
            }
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
            mUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalDetailsActivity.launch(mContext, data.getUserId());
                }
            });
        }

        // The view inflated by the matching branch, or the incoming convertView when no branch
        // matched.
        return convertView;
    }


}
