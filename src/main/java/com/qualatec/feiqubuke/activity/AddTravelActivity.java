/*
 * Screen for publishing a new shared trip or editing an existing one; which mode runs depends on
 * the type extra set by the two launch methods. initView fills default dates, and in edit mode
 * getTripContent loads the trip from the server into the fields and into pics. Chosen places come
 * back through onActivityResult, new photos go into mData, and a SofaSiteEvent updates the
 * location label. The right button runs check and then either getPublishtrip, which uploads each
 * photo and publishes once every upload id has arrived, or updataTrip. The button is disabled
 * while a request runs and re-enabled in its callbacks.
 */
package com.qualatec.feiqubuke.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.entity.TravelContentEntity;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发布一起旅行界面
 *
 */
public class AddTravelActivity extends BaseActivity {

    /**
     * The views below are bound by xUtils ViewInject from the ids in the layout returned by
     * bindLayout.
     */
    @ViewInject(R.id.ivLeft)
    private ImageView        ivLeft;
    @ViewInject(R.id.tvTitle)
    private TextView         tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView         tvRight;
    @ViewInject(R.id.llytStarting)
    private LinearLayout     llytStarting;                         // 出发地
    @ViewInject(R.id.llytDestination)
    private LinearLayout     llytDestination;                      //目的地
    @ViewInject(R.id.mgv_addphoto)
    private MyGridView       mgv_addphoto;
    @ViewInject(R.id.llPickStartDate)
    private LinearLayout     llPickStartDate;                      //起始时间
    @ViewInject(R.id.llPickEndDate)
    private LinearLayout     llPickEndDate;                        //结束时间
    @ViewInject(R.id.edtContent)
    private EditText         edtContent;                           //内容
    @ViewInject(R.id.tvStarting)
    private TextView         tvStarting;                           //出发地
    @ViewInject(R.id.tvGaoDe)
    private TextView         tvGaoDe;                              //当前位置
    @ViewInject(R.id.tvDestination)
    private TextView         tvDestination;                        //到达地
    @ViewInject(R.id.tvStartTime)
    private TextView         tvStartTime;                          //出发时间
    @ViewInject(R.id.tvOverTime)
    private TextView         tvOverTime;                           //结束时间

    /**
     * Local file paths of photos picked for a new trip. The grid adapter shares this list,
     * onActivityResult caps it at 9, and its size decides whether getPublishtrip uploads anything
     * first.
     */
    private List<String>        mData               = new ArrayList<String>();
    /**
     * Server picture ids. In edit mode getTripContent fills this from pic1..pic9. In publish mode
     * it is cleared and then filled as each upload succeeds. Either way it is sent as the params
     * pic1, pic2 and so on.
     */
    private List<String>        pics                = new ArrayList<String>();
    /**
     * Request codes passed to DestinationActivity. onActivityResult uses them, together with
     * result code 1001, to tell a starting place from a destination.
     */
    final int                REQUEST_CODE_DESTINATION = 0x2;
    final int                REQUEST_CODE_STARTING = 0x1;
    private MyGridViewUploadAdapter mMyGridViewUploadAdapter;
    /**
     * Path of the last camera photo, read from the MediaStore DATA column.
     */
    private String           mPicStr;                              //图片地址
    /**
     * Copied from tvGaoDe when the right button is tapped, then sent as the "location" param by
     * both publish and update.
     */
    private String           mLocation           = "";             //当前地址
    /**
     * Created in initView with pattern yyyy-MM-dd and used to format picked dates into the date
     * labels.
     */
    private SimpleDateFormat sf;                                   //时间格式
    /**
     * Both dates start as today in initView; only selectOverTime compares them.
     */
    private Date             mStartTime;                           //开始时间
    private Date             mEndTime;                             //结束时间

    /**
     * Intent extra keys. TYPEONE means publish a new trip and TYPETWO means edit the trip whose id
     * is under ID.
     */
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final int TYPEONE = 1;
    private static final int TYPETWO = 2;

    public AddTravelActivity() {
    }

