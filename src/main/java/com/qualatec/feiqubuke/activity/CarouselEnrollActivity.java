/*
 * Collects an enrollment form for one activity and submits it. launch passes the activity's
 * picture, shown at the top, and its id, sent with the form. Tapping the enroll button runs cheke,
 * which reads the four text fields into instance fields and checks them in order. Only when all
 * checks pass does carouselInfo post them, and a parsed reply shows a toast and closes the screen.
 * cheke must fill the fields before carouselInfo runs, because carouselInfo reads the fields, not
 * the views.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.ActivityInfoEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.ToolValidate;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CarouselEnrollActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.rtIntro)
    private EditText rtIntro;
    @ViewInject(R.id.etReason)
    private EditText etReason;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;
    @ViewInject(R.id.btnEnroll)
    private Button btnEnroll;//提交报名信息

    /**
     * Filled by cheke from the text fields and read by carouselInfo when building the request;
     * they hold the text from the last enroll tap.
     */
    private String reason, intro, name, phone;

    /**
     * Extras use the literal keys "PIC" and "ACTIVITYID", which initView and carouselInfo read
     * back by the same strings.
     */
    public static void launch(Context context, String pic, String activityId) {
        Intent intent = new Intent(context, CarouselEnrollActivity.class);
        intent.putExtra("PIC", pic);
        intent.putExtra("ACTIVITYID", activityId);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_carousel_enroll;
    }

    @Override
    public void initView() {
        tvTitle.setText("活动报名");
        tvRight.setVisibility(View.INVISIBLE);
        String pic = getIntent().getStringExtra("PIC");
        // ToolImage.getBigImage loads the picture named by the PIC extra into the header image.
        ToolImage.getBigImage(pic, ivPhoto);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }


    /**
     * 报名信息接口
     */
    public void carouselInfo() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/recommend/activityEnroll");
        // The activity id is read from the intent when the form is sent, not stored in a field.
        httpUtil.setParam("activityId", getIntent().getStringExtra("ACTIVITYID"));
        httpUtil.setParam("reason", reason);
        httpUtil.setParam("introduce", intro);
        httpUtil.setParam("name", name);
        httpUtil.setParam("mobile", phone);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading dialog is cancelled in both success and failure.
                mLoadingDialog.cancel();
                ActivityInfoEntity response = JsonUtil.parseObject(responseInfo.result, ActivityInfoEntity.class);
                // Any reply that parses counts as success; its own fields are not checked before
                // the toast and finish.
                if (response != null) {
                    ToolToast.showShortToast("报名成功");
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * 报名信息验证
     */
    public void cheke() {
        reason = etReason.getText().toString();
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        intro = rtIntro.getText().toString();
        // Checks stop at the first failure and show only that message; for example, with reason
        // and intro filled but name empty, only the name prompt appears and nothing is sent. A
        // field of only spaces passes, since isEmpty tests length alone.
        if (reason.isEmpty()) {
            ToolToast.showShortToast("请填写参加理由");
        } else if (intro.isEmpty()) {
            ToolToast.showShortToast("请填写个人简介");
        } else if (name.isEmpty()) {
            ToolToast.showShortToast("请填写姓名");
        } else if (phone.isEmpty()) {
            ToolToast.showShortToast("请填写电话");
        } else if (!ToolValidate.isMobilePhone(phone)) {
            ToolToast.showShortToast("请输入正确的手机号");
        } else {
            carouselInfo();
        }

    }

    @OnClick({R.id.ivLeft, R.id.btnEnroll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft://返回
                finish();
                break;
            case R.id.btnEnroll://提交信息
                cheke();
                break;
        }
    }
}
