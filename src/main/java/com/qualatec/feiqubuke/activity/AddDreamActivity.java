/*
 * Runs the screen that publishes a new dream or edits an existing one, and the type extra set by
 * launch picks the mode. Publish mode shows the photo grid. Edit mode hides the grid, locks the
 * coin field and loads the saved dream into the form and into pics. Tapping tvRight runs
 * checkData, which copies the form into the m* fields and validates them. addDream then posts at
 * once, or first compresses and uploads each picked image and posts once every upload id is back;
 * updataDream posts the edits along with the loaded pictures. Picked photos return through
 * onActivityResult into mData, capped at nine, and the location label follows SofaSiteEvent posts
 * while the screen is registered with EventBus between doBusiness and destroy.
 */
package com.qualatec.feiqubuke.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.MyGridViewUploadAdapter;
import com.qualatec.feiqubuke.dialog.UploadPhotoDialog;
import com.qualatec.feiqubuke.entity.DreamContentEntity;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.event.SofaSiteEvent;
import com.qualatec.feiqubuke.util.LocationCache;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.feiqubuke.view.MyGridView;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.Global;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolDateTime;
import com.qualatec.library.tools.ToolFile;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddDreamActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.llSelectPlace)
    private LinearLayout llSelectPlace;
    @ViewInject(R.id.tv_place)
    private TextView tv_place; //目的地
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.et_dreamcoin)
    private EditText et_dreamcoin; //梦想币
    @ViewInject(R.id.et_dreamcontent)
    private EditText et_dreamcontent; //梦想内容
    @ViewInject(R.id.mgv_addphoto)
    private MyGridView mgv_addphoto; //图片
    /**
     * 梦想旅行的入口需要传递的参数
     */
    private static final String TYPE = "type";
    /**
     * Mode values stored under TYPE: TYPEONE means publish a new dream, TYPETWO means edit the
     * dream whose id travels under DREAMID.
     */
    private static final int TYPEONE = 1;
    private static final int TYPETWO = 2;
    /**
     * Extra key for the edited dream's id, which getDreamContent appends to the detail URL and
     * updataDream sends as sysId.
     */
    private static final String DREAMID = "dreamId";
    private MyGridViewUploadAdapter mMyGridViewUploadAdapter;
    /**
     * File path of the last camera photo, read from the MediaStore DATA column in
     * onActivityResult.
     */
    private String mPicStr; //图片路径
    /**
     * 照片集合
     */
    private List<String> mData = new ArrayList<>();
    /**
     * 目的地
     */
    private String mDestAddress;
    /**
     * 开始日期
     */
    private String mStartDate;
    /**
     * 梦想币
     */
    private String mTargetCoinCount;
    /**
     * 梦想内容
     */
    private String mContent;

    /**
     * Picture values sent as pic1, pic2 and so on by list position. In edit mode it holds the
     * non-empty pic fields loaded by getDreamContent; in publish mode it is rebuilt from the ids
     * returned by the upload endpoint.
     */
    private List<String> pics = new ArrayList<>(); //所有图片

    @ViewInject(R.id.tvGaoDe)
    private TextView tvGaoDe;


    /**
     * Refreshed from the tvGaoDe label before each post and sent as the location parameter.
     */
    private String mLocation = ""; //详细的位置信息

    /**
     * 入口
     */
    public static void launch(Context context) {
        // No id is passed, so initView takes the publish branch.
        Intent intent = new Intent(context, AddDreamActivity.class);
        intent.putExtra(TYPE, TYPEONE);
        context.startActivity(intent);
    }

    public static void launch(Context context, String id) {
        // Edit mode, where the id is needed later both to load and to save the dream.
        Intent intent = new Intent(context, AddDreamActivity.class);
        intent.putExtra(TYPE, TYPETWO);
        intent.putExtra(DREAMID, id);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_dream;
    }

    @Override
    public void initView() {
        tvRight.setText("发布");
        tvTitle.setText("一个梦想");
        // Starts with the cached location; onEventMainThread replaces it when a site is picked.
        tvGaoDe.setText(LocationCache.getLoaction());
        // Same pattern as the default start date, so dates chosen in selectStartTime keep the text
        // in one format for checkData.
        sf = new SimpleDateFormat("yyyy-MM-dd");
        tv_starttime.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
        // A missing extra defaults to 1, which is publish mode.
        int type = getIntent().getIntExtra(TYPE, 1);
        if (type == TYPEONE) {
            mgv_addphoto.setVisibility(View.VISIBLE);
        } else if (type == TYPETWO) {
            // Edit mode takes no new photos and cannot change the coin target, since updataDream
            // sends no targetCoinCount. checkData still validates the loaded value, so it must lie
            // in 100..100000.
            mgv_addphoto.setVisibility(View.GONE);
            et_dreamcoin.setFocusable(false);
            et_dreamcoin.setEnabled(false);
            getDreamContent();
        }
        /**
         * 输入框不为空  可点击
         */
        et_dreamcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The publish button is enabled only while the content is non-empty; the setText
                // in getDreamContent fires this too.
                if (s.length() > 0) {
                    tvRight.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Fetches the saved dream by id and fills the form for edit mode. The loading dialog shown
     * here is cancelled on failure or when the response parses.
     */
    private void getDreamContent() {
        mLoadingDialog.show(mActivity);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/dream/dreamDetail/");
        httpUtil.url.append("/" + getIntent().getStringExtra(DREAMID));
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DreamContentEntity response = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                if (response != null) {
                    mLoadingDialog.cancel();
                    tv_place.setText(response.getData().getDestAddress());
                    tv_starttime.setText(response.getData().getStartDate());
                    // Appending "" turns the numeric count into text for the EditText.
                    et_dreamcoin.setText(response.getData().getTargetCoinCount() + "");
                    // Stored content is rendered from HTML markup; checkData later reads back only
                    // the plain text.
                    et_dreamcontent.setText(Html.fromHtml(response.getData().getContent()));
                    // Only non-empty pic fields are kept, in order, so gaps collapse: with pic1
                    // and pic3 set, pics becomes [pic1, pic3] and updataDream sends them as pic1
                    // and pic2.
                    if (!TextUtils.isEmpty(response.getData().getPic1())) {
                        pics.add(response.getData().getPic1());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic2())) {
                        pics.add(response.getData().getPic2());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic3())) {
                        pics.add(response.getData().getPic3());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic4())) {
                        pics.add(response.getData().getPic4());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic5())) {
                        pics.add(response.getData().getPic5());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic6())) {
                        pics.add(response.getData().getPic6());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic7())) {
                        pics.add(response.getData().getPic7());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic8())) {
                        pics.add(response.getData().getPic8());
                    }
                    if (!TextUtils.isEmpty(response.getData().getPic9())) {
                        pics.add(response.getData().getPic9());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @Override
    public void doBusiness() {
        EventBus.getDefault().register(this);
        // The adapter is built over the same mData list that onActivityResult appends to, and
        // updateImgs is called after each change.
        mMyGridViewUploadAdapter = new MyGridViewUploadAdapter(this, mData, mgv_addphoto);
        mgv_addphoto.setAdapter(mMyGridViewUploadAdapter);
        mgv_addphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof MyGridViewUploadAdapter) {
                    // Only the last cell opens the photo dialog, and other positions do nothing
                    // here. The dialog's album or camera result comes back to onActivityResult.
                    if (((MyGridViewUploadAdapter) adapter).getCount() - 1 == position) {
                        new UploadPhotoDialog().show(mActivity, "上传照片");
                    }
                }
            }
        });
    }


    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Pairs with the register in doBusiness so no SofaSiteEvent reaches a finished screen.
        EventBus.getDefault().unregister(this);

    }

    @OnClick({R.id.ivLeft, R.id.tvRight, R.id.llSelectPlace, R.id.llPickStartDate, R.id.llsite})
    public void onClick(View view) throws MalformedURLException {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight: //发布梦想
                // 发布梦想 //编辑梦想 --让发布按钮不可点击
                int type = getIntent().getIntExtra(TYPE, 1);
                if (type == TYPEONE) {
                    tvRight.setEnabled(false);
                    tvRight.setClickable(false);
                    addDream();
                } else if (type == TYPETWO) {
                    tvRight.setEnabled(false);
                    tvRight.setClickable(false);
                    updataDream();
                }
                break;
            case R.id.llSelectPlace: //点击选择目的地
                Intent intent = new Intent(mActivity, DestinationActivity.class);
                // The chosen area comes back in onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_CODE_DESTINATION);
                break;
            case R.id.llPickStartDate: //点击选择出发日期
                selectStartTime();
                break;
            case R.id.llsite:
                // The picked site arrives later as a SofaSiteEvent handled by onEventMainThread.
                SofaSitePoiActivity.launch(mActivity, LocationCache.getLngs(), LocationCache.getLats());
                break;
        }
    }

    /**
     * 编辑梦想
     */
    private void updataDream() {
        // checkData must run first because it fills the m* fields used as parameters below.
        boolean bool = checkData();
        if (!bool) {
            tvRight.setEnabled(true);
            tvRight.setClickable(true);
            return;
        }
        mLocation = tvGaoDe.getText().toString();
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/updateDream");
        httpUtil.setParam("sysId", getIntent().getStringExtra(DREAMID));
        httpUtil.setParam("destAddress", mDestAddress);
        httpUtil.setParam("startDate", mStartDate);
        httpUtil.setParam("content", mContent);
        httpUtil.setParam("location", mLocation);
        // Parameter names follow list position, so three loaded pictures become pic1, pic2 and
        // pic3.
        if (pics.size() != 0) {
            for (int i = 0; i < pics.size(); i++) {
                httpUtil.setParam("pic" + (i + 1), pics.get(i));
            }
        }
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
                DreamContentEntity response = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                if (response != null) {
                    // On a parsed response the detail screen opens with the returned id and this
                    // screen closes.
                    DreamContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
                ToolToast.showShortToast("当前网络不可用，请检查网络连接");
            }
        });
    }


    //选择时间
    private SimpleDateFormat sf;

    private void selectStartTime() {
        Calendar calendar = Calendar.getInstance();
        // currentDate keeps the current time of day. The picker changes only year, month and day
        // on the same calendar, so picking today gives an equal Date that passes. Picking
        // yesterday is earlier, so a toast shows and the label stays unchanged.
        final Date currentDate = calendar.getTime();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // 更新日期
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date selectDate = calendar.getTime();
                if (currentDate.after(selectDate)) {
                    ToolToast.showShortToast("出发时间不能早于当前时间");
                } else {
                    tv_starttime.setText(sf.format(selectDate));
                }
            }


        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Checked before the photo request codes in onActivityResult, so a photo code equal to this
     * value would be routed to the destination branch.
     */
    final int REQUEST_CODE_DESTINATION = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_DESTINATION) {
            // Only result code 1001 with an areaName extra updates the place; any other result
            // leaves it unchanged.
            if (resultCode == 1001) {
                String areaName = data.getStringExtra("areaName");
                tv_place.setText(areaName);
            }
        } else {
            switch (requestCode) {
                case UploadPhotoDialog.REQUEST_ALBUM:  //相册
                    if (resultCode == RESULT_OK) {
                        List<String> imgs = data.getStringArrayListExtra("select_result");
                        // All or nothing: with 7 photos, picking 3 gives 10, which is over 9, so
                        // none are added and a toast warns. Picking 2 reaches exactly 9 and is
                        // accepted.
                        if ((mData.size() + imgs.size()) <= 9) {
                            for (int i = 0; i < imgs.size(); i++) {
                                mData.add(imgs.get(i));
                            }
                            mMyGridViewUploadAdapter.updateImgs(mData);
                        } else {
                            ToolToast.showShortToast("上传图片不能大于9张");
                            return;
                        }
                    }
                    break;

                case UploadPhotoDialog.REQUEST_CAMERA: //拍照
                    // On cancel, the URI the dialog prepared for the shot is deleted so no empty
                    // entry is left behind.
                    if (resultCode == RESULT_CANCELED) {
                        UploadPhotoDialog.deleteImageUri(this, UploadPhotoDialog.imageUriFromCamera);
                        break;
                    }
                    Uri uri = UploadPhotoDialog.imageUriFromCamera;
                    // Resolves the camera content URI to a file path through the MediaStore DATA
                    // column.
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        mPicStr = cursor.getString(idx);
                        // A single shot is accepted only while fewer than 9 photos are held.
                        if ((mData.size() + 1) <= 9) {
                            mData.add(mPicStr);
                            mMyGridViewUploadAdapter.updateImgs(mData);
                        } else {
                            ToolToast.showShortToast("上传图片不能大于9张");
                            return;
                        }
                        cursor.close();
                    }
                    break;
            }
            // The superclass sees only photo results that reach this point; the destination branch
            // and the early returns skip it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 发布梦想
     */
    private void addDream() {
        // Publishes a new dream, posting directly when no photos are picked, otherwise uploading
        // each photo first.
        boolean bool = checkData();
        if (!bool) {
            tvRight.setEnabled(true);
            tvRight.setClickable(true);
            return;
        }
        mLocation = tvGaoDe.getText().toString();
        if (mData.size() == 0) {
            //没有选择图片直接发布
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/publishDream");
            httpUtil.setParam("destAddress", mDestAddress);
            httpUtil.setParam("startDate", mStartDate);
            httpUtil.setParam("content", mContent);
            httpUtil.setParam("location", mLocation);
            httpUtil.setParam("targetCoinCount", mTargetCoinCount);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    tvRight.setEnabled(true);
                    tvRight.setClickable(true);
                    DreamContentEntity response = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                    if (response != null) {
                        mLoadingDialog.cancel();
                        //梦想币超过规定会显示审核中
                        if (Integer.parseInt(mTargetCoinCount) >= 1000) {
                            ToolToast.showShortToast("你所需梦想币超出范围,等待官方审核中");
                        } else {
                            ToolToast.showShortToast("发布梦想成功！");
                        }
                        if (!TextUtils.isEmpty(response.getData().getSysId())) {
                            DreamContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    tvRight.setEnabled(true);
                    tvRight.setClickable(true);
                    ToolToast.showShortToast("发布梦想失败，请检查网络连接");
                }
            });
        } else {
            //上传图片
            if (!ToolNetwork.getInstance().isConnected()) {
                ToolToast.showShortToast("当前网络不可用，请检查网络连接");
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
            } else {
                mLoadingDialog.show(mActivity, "图片上传中..");
                // Cleared so ids from an earlier attempt do not count toward the completion check
                // below.
                pics.clear();
                for (int i = 0; i < mData.size(); i++) {
                    // Each image is compressed and saved as a new jpg, named with the current
                    // millisecond, before upload.
                    Bitmap bm = UploadImageUtil.BitmapCompress(mData.get(i), 1);
                    String filePath = ToolStorage.IMAGE_DIR + File.separator + "Dream" + System.currentTimeMillis() + ".jpg";
                    //保存bitamp格式为jpg格式
                    ToolPhoto.saveBitmap(filePath, bm, true);
                    HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
                    //上传文件
                    if (ToolFile.isExsit(filePath)) {
                        httpUtil.upload(filePath, new xResopnse() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                tvRight.setEnabled(true);
                                tvRight.setClickable(true);
                                ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                                if (response != null) {
                                    // Uploads run at once, so ids are appended in the order
                                    // responses arrive, and that order sets their pic numbers.
                                    pics.add(response.getData().getSysId());
                                    // The publish post goes out only when one id has come back per
                                    // selected image; with 3 images it fires after the third
                                    // success.
                                    if (pics.size() == mData.size()) {
                                        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/publishDream");
                                        httpUtil.setParam("destAddress", mDestAddress);
                                        httpUtil.setParam("startDate", mStartDate);
                                        httpUtil.setParam("content", mContent);
                                        httpUtil.setParam("location", mLocation);
                                        httpUtil.setParam("targetCoinCount", mTargetCoinCount);
                                        for (int i = 0; i < pics.size(); i++) {
                                            httpUtil.setParam("pic" + (i + 1), pics.get(i));
                                        }
                                        httpUtil.post(new xResopnse() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                DreamContentEntity response = JsonUtil.parseObject(responseInfo.result, DreamContentEntity.class);
                                                if (response != null) {
                                                    mLoadingDialog.cancel();
                                                    ToolToast.showShortToast("发布梦想成功！");
                                                    if (!TextUtils.isEmpty(response.getData().getSysId())) {
                                                        DreamContentActivity.launch(AddDreamActivity.this, response.getData().getSysId(), Global.DREAMTYPE);
                                                    }
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                mLoadingDialog.cancel();
                                                tvRight.setEnabled(true);
                                                tvRight.setClickable(true);
                                                ToolToast.showShortToast("发布梦想失败，请检查网络连接");
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failed upload closes the dialog and frees the button;
                                // collected ids stay in pics until the next attempt clears them.
                                mLoadingDialog.cancel();
                                tvRight.setEnabled(true);
                                tvRight.setClickable(true);
                            }
                        });
                    }

                }

            }
        }
    }


    /**
     * 验证数据的合法性
     */
    private boolean checkData() {
        // Copies every field from the views into members, then checks them in order and shows only
        // the first failing message. It returns true only when all pass, with the coin count in
        // 100..100000 inclusive: "50" fails as too few, "100000" passes.
        mDestAddress = tv_place.getText().toString().trim();
        mStartDate = tv_starttime.getText().toString().trim();
        mTargetCoinCount = et_dreamcoin.getText().toString().trim();
        mContent = et_dreamcontent.getText().toString().trim();
        mLocation = tvGaoDe.getText().toString().trim();
        if (TextUtils.isEmpty(mDestAddress)) {
            ToolToast.showShortToast("请输入想去的地方");
        } else if (TextUtils.isEmpty(mStartDate)) {
            ToolToast.showShortToast("请设置出发日期");
        } else if (TextUtils.isEmpty(mContent)) {
            ToolToast.showShortToast("请输入梦想内容");
        } else if (TextUtils.isEmpty(mTargetCoinCount)) {
            ToolToast.showShortToast("请输入梦想币");
        } else if (Integer.parseInt(mTargetCoinCount) < 100) {
            ToolToast.showShortToast("梦想币数量不能少于100个");
        } else if (Integer.parseInt(mTargetCoinCount) > 100000) {
            ToolToast.showShortToast("梦想币数量不能多于100000个");
        } else
            return true;
        return false;
    }

    /**
     * Runs on the main thread for each posted SofaSiteEvent; an empty site message falls back to
     * the cached location.
     */
    public void onEventMainThread(SofaSiteEvent site) {
        if (TextUtils.isEmpty(site.getmSiteMsg())) {
            tvGaoDe.setText(LocationCache.getLoaction());
        } else {
            tvGaoDe.setText(site.getmSiteMsg());
        }
    }
}
