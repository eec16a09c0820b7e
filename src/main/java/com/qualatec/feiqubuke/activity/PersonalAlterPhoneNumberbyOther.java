/*
 * Binds a phone number to an account by collecting only a new number and its verification code.
 * The flow runs in order: optionally pick an area code (onActivityResult sets areaId), request a
 * code (getCaptchanew starts a 60-second countdown on the button), then submit through
 * updateMobile. The submit request sends empty old-number fields alongside the new number, its
 * area code and its code. On a parsed reply the cached user is marked as bound and the screen
 * closes.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.ToolValidate;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalAlterPhoneNumberbyOther extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;

     @ViewInject(R.id.edtTxtNewPhone)
    private EditText edtTxtNewPhone;
    @ViewInject(R.id.edtTxtNewCode)
    private EditText edtTxtNewCode;
    @ViewInject(R.id.tvCountryCode)
    private TextView tvCountryCode;


    @ViewInject(R.id.llytGetNewCode)
    private Button llytGetNewCode;

    private String mNewPhone;
    private String mNewCode;

    /**
     * Sent with the area picker request; only a reply carrying this code and result code 1001
     * updates areaId.
     */
    final int REQUEST_CODE = 1;

    private TimeCountNew time1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalAlterPhoneNumberbyOther.class);
        context.startActivity(intent);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_person_alter_phone_number_byother;
    }

    @Override
    public void doBusiness() {

    }

    /**
     * Defaults to "+86"; it is used in the code request path and as toCountryCode, so both stay
     * consistent after the picker changes it.
     */
    private String areaId = "+86";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves the area label and areaId as they were.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            areaId = data.getStringExtra("areaId");
            String areaName = data.getStringExtra("areaName");
            tvCountryCode.setText(areaName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        tv_title.setText("绑定手机号");
        // 60000 ms countdown ticking every 1000 ms; unlike the change-number screen, the code
        // button starts enabled.
        time1 = new TimeCountNew(60000, 1000);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.llytGetNewCode, R.id.tvRight, R.id.llArea})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            // Submitting only checks that both fields are non-empty; the phone format is checked
            // only when a code is requested.
            case R.id.tvRight:
                mNewPhone = edtTxtNewPhone.getText().toString();
                mNewCode = edtTxtNewCode.getText().toString();
                if (TextUtils.isEmpty(mNewPhone)) {
                    ToolToast.showShortToast("新手机不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mNewCode)) {
                    ToolToast.showShortToast("新验证码不能为空");
                    return;
                }
                updateMobile();
                break;
            case R.id.llArea:
                Intent intent = new Intent(mActivity, AreaCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            // The number must be non-empty and pass ToolValidate.isMobilePhone before a code is
            // requested.
            case R.id.llytGetNewCode:

                mNewPhone = edtTxtNewPhone.getText().toString();
                if (TextUtils.isEmpty(mNewPhone)) {
                    ToolToast.showShortToast("新手机不能为空");
                    return;
                }
                if (!ToolValidate.isMobilePhone(mNewPhone)) {
                    ToolToast.showShortToast("请输入正确的手机号");
                    return;
                }

                getCaptchanew();
                break;
        }

    }


    /**
     * The path is the base plus areaId, a slash and mNewPhone, for example ending in "+86/"
     * followed by the number's digits.
     */
    private void getCaptchanew() {
        mLoadingDialog.show(mActivity, "正在发送验证码");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getCaptcha/");
        httpUtil.url.append(areaId);
        httpUtil.url.append("/" + mNewPhone);

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                // Any parseable reply starts the countdown, which disables the button until it
                // finishes; on failure only the dialog is closed and the button stays usable.
                if (response != null) {
                    time1.start();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });

    }


    /**
     * Each tick disables the button and shows whole seconds left with truncating division;
     * onFinish re-enables it with a resend label.
     */
    class TimeCountNew extends CountDownTimer {
        public TimeCountNew(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            llytGetNewCode.setText("重新发送");
            llytGetNewCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            llytGetNewCode.setEnabled(false);
            llytGetNewCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void updateMobile() {
        mLoadingDialog.show(mActivity, "正在修改中..");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateMobile");
        // The old-number fields are sent as empty strings, with "+86" as their country code.
        httpUtil.setParam("fromMobile", "");
        httpUtil.setParam("fromCountryCode", "+86");
        httpUtil.setParam("fromValidCode", "");

        httpUtil.setParam("toCountryCode", areaId);
        httpUtil.setParam("toMobile", mNewPhone);
        httpUtil.setParam("toValidCode", mNewCode);

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                // The user is marked as bound and persisted, but the phone field is not set
                // locally, unlike the change-number screen.
                if (response != null) {
                    UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                    userInfoEntity.setBindMobile(true);
                    UserDataUtil.update(userInfoEntity);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });

    }
}
