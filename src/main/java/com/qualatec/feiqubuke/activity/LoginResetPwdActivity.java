/*
 * Final step of a password reset. The screen receives the area code, phone number and verification
 * code from the screen that starts it, reads the new password twice and posts everything to the
 * changePwd endpoint. doBusiness copies the three intent extras into fields that reset later puts
 * into the URL path, so they are set before the reset button is tapped. On a 200 reply the screen
 * opens the phone login screen and closes itself; the checkbox taps only toggle password
 * visibility on the matching field.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.util.HideShowPwdUtil;
import com.qualatec.library.base.AppManager;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.security.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginResetPwdActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvRight) private TextView tvRight;
    @ViewInject(R.id.edtTxtNewPassword) private EditText edtTxtNewPassword;
    @ViewInject(R.id.edtTxtNewAgain) private EditText edtTxtNewAgain;
    @ViewInject(R.id.cbVisible) private CheckBox cbVisible;
    @ViewInject(R.id.cbVisible2) private CheckBox cbVisible2;

    /**
     * Both password fields are refilled from the edit texts on every reset attempt, and mNewAgain
     * is the value that is actually sent.
     */
    private String mNewPassword;
    private String mNewAgain;
    /**
     * Set only from intent extras in doBusiness; when started from the find-password screen,
     * mAreaId already ends in '/', for example '+86/'.
     */
    private String mAreaId;
    private String mMobile;
    private String mCode;

    /**
     * Starts the screen with no extras, so doBusiness leaves mAreaId, mMobile and mCode null.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginResetPwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra keys used here must match the ones doBusiness reads back.
     */
    public static void launch(Context context, String areaId, String mobile, String code) {
        Intent intent = new Intent(context, LoginResetPwdActivity.class);
        intent.putExtra("areaId", areaId);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_reset_pwd;
    }

    @Override
    public void initView() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {
        mAreaId = getIntent().getStringExtra("areaId");
        mMobile = getIntent().getStringExtra("mobile");
        mCode = getIntent().getStringExtra("code");
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @OnClick({R.id.ivLeft, R.id.llytResetPassword, R.id.cbVisible, R.id.cbVisible2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.cbVisible:
                HideShowPwdUtil.visiable(edtTxtNewPassword, cbVisible.isChecked());
                break;
            case R.id.cbVisible2:
                HideShowPwdUtil.visiable(edtTxtNewAgain, cbVisible2.isChecked());
                break;
            case R.id.llytResetPassword:
                reset();
                break;
        }
    }

    private void reset() {
        mNewPassword = edtTxtNewPassword.getText().toString();
        mNewAgain = edtTxtNewAgain.getText().toString();
        // Checks run in order and stop at the first failure: empty first field, empty second
        // field, then mismatch. The text is not trimmed, so spaces count as characters and must
        // match.
        if (TextUtils.isEmpty(mNewPassword)) {
            ToolToast.showShortToast("新密码不能为空");
        } else if (TextUtils.isEmpty(mNewAgain)) {
            ToolToast.showShortToast("再次输入密码不能为空");
        } else if (TextUtils.equals(mNewPassword, mNewAgain)) {
            // The path is built by plain appends, so the separators come from the inputs: with
            // areaId '+86/', mobile '13800000000' and code '1234', the URL becomes
            // .../changePwd/+86/13800000000/<encoded>/1234.
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/changePwd/");
            httpUtil.url.append(mAreaId);
            httpUtil.url.append(mMobile + "/");
            // The password is Base64-encoded and then passed through Uri.encode, so any '+', '/'
            // or '=' in the Base64 text is percent-escaped and stays inside one path segment.
            httpUtil.url.append(Uri.encode(Base64.encode(mNewAgain.getBytes())) + "/");
            httpUtil.url.append(mCode);
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                    // The reply code arrives as text and is parsed as an int; only 200 counts as
                    // success, and every other value shows the same toast.
                    if (Integer.parseInt(response.getCode()) == 200) {
                        ToolToast.showShortToast("修改密码成功");
                        // The login screen is opened before this one is finished, so the user
                        // lands there ready to sign in with the new password.
                        LoginTelAccountActivity.launch(LoginResetPwdActivity.this);
                        AppManager.getAppManager().finishActivity(LoginResetPwdActivity.this);
                    } else {
                        ToolToast.showShortToast("输入密码不同,请重新输入");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToolToast.showShortToast("服务器连接失败");
                }
            });
        } else {
            ToolToast.showShortToast("两次密码不一致");
        }
    }

}