    /**
     * Opens the screen in publish mode, with the photo grid shown.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, AddTravelActivity.class);
        intent.putExtra(TYPE, TYPEONE);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode. The id is appended to the tripDetail URL and later sent as
     * sysId to updateTrip.
     */
    public static void launch(Context context, String id){//相对编辑
        Intent intent = new Intent(context, AddTravelActivity.class);
        intent.putExtra(TYPE, TYPETWO);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }



    @Override
    public int bindLayout() {
        return R.layout.activity_add_travel;
    }

    @Override
    public void initView() {
        // Must exist before either date picker is used, since both format through it.
        sf = new SimpleDateFormat("yyyy-MM-dd");

        tvRight.setText("发布");
        tvTitle.setText("一起旅行");
        // Initial location text comes from LocationCache; onEventMainThread may replace it later.
        tvGaoDe.setText(LocationCache.getLoaction());
        // A missing type extra defaults to TYPEONE, so an intent without extras opens publish
        // mode. Any other value leaves the grid as it is and loads nothing.
        int type = getIntent().getIntExtra(TYPE, TYPEONE);
        if (type == TYPEONE) {
            mgv_addphoto.setVisibility(View.VISIBLE);
        } else if (type == TYPETWO) {
            // Edit mode hides the grid, so no local photos are added. updataTrip only re-sends the
            // server ids that getTripContent collects.
            mgv_addphoto.setVisibility(View.GONE);
            getTripContent();
        }

        // Both labels default to today's date. In edit mode, getTripContent's success callback
        // writes the loaded dates into these same views.
        tvStartTime.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
        tvOverTime.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));

        // These Date values are kept apart from the label text and are used only for the start/end
        // order check.
        mStartTime = ToolDateTime.gainCurrentDate();
        mEndTime = ToolDateTime.gainCurrentDate();

        // Enables the publish button only while the content is non-empty. Deleting the last
        // character disables it again.
        edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    tvRight.setEnabled(true);
                } else {
                    tvRight.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fetches the trip by the id from the intent and copies its places, dates, content and picture
     * ids into the form. Non-empty pic1..pic9 are appended in order, so a trip with only pic1 and
     * pic3 gives pics two entries, which updataTrip then sends as pic1 and pic2.
     */
    private void getTripContent() {
        mLoadingDialog.show(mActivity);
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/trip/tripDetail/");
        httpUtil.url.append("/"+getIntent().getStringExtra(ID));
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // If parsing yields null the form is left as it was, but the loading dialog is
                // still closed below.
                TravelContentEntity response = JsonUtil.parseObject(responseInfo.result, TravelContentEntity.class);
                if (response != null) {
                    tvStarting.setText(response.getData().getStartAddress());
                    tvDestination.setText(response.getData().getDestAddress());
                    tvStartTime.setText(response.getData().getStartDate());
                    tvOverTime.setText(response.getData().getEndDate());
                    // Content arrives as HTML and is rendered into the EditText; on submit the
                    // plain text of the EditText is sent back.
                    edtContent.setText(Html.fromHtml(response.getData().getContent()));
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
                // The dialog is cancelled on success and on failure, so it cannot stay open after
                // the request ends.
                mLoadingDialog.cancel();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @Override
    public void doBusiness() {
        // Registration lets onEventMainThread receive SofaSiteEvent; destroy undoes it.
        EventBus.getDefault().register(this);
        // The adapter gets the same mData list that onActivityResult appends to before calling
        // updateImgs.
        mMyGridViewUploadAdapter = new MyGridViewUploadAdapter(this, mData, mgv_addphoto);
        mgv_addphoto.setAdapter(mMyGridViewUploadAdapter);
        mgv_addphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof MyGridViewUploadAdapter) {
                    // Only the last cell opens the photo dialog. For example, with getCount() of
                    // 4, tapping position 3 opens it and positions 0 to 2 do nothing.
                    if (((MyGridViewUploadAdapter)adapter).getCount() - 1 == position)
                        new UploadPhotoDialog().show(mActivity, "上传照片");
                }
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 图片选择
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // DestinationActivity answers with result code 1001 and an "areaName" extra. These two
        // place checks run before the RESULT_OK branch, so they do not depend on RESULT_OK.
        if (requestCode == REQUEST_CODE_STARTING && resultCode == 1001) {
            String areaName = data.getStringExtra("areaName");
            tvStarting.setText(areaName);
        } else if (requestCode == REQUEST_CODE_DESTINATION && resultCode == 1001) {
            String areaName = data.getStringExtra("areaName");
            tvDestination.setText(areaName);

        } else if (resultCode == RESULT_OK) {
            // Photo results are handled only when the result is RESULT_OK.
            switch (requestCode) {
                case UploadPhotoDialog.REQUEST_ALBUM:
                    if (resultCode == RESULT_CANCELED) {
                        // 取消选择，直接返回
                    } else if (resultCode == RESULT_OK) {
                        // 获取返回的图片列表
                        List<String> imgs = data.getStringArrayListExtra("select_result");
                        // A selection is accepted all or nothing. With 7 photos held, choosing 2
                        // gives 9 and all are added; choosing 3 gives 10, so none are added and a
                        // toast is shown.
                        if (mData.size() + imgs.size() <= 9) {
                            for (int i = 0; i < imgs.size(); i++) {
                                mData.add(imgs.get(i));
                            }
                            mMyGridViewUploadAdapter.updateImgs(mData);
                        } else {
                            ToolToast.showShortToast("当前图片数大于9张");
                        }

                    }
                    break;
                case UploadPhotoDialog.REQUEST_CAMERA:
                    if (resultCode == RESULT_CANCELED) {
                        UploadPhotoDialog.deleteImageUri(this, UploadPhotoDialog.imageUriFromCamera);
                        super.onActivityResult(requestCode, resultCode, data);
                    } else {
                        Uri uri = UploadPhotoDialog.imageUriFromCamera;
                        // The camera URI is resolved to a file path through the MediaStore DATA
                        // column, because mData holds file paths.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            mPicStr = cursor.getString(index);
                            // Same limit of 9 as the album path: one more photo is accepted only
                            // while 8 or fewer are held.
                            if (mData.size() + 1 <= 9) {
                                mData.add(mPicStr);
                                mMyGridViewUploadAdapter.updateImgs(mData);
                                cursor.close();
                            } else {
                                ToolToast.showShortToast("当前图片数大于9张");
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 发布一起旅行
     */
    private void getPublishtrip() {
        // With no local photos, the trip is published directly and no pic params are sent.
        if (mData.size() == 0) {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/publishTrip");
            httpUtil.setParam("destAddress", tvDestination.getText().toString());
            httpUtil.setParam("startAddress", tvStarting.getText().toString());
            httpUtil.setParam("startDate", tvStartTime.getText().toString());
            httpUtil.setParam("endDate", tvOverTime.getText().toString());
            httpUtil.setParam("content", edtContent.getText().toString());
            httpUtil.setParam("location", mLocation);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The button was disabled in onClick; both callbacks re-enable it so the user
                    // can retry.
                    tvRight.setEnabled(true);
                    tvRight.setClickable(true);
                    TravelContentEntity response = JsonUtil.parseObject(responseInfo.result, TravelContentEntity.class);
                    if (response != null) {
                        mLoadingDialog.cancel();
                        ToolToast.showShortToast("发布旅行成功！");
                        // Opens the new trip's detail screen only if the server returned a sysId,
                        // then closes this screen in either case.
                        if (!TextUtils.isEmpty(response.getData().getSysId())) {
                            TravelContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    tvRight.setEnabled(true);
                    tvRight.setClickable(true);
                }
            });
        } else {
            // The network check applies only to the upload path. When offline, the button is
            // re-enabled and nothing is sent.
            if (!ToolNetwork.getInstance().isConnected()) {
                ToolToast.showShortToast("当前网络不可用，请检查网络连接");
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
                return;
            }
            mLoadingDialog.show(mActivity, "图片上传中..");
            // Cleared so that counting upload ids starts from zero; the comparison with
            // mData.size() further down relies on this.
            pics.clear();
            for (int i = 0; i < mData.size(); i++) {
                // Each photo is compressed, saved as a new jpg under the image directory with a
                // timestamp name, and uploaded only if the saved file exists. Each upload starts
                // at once without waiting for the others.
                final Bitmap bm = UploadImageUtil.BitmapCompress(mData.get(i), 1);
                final String filePath = ToolStorage.IMAGE_DIR + File.separator
                        + "Travel" + System.currentTimeMillis() + ".jpg";
                ToolPhoto.saveBitmap(filePath, bm, true);
                HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
                if (ToolFile.isExsit(filePath)) {
                    httpUtil.upload(filePath, new xResopnse() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                            if (response != null) {
                                mLoadingDialog.show(mActivity, "图片上传中..");
                                // Ids are appended in the order the upload responses arrive, and
                                // that order becomes the pic1..picN numbering.
                                pics.add(response.getData().getSysId());
                                // 所有图片上传完成后再发布
                                if (pics.size() == mData.size()) {
                                    // Publishing starts when the id count reaches the photo count.
                                    // With 3 photos, the third successful upload sends pic1 to
                                    // pic3. An upload that fails, or whose response parses to
                                    // null, adds no id, so the count never reaches the target.
                                    HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/publishTrip");
                                    httpUtil.setParam("destAddress", tvDestination.getText().toString());
                                    httpUtil.setParam("startAddress", tvStarting.getText().toString());
                                    httpUtil.setParam("startDate", tvStartTime.getText().toString());
                                    httpUtil.setParam("endDate", tvOverTime.getText().toString());
                                    httpUtil.setParam("content", edtContent.getText().toString());
                                    httpUtil.setParam("location", mLocation);
                                    for (int i = 0; i < pics.size(); i++) {
                                        httpUtil.setParam("pic" + (i + 1), pics.get(i));
                                    }
                                    httpUtil.post(new xResopnse() {

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            tvRight.setEnabled(true);
                                            tvRight.setClickable(true);
                                            TravelContentEntity response = JsonUtil.parseObject(responseInfo.result, TravelContentEntity.class);
                                            if (response != null) {
                                                mLoadingDialog.cancel();
                                                ToolToast.showShortToast("发布旅行成功！");
                                                if (!TextUtils.isEmpty(response.getData().getSysId())) {
                                                    TravelContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
                                                }
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // On publish failure, the dialog is closed, the button
                                            // is re-enabled and a toast tells the user to check
                                            // the network.
                                            mLoadingDialog.cancel();
                                            tvRight.setEnabled(true);
                                            tvRight.setClickable(true);
                                            ToolToast.showShortToast("发布旅行失败，请检查网络连接");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Any single upload failure closes the dialog and re-enables the
                            // button.
                            mLoadingDialog.cancel();
                            tvRight.setEnabled(true);
                            tvRight.setClickable(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * 选择开始时间
     */
    private void selectStartTime() {
        // The picker opens on today's date each time, not on the last picked start date.
        Calendar c = Calendar.getInstance();
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Stored so that selectOverTime can compare against it, and formatted into the
                // label via sf.
                mStartTime = c.getTime();
                tvStartTime.setText(sf.format(mStartTime));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 选择结束时间
     */
    private void selectOverTime() {
        Calendar c = Calendar.getInstance();
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mEndTime = c.getTime();
                // Uses a strict after, so equal dates pass. If the start is the 10th and the end
                // picked is the 9th, a toast is shown and the label is unchanged, but mEndTime
                // already holds the 9th.
                if (mStartTime.after(mEndTime)) {
                    ToolToast.showShortToast("旅行出发日期不能在结束日期之前");
                } else {
                    tvOverTime.setText(sf.format(mEndTime));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 修改相对
     */
    private void updataTrip() {
        // Sends the trip id from the intent with the current form fields. The ids in pics, loaded
        // by getTripContent, go out as pic1..picN.
        mLoadingDialog.show(mActivity, "正在提交");
        HttpUtil util = new HttpUtil("http://203.0.113.10/app/trip/updateTrip");
        util.setParam("sysId", getIntent().getStringExtra(ID));
        util.setParam("destAddress", tvDestination.getText().toString());
        util.setParam("startAddress", tvStarting.getText().toString());
        util.setParam("startDate", tvStartTime.getText().toString());
        util.setParam("endDate", tvOverTime.getText().toString());
        util.setParam("content", edtContent.getText().toString());
        util.setParam("location", mLocation);
        // With no stored ids, no pic params are sent.
        if (pics.size() != 0) {
            for (int i = 0; i < pics.size(); i++) {
                util.setParam("pic" + (i + 1), pics.get(i));
            }
        }
        util.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
                mLoadingDialog.cancel();
                TravelContentEntity response = JsonUtil.parseObject(responseInfo.result, TravelContentEntity.class);
                if (response != null) {
                    // Opens the updated trip's detail screen and posts a DreamListDataEvent with
                    // refresh set so that subscribers reload their lists before this screen
                    // closes.
                    TravelContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
                    DreamListDataEvent event = new DreamListDataEvent();
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                tvRight.setEnabled(true);
                tvRight.setClickable(true);
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * 检测数据合法
     */
    private boolean check() {
        // Checks in order: starting place, destination, then content. Only the first empty one
        // gets a toast. Values are trimmed, so text made only of spaces counts as empty. Dates are
        // not checked here.
        boolean flag = false;
        if (TextUtils.isEmpty(tvStarting.getText().toString().trim())) {
            ToolToast.showShortToast("请设置出发地");
        } else if (TextUtils.isEmpty(tvDestination.getText().toString().trim())) {
            ToolToast.showShortToast("请设置目的地");
        } else if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
            ToolToast.showShortToast("请添加旅行内容");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 地址返回
     *
     * @param site
     */
    public void onEventMainThread(SofaSiteEvent site) {
        // An empty site message falls back to the cached location text.
        if (TextUtils.isEmpty(site.getmSiteMsg())) {
            tvGaoDe.setText(LocationCache.getLoaction());
        } else {
            tvGaoDe.setText(site.getmSiteMsg());
        }
    }

    /**
     * xUtils routes taps on these ids here. llSite has no injected field; it is only handled by
     * id.
     */
    @OnClick({ R.id.ivLeft, R.id.tvRight, R.id.llytStarting, R.id.llytDestination, R.id.llPickEndDate, R.id.llPickStartDate, R.id.llSite })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                // ----------------左键
                finish();
                break;
            case R.id.tvRight:
                // ----------------右键
                if (check()) {
                    // The mode is read again from the intent, with the same TYPEONE default as
                    // initView.
                    int type = getIntent().getIntExtra(TYPE, TYPEONE);
                    // The location is captured at tap time, so a site picked after this point is
                    // not sent.
                    mLocation = tvGaoDe.getText().toString();
                    if (type == TYPEONE) {
                        // Disabled before the request is sent to block a second tap. Every
                        // callback path in getPublishtrip and updataTrip turns it back on.
                        tvRight.setEnabled(false);
                        tvRight.setClickable(false);
                        getPublishtrip();
                    } else if (type == TYPETWO) {
                        tvRight.setEnabled(false);
                        tvRight.setClickable(false);
                        updataTrip();
                    }
                }
                break;
            case R.id.llPickStartDate:
                // ----------------选择开始时间
                selectStartTime();
                break;
            case R.id.llytStarting:
                // Both place pickers open DestinationActivity; only the request code tells
                // onActivityResult which label to fill.
                Intent aIntent = new Intent(mActivity, DestinationActivity.class);
                startActivityForResult(aIntent, REQUEST_CODE_STARTING);
                break;
            case R.id.llytDestination:
                // ----------------目的地
                Intent intent = new Intent(mActivity, DestinationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DESTINATION);
                break;
            case R.id.llPickEndDate:
                // ----------------选择结束时间
                selectOverTime();
                break;
            case R.id.llSite:
                // Opens the point picker with the cached longitude and latitude. tvGaoDe is
                // updated only through a SofaSiteEvent handled by onEventMainThread.
                SofaSitePoiActivity.launch(mActivity, LocationCache.getLngs(), LocationCache.getLats());
                break;
        }
    }
}
