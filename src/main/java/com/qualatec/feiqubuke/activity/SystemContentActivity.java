/*
 * Shows the detail of one activity (its text, creation date and time, and up to nine pictures),
 * loaded by the id passed in the launching intent. initView binds the views and sizes the
 * thumbnails, doBusiness starts the first load, and getActivityDetail posts the id to the server
 * and fills the views. A DreamContentEvent with refresh set reloads through the same method. The
 * parsed data and the compact list of non-empty picture URLs are kept in fields, so tapping a
 * thumbnail opens ShowPhotoActivity at the matching position. Registering on EventBus in initView
 * is paired with unregistering in destroy.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.ShowShareDialog;
import com.qualatec.feiqubuke.entity.ActivityDetailEntity;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolScreen;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 活动详情页面
 */
public class SystemContentActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.ivRight)
    private ImageView mIv_right;
    @ViewInject(R.id.tvTitle)
    private TextView mTv_title;
    private TextView tv_pinglun;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    /**
     * Assigned by findViewById in initView; each imgN displays picN of the loaded data.
     */
    private ImageView ivPraise, img1, img2, img3, img4, img5, img6, img7, img8, img9;
    /**
     * One set of square layout params, built once in initView and shared by every thumbnail.
     */
    private LinearLayout.LayoutParams params;
    private PopupWindow mMorePopupWindow;
    /**
     * Holds the most recent parsed data. It stays null until the first successful response, and
     * onClick reads the picture URLs from it.
     */
    private ActivityDetailEntity.DataEntity data;
    private String mActivityid;
    private boolean isFirst;
    /**
     * URLs of the non-empty pictures, in pic1 to pic9 order with empty slots skipped, so a URL's
     * position here can be lower than its slot number.
     */
    private ArrayList<String> mImgs = new ArrayList<>();

    /**
     * Stores the id under the key "id", which initView reads back; this is the expected way to
     * open the page.
     */
    public static void launch(Context activity, String id) {
        Intent intent = new Intent(activity, SystemContentActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_system_content;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // getExtras() returns extras only when the intent carries some, as launch guarantees. A
        // missing or empty id makes getActivityDetail do nothing.
        mActivityid = getIntent().getExtras().getString("id");
        mTv_title.setText("活动详情");
        int screenWidth = ToolScreen.getCurrentScreenWidth();
        // Each thumbnail is a square of the screen width divided by 3.2. For example, 1080 / 3.2 =
        // 337.5, truncated to 337 px; with 2 px margins on each side, three thumbnails take 3 ×
        // 341 = 1023 px and fit in one row.
        int imageWith = (int) (screenWidth / 3.2);
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        params.setMargins(2, 2, 2, 2);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ivPraise = (ImageView) findViewById(R.id.ivPraise);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);
        img7 = (ImageView) findViewById(R.id.img7);
        img8 = (ImageView) findViewById(R.id.img8);
        img9 = (ImageView) findViewById(R.id.img9);
    }

    private int currentPage = 1;

    /**
     * By EventBus naming this runs on the main thread, so it may touch views. Only events with
     * refresh set trigger a reload.
     */
    public void onEventMainThread(DreamContentEvent event) {
        if (event.getRefresh()) {
            getActivityDetail();
            currentPage = 1;
        }
    }

    @Override
    public void doBusiness() {
        // The loading dialog is shown only for the first load. getActivityDetail cancels it on
        // failure, or on success after the views are filled.
        mLoadingDialog.show(mActivity);
        getActivityDetail();
    }

    @Override
    public void resume() {
        if (isFirst) {
            getActivityDetail();
            isFirst = true;
        }
    }

    private void getActivityDetail() {
        // Without an id no request is sent, and the dialog shown in doBusiness stays open.
        if (!TextUtils.isEmpty(mActivityid)) {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/recommend/activityDetail/");
            // The activity id is appended to the base path, so the request identifies the record
            // by URL.
            httpUtil.url.append(mActivityid);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A response that cannot be parsed yields null, and then nothing is updated.
                    ActivityDetailEntity response = JsonUtil.parseObject(responseInfo.result, ActivityDetailEntity.class);
                    if (response != null) {
                        data = response.getData();
                        // 刷新时重新填充图片列表（只含非空图片，点击时按图片找下标）
                        mImgs.clear();
                        tv_content.setText(data.getContent());
                        tv_date.setText("时间：" + data.getCreateDate() + " " + data.getCreateTime());
                        // Every slot follows the same rule. A non-empty URL is appended to mImgs,
                        // and the view is shown, stretched with FIT_XY, sized with the shared
                        // params and loaded. An empty URL hides the view with GONE, so the slot
                        // cannot be tapped and takes no index in mImgs.
                        if (!TextUtils.isEmpty(data.getPic1())) {
                            mImgs.add(data.getPic1());
                            img1.setVisibility(View.VISIBLE);
                            img1.setScaleType(ImageView.ScaleType.FIT_XY);
                            img1.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic1(), img1, ToolImage.commonOptions);
                        } else {
                            img1.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic2())) {
                            mImgs.add(data.getPic2());
                            img2.setVisibility(View.VISIBLE);
                            img2.setScaleType(ImageView.ScaleType.FIT_XY);
                            img2.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic2(), img2, ToolImage.commonOptions);
                        } else {
                            img2.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic3())) {
                            mImgs.add(data.getPic3());
                            img3.setVisibility(View.VISIBLE);
                            img3.setScaleType(ImageView.ScaleType.FIT_XY);
                            img3.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic3(), img3, ToolImage.commonOptions);
                        } else {
                            img3.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic4())) {
                            mImgs.add(data.getPic4());
                            img4.setVisibility(View.VISIBLE);
                            img4.setScaleType(ImageView.ScaleType.FIT_XY);
                            img4.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic4(), img4, ToolImage.commonOptions);
                        } else {
                            img4.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic5())) {
                            mImgs.add(data.getPic5());
                            img5.setVisibility(View.VISIBLE);
                            img5.setScaleType(ImageView.ScaleType.FIT_XY);
                            img5.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic5(), img5, ToolImage.commonOptions);
                        } else {
                            img5.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic6())) {
                            mImgs.add(data.getPic6());
                            img6.setVisibility(View.VISIBLE);
                            img6.setScaleType(ImageView.ScaleType.FIT_XY);
                            img6.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic6(), img6, ToolImage.commonOptions);
                        } else {
                            img6.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic7())) {
                            mImgs.add(data.getPic7());
                            img7.setVisibility(View.VISIBLE);
                            img7.setScaleType(ImageView.ScaleType.FIT_XY);
                            img7.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic7(), img7, ToolImage.commonOptions);
                        } else {
                            img7.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic8())) {
                            mImgs.add(data.getPic8());
                            img8.setVisibility(View.VISIBLE);
                            img8.setScaleType(ImageView.ScaleType.FIT_XY);
                            img8.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic8(), img8, ToolImage.commonOptions);
                        } else {
                            img8.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getPic9())) {
                            mImgs.add(data.getPic9());
                            img9.setVisibility(View.VISIBLE);
                            img9.setScaleType(ImageView.ScaleType.FIT_XY);
                            img9.setLayoutParams(params);
                            ToolImage.getSmallImage(data.getPic9(), img9, ToolImage.commonOptions);
                        } else {
                            img9.setVisibility(View.GONE);
                        }
                        // Cancelled only after all nine slots are filled, so the dialog covers the
                        // whole rebuild.
                        mLoadingDialog.cancel();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mLoadingDialog.cancel();
                }
            });
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds a new popup on every call from popup_more; its only action, the share row, opens
     * ShowShareDialog.
     */
    private void showPopupWindow_more(View v) {
        View view = View.inflate(this, R.layout.popup_more, null);
        // The popup is 400 × 150 px and focusable, so it takes key and touch input while shown.
        mMorePopupWindow = new PopupWindow(view, 400, 150, true);
        mMorePopupWindow.setTouchable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        // Setting a non-null background drawable is what lets outside touches dismiss the popup on
        // older Android versions, even though the bitmap is empty.
        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The vertical offset of -50 px moves the popup up so it overlaps the bottom of the anchor
        // icon.
        mMorePopupWindow.showAsDropDown(v, 0, -50);
        LinearLayout llytShare = (LinearLayout) view.findViewById(R.id.llytShare);
        llytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowShareDialog().show(mActivity);
            }
        });
    }

    /**
     * xUtils routes clicks on all listed ids here. llytComment, llytPrivateChat and iv_edit have
     * no case in the switch, so clicks on them do nothing.
     */
    @OnClick({R.id.ivLeft, R.id.llytComment, R.id.llytPrivateChat, R.id.iv_edit, R.id.ivRight, R.id.img1, R.id.img2, R.id.img3,
            R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                showPopupWindow_more(view);
                break;
            case R.id.img1:
                // When pic1 is non-empty it is always the first entry in mImgs, so its index is
                // fixed at 0; when it is empty, img1 is hidden and cannot be clicked.
                ShowPhotoActivity.launch(mActivity, mImgs, 0);
                break;
            case R.id.img2:
                // The start index is found by URL rather than by slot number. For example, if pic1
                // is empty and pic2 and pic3 are set, mImgs is [pic2, pic3], and tapping img3
                // opens at index 1. If two slots share a URL, indexOf returns the first match.
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic2()));
                break;
            case R.id.img3:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic3()));
                break;
            case R.id.img4:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic4()));
                break;
            case R.id.img5:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic5()));
                break;
            case R.id.img6:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic6()));
                break;
            case R.id.img7:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic7()));
                break;
            case R.id.img8:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic8()));
                break;
            case R.id.img9:
                ShowPhotoActivity.launch(mActivity, mImgs, mImgs.indexOf(data.getPic9()));
                break;
        }
    }
}
