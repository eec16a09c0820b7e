/*
 * Lets a signed-in user move their account to a new phone number by verifying both the old and the
 * new number with codes sent by the server. initView creates one 60-second countdown per code
 * button and keeps the new-number button disabled. Only a parsed reply to the old-number request
 * (getCaptcha) enables it, so the old number has to be verified first. onClick validates the
 * fields and routes to the code requests, the area-code picker or updateMobile. The picker's
 * result changes areaId, which goes into both code request paths and into the new number's country
 * code.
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

public class PersonalAlterPhoneNumber extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.edtTxtOldPhone)
    private EditText edtTxtOldPhone;
    @ViewInject(R.id.edtTxtOldCode)
    private EditText edtTxtOldCode;
    @ViewInject(R.id.edtTxtNewPhone)
    private EditText edtTxtNewPhone;
    @ViewInject(R.id.edtTxtNewCode)
    private EditText edtTxtNewCode;
    @ViewInject(R.id.tvCountryCode)
    private TextView tvCountryCode;


    @ViewInject(R.id.llytGetCode)
    private Button llytGetCode;
    @ViewInject(R.id.llytGetNewCode)
    private Button llytGetNewCode;

    /**
     * Snapshots of the edit texts taken at click time; the request methods read these fields
     * rather than the views, so they hold whatever the last click copied.
     */
    private String mPhone;
    private String mCode;
    private String mNewPhone;
    private String mNewCode;

    /**
     * Passed to startActivityForResult for the area picker; onActivityResult reacts only when this
     * code comes back together with result code 1001.
     */
    final int REQUEST_CODE = 1;

    /**
     * time drives the label and enabled state of llytGetCode, and time1 does the same for
     * llytGetNewCode; the two run independently.
     */
    private TimeCount time;
    private TimeCountNew time1;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalAlterPhoneNumber.class);
        context.startActivity(intent);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_person_alter_phone_number;
    }

    @Override
    public void doBusiness() {

    }

    /**
     * Country code used until the picker returns another one; it is appended to both code request
     * paths and sent as toCountryCode, while the old number's country code in updateMobile stays a
     * fixed "+86".
     */
    private String areaId = "+86";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as the standard cancel result, leaves areaId and the label
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            areaId = data.getStringExtra("areaId");
            String areaName = data.getStringExtra("areaName");
            tvCountryCode.setText(areaName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        tv_title.setText("修改手机号");
        // 60000 ms total with a tick every 1000 ms; onTick divides with integer truncation, so
        // 59400 ms left shows as "59秒".
        time = new TimeCount(60000, 1000);
        time1 = new TimeCountNew(60000, 1000);
        // Stays disabled until getCaptcha gets a parsed reply, which stops the new-number code
        // being requested before the old one.
        llytGetNewCode.setEnabled(false);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.llytGetCode, R.id.llytGetNewCode, R.id.tvRight, R.id.llArea})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            // Submitting checks only that all four fields are non-empty; phone format and the
            // old/new difference are checked only in the code request branches.
            case R.id.tvRight:
                mPhone = edtTxtOldPhone.getText().toString();
                mCode = edtTxtOldCode.getText().toString();

                mNewPhone = edtTxtNewPhone.getText().toString();
                mNewCode = edtTxtNewCode.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    ToolToast.showShortToast("旧手机不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    ToolToast.showShortToast("旧验证码不能为空");
                    return;
                }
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
            // Requesting the old-number code validates only the old phone; the request is skipped
            // on an empty or badly formed number.
            case R.id.llytGetCode:
                mPhone = edtTxtOldPhone.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    ToolToast.showShortToast("旧手机不能为空！");
                    return;
                }

                if (!ToolValidate.isMobilePhone(mPhone)) {
                    ToolToast.showShortToast("请输入正确的手机号");
                    return;
                }

                getCaptcha();
                break;
            // The old phone and old code are read again and must be filled in, and the new number
            // must differ from the old one by exact string comparison, so the same digits with an
            // added space count as different.
            case R.id.llytGetNewCode:
                mPhone = edtTxtOldPhone.getText().toString();
                mCode = edtTxtOldCode.getText().toString();

                mNewPhone = edtTxtNewPhone.getText().toString();
                if (TextUtils.isEmpty(mPhone)) {
                    ToolToast.showShortToast("旧手机不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(mCode)) {
                    ToolToast.showShortToast("旧验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mNewPhone)) {
                    ToolToast.showShortToast("新手机不能为空");
                    return;
                }
                if (!ToolValidate.isMobilePhone(mNewPhone)) {
                    ToolToast.showShortToast("请输入正确的手机号");
                    return;
                }
                if (mPhone.equals(mNewPhone)) {
                    ToolToast.showShortToast("修改的号码不能与原来的相同");
                    return;
                }

                getCaptchanew();
                break;
        }

    }

    /**
     * The path is the base plus areaId, a slash and the phone; with areaId "+86" it ends in "+86/"
     * followed by the old number's digits.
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
                // Any body that parses into a BaseResponse counts as success, since its content is
                // not inspected; success starts the old-number countdown and unlocks the
                // new-number button, while failure only closes the dialog.
                if (response != null) {
                    time.start();
                    llytGetNewCode.setEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });

    }

    /**
     * Same request as getCaptcha but for mNewPhone; success starts only time1 and leaves
     * llytGetCode untouched.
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
     * Each tick disables llytGetCode and shows the whole seconds left; onFinish re-enables it with
     * a resend label so the code can be requested again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            llytGetCode.setText("重新发送");
            llytGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            llytGetCode.setEnabled(false);
            llytGetCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Mirrors TimeCount for llytGetNewCode; its onFinish re-enables that button, which getCaptcha
     * had already enabled.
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

    /**
     * Sends both numbers with their codes as POST parameters in one request; the server receives
     * the old number with "+86" and the new number with areaId.
     */
    private void updateMobile() {
        mLoadingDialog.show(mActivity, "正在修改中..");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateMobile");
        httpUtil.setParam("fromMobile", mPhone);
        httpUtil.setParam("fromCountryCode", "+86");
        httpUtil.setParam("fromValidCode", mCode);

        httpUtil.setParam("toCountryCode", areaId);
        httpUtil.setParam("toMobile", mNewPhone);
        httpUtil.setParam("toValidCode", mNewCode);

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                // A parsed reply marks the cached user as bound, stores the new phone, persists it
                // through UserDataUtil.update and closes the screen; on failure the screen stays
                // open with its fields intact.
                if (response != null) {
                    UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                    userInfoEntity.setBindMobile(true);
                    userInfoEntity.setPhone(mNewPhone);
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
