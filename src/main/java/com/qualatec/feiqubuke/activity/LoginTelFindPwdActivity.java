/*
 * Starts the forgotten-password flow for a phone number. Tapping the get-code area first asks
 * checkMobile whether the number is registered. Only a 500 reply locks that area behind a
 * 60-second countdown and has getCaptcha request a verification code, and a successful send
 * enables the find button. The find button validates the phone and the typed code locally, hands
 * area, phone and code to LoginResetPwdActivity and closes this screen. areaId is shared by every
 * request and carries a trailing '/' so the phone number can follow it directly; it is updated
 * when the area picker returns result 1001.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.AppManager;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.ToolValidate;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginTelFindPwdActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvRight) private TextView tvRight;
    @ViewInject(R.id.edtTxtPhone) private EditText edtTxtPhone;
    @ViewInject(R.id.edtTxtCode) private EditText edtTxtCode;
    @ViewInject(R.id.llytGetCode) private LinearLayout llytGetCode;
    @ViewInject(R.id.bt_immediatelyfind) private Button bt_immediatelyfind;
    @ViewInject(R.id.tvShowTime) private TextView tvShowTime;
    @ViewInject(R.id.tvCountryCode) private TextView tvCountryCode;
    @ViewInject(R.id.tvquhao) private TextView tvquhao;

    private String mPhone;
    private String mCode;

    /**
     * Created anew each time checkMobile gets a 500 reply; it drives the countdown text on
     * tvShowTime.
     */
    private CountDownTimer mTimer;
    final int REQUEST_CODE = 1;
    /**
     * Both the default and any picked value end in '/', for example '+86/', because each URL
     * appends the phone number right after it.
     */
    private String areaId = "+86/";

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginTelFindPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            // The slash is added for URL use, while tvquhao is given the raw code without it.
            areaId = data.getStringExtra("areaId") + "/";
            String areaName = data.getStringExtra("areaName");
            tvCountryCode.setText(areaName);
            tvquhao.setText(data.getStringExtra("areaId"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_tel_find_pwd;
    }

    @Override
    public void initView() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    @OnClick({R.id.ivLeft, R.id.llytGetCode, R.id.bt_immediatelyfind, R.id.llArea})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.llArea:
                Intent intent = new Intent(mActivity, AreaCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.llytGetCode:
                // The trimmed text goes to checkMobile, whereas forget reads the phone without
                // trimming.
                getCode(edtTxtPhone.getText().toString().trim());

                break;
            case R.id.bt_immediatelyfind:
                forget();
                break;

        }
    }

    public void getCode(String mPhone) {
        // Only checkMobile is called here; the code request follows inside its success callback.
        checkMobile(mPhone);
    }

    /**
     * 获取验证码
     */
    public void getCaptcha(String mPhone) {
        // Example: areaId '+86/' and phone '13800000000' give .../getCaptcha/+86/13800000000.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getCaptcha/");
        httpUtil.url.append(areaId);
        httpUtil.url.append(mPhone);
        httpUtil.post(new xResopnse() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ToolToast.showShortToast("验证码已发送，请查收");
                // Any successful HTTP reply counts as sent here, because the reply body is not
                // inspected.
                bt_immediatelyfind.setClickable(true);
                bt_immediatelyfind.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToolToast.showShortToast("验证码发送失败，请检查网络");
            }
        });
    }

    /**
     * 检验手机号是否已经注册
     */
    private void checkMobile(final String mPhone) {
        // The format is validated locally first, so a number that fails ToolValidate never reaches
        // the server.
        if (ToolValidate.isMobilePhone(mPhone)) {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/checkMobile/");
            httpUtil.url.append(areaId);
            httpUtil.url.append(mPhone);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                    // A 500 code is the branch for a registered number; every other code is
                    // treated as unregistered.
                    if (Integer.parseInt(baseResponse.getCode()) == 500) {
                        // The get-code area is locked before the captcha request, so it stays
                        // locked for the full countdown even if that request then fails; onFinish
                        // unlocks it.
                        llytGetCode.setEnabled(false);
                        llytGetCode.setClickable(false);
                        // 60000 ms in total with 1000 ms ticks gives one label update per second.
                        mTimer = new CountDownTimer(60000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division drops the fraction, so 42,500 ms left shows
                                // '42s'.
                                tvShowTime.setText(millisUntilFinished / 1000 + "s");
                            }

                            public void onFinish() {
                                llytGetCode.setEnabled(true);
                                llytGetCode.setClickable(true);
                                tvShowTime.setText("重新获取");
                            }
                        };
                        mTimer.start();
                        getCaptcha(mPhone);
                    } else {
                        ToolToast.showShortToast("未注册号码，请先注册");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToolToast.showShortToast("服务器网络故障，请稍后再试");
                }
            });

        } else {
            ToolToast.showShortToast("请输入正确的手机号");
        }
    }

    /**
     * 校验验证码
     */
    private boolean checkCaptcha(String mPhone, String mCode) {
        // Returns false in both branches. The outcome of the check is acted on only inside the
        // callback, where a 200 reply opens the reset screen through the launch without extras and
        // closes this one.
        if (ToolValidate.isMobilePhone(mPhone)) {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/checkCaptcha/");
            httpUtil.url.append(areaId);
            httpUtil.url.append(mPhone);
            httpUtil.url.append("/");
            // URL shape: .../checkCaptcha/+86/13800000000/1234 for area '+86/', that phone number
            // and code '1234'.
            httpUtil.url.append(mCode);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                    if (Integer.parseInt(baseResponse.getCode()) == 200) {
                        LoginResetPwdActivity.launch(mActivity);
                        AppManager.getAppManager().finishActivity(LoginTelFindPwdActivity.this);
                    } else {
                        ToolToast.showShortToast("验证码检验失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToolToast.showShortToast("验证码检验失败");
                }
            });
            return false;
        } else {
            return false;
        }

    }

    /**
     * 忘记密码
     */
    private void forget() {
        // Checks run in order (empty phone, bad format, empty code) and stop at the first failure.
        // The code is not verified here; it reaches the server only as the last segment of the
        // changePwd request on the reset screen.
        mPhone = edtTxtPhone.getText().toString();
        mCode = edtTxtCode.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToolToast.showShortToast("手机号不能为空");
        } else if (!ToolValidate.isMobilePhone(mPhone)) {
            ToolToast.showShortToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(mCode)) {
            ToolToast.showShortToast("验证码不能为空");
        } else {
            // areaId is passed with its trailing slash, which the reset screen's URL building
            // depends on to separate area and mobile.
            LoginResetPwdActivity.launch(mActivity, areaId, mPhone, mCode);
            AppManager.getAppManager().finishActivity(this);
        }

    }

    @Override
    public void destroy() {

    }
}
