/*
 * Phone-number registration screen. The user can pick an area code from AreaCodeActivity; until
 * then "+86" is used. Tapping the send button first asks the server whether the number is free
 * (checkMobile). If it is, getCaptcha sends an SMS code and starts a 60-second countdown that
 * disables the button. The register button re-reads all fields in check, validates them in order,
 * then posts them through getRegister, which closes the screen on success. areaId and mPhone are
 * shared by all three requests.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.util.HideShowPwdUtil;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.ToolValidate;
import com.qualatec.library.tools.security.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginRegisterActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.edtTxtPhone)
    private EditText edtTxtPhone;
    @ViewInject(R.id.edtTxtCode)
    private EditText edtTxtCode;
    @ViewInject(R.id.edtTxtPassword)
    private EditText edtTxtPassword;
    @ViewInject(R.id.cbVisible)
    private CheckBox cbVisible;
    @ViewInject(R.id.tvCountryCode)
    private TextView tvCountryCode;
    @ViewInject(R.id.tvShowTime)
    private Button tvShowTime;
    @ViewInject(R.id.tvquhao)
    private TextView tvquhao;

    /**
     * Ties the AreaCodeActivity result back to this screen in onActivityResult.
     */
    final int REQUEST_CODE = 1;
    /**
     * Appended to the check and captcha URLs and sent as countryCode on register.
     */
    private String areaId = "+86";
    private String mPhone;
    private String mPassword;
    private String mCode;
    private TimeCount time;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result for request 1 with result code 1001 is applied; it supplies the "areaId"
        // and "areaName" extras.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                areaId = data.getStringExtra("areaId");
                String areaName = data.getStringExtra("areaName");
                tvCountryCode.setText(areaName);
                tvquhao.setText(areaId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public int bindLayout() {
        return R.layout.activity_login_register;
    }

    @Override
    public void initView() {
        tvTitle.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        // 60000 ms in total with a 1000 ms tick, so the button text counts down about once per
        // second for one minute.
        time = new TimeCount(60000, 1000);

    }

    @Override
    public void doBusiness() {

    }


    /**
     * Only emptiness is checked here, not format. The URL path becomes base + areaId + "/" +
     * phone, e.g. .../checkMobile/+86/13800000000.
     */
    private void checkMobile() {
        mPhone = edtTxtPhone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToolToast.showShortToast("手机号不能为空");
        } else {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/checkMobile/");
            httpUtil.url.append(areaId);
            httpUtil.url.append("/" + mPhone);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                    if (response != null) {
                        // Code "200" means the number is free and an SMS may be sent; any other
                        // code shows the already-registered toast.
                        if (response.getCode().equals("200")) {
                            getCaptcha();
                        } else {
                            ToolToast.showShortToast("手机已被注册");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }
    }


    /**
     * Uses the same area/phone path scheme and the mPhone value set by checkMobile.
     */
    private void getCaptcha() {
        mLoadingDialog.show(mActivity, "正在发送验证码");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getCaptcha/");
        httpUtil.url.append(areaId);
        httpUtil.url.append("/" + mPhone);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        ToolToast.showShortToast("短信已发送，请注意查收");
                        // The timer starts only after the server confirms the SMS was sent.
                        time.start();

                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    private void getRegister() {
        mLoadingDialog.show(mActivity, "正在注册");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/register/");
        httpUtil.setParam("mobile", mPhone);
        httpUtil.setParam("countryCode", areaId);
        // The password is sent as the Base64 encoding of its bytes in the platform default
        // charset.
        httpUtil.setParam("password", Base64.encode(mPassword.getBytes()));
        httpUtil.setParam("code", mCode);

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        ToolToast.showShortToast("注册成功");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Fields are re-read here, so registration uses the phone number as it is now, even if it was
     * edited after the code was sent. Checks run in order and stop at the first failure.
     */
    private void check() {
        mPhone = edtTxtPhone.getText().toString();
        mCode = edtTxtCode.getText().toString();
        mPassword = edtTxtPassword.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToolToast.showShortToast("手机号不能为空");
        } else if (!ToolValidate.isMobilePhone(mPhone)) {
            ToolToast.showShortToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(mCode)) {
            ToolToast.showShortToast("验证码不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToolToast.showShortToast("密码不能为空");
        } else {
            getRegister();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Disables the send button on every tick and re-enables it with retry text when the countdown
     * ends.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 总时长,计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕
            tvShowTime.setText("重新发送");
            tvShowTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvShowTime.setClickable(false);
            // Integer division drops the remainder, e.g. 45300 ms shows "45秒".
            tvShowTime.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @OnClick({R.id.ivLeft, R.id.cbVisible, R.id.llArea, R.id.tvShowTime, R.id.llytRegister, R.id.tvProcotol, R.id.llytExitAccount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.cbVisible:
                HideShowPwdUtil.visiable(edtTxtPassword, cbVisible.isChecked());
                break;
            case R.id.llArea:
                Intent intent = new Intent(mActivity, AreaCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tvShowTime:
                // The button is clickable again only after the countdown finishes, which stops
                // repeated sends while it runs.
                checkMobile();

                break;
            case R.id.llytRegister:
                check();
                break;
            case R.id.tvProcotol:
                LoginRegistProtocolActivity.launch(mActivity);
                break;
            // This button simply closes the screen, just like the back arrow.
            case R.id.llytExitAccount:
                finish();
                break;
            default:
                break;
        }
    }
}
