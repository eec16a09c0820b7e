/*
 * Logs a user in with a username and password and stores the resulting account locally. Tapping
 * the login area reads both fields, rejects empty input with a toast, and posts a request with the
 * username and the Base64-encoded password in the URL path while a loading dialog shows. A parsed
 * response replaces the stored user data, marks the user as logged in, binds the RongContants
 * token, and closes both this screen and LoginIndexActivity. Other taps go back, toggle password
 * visibility, or open registration.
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
import com.qualatec.feiqubuke.entity.LoginMobileEntity;
import com.qualatec.feiqubuke.util.HideShowPwdUtil;
import com.qualatec.library.base.AppManager;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.rong.RongContants;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.security.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 使用飞去不可账号登录
 */
public class LoginFQAccountActivity extends BaseActivity {

    /**
     * 启动
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        Intent launcher = new Intent(context, LoginFQAccountActivity.class);
        context.startActivity(launcher);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_fq_account;
    }

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    @ViewInject(R.id.edtTxtUserName)
    private EditText edtTxtUserName;
    @ViewInject(R.id.edtTxtPassword)
    private EditText edtTxtPassword;
    @ViewInject(R.id.cbVisible)
    private CheckBox cbVisible;

    @Override
    public void initView() {
        // Both header texts are hidden rather than removed, so they keep their space in the title
        // bar.
        tvTitle.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {

    }

    /**
     * 登陆
     */
    private void loginuser() {
        // Both values are stored in fields because the success callback later reads mPassword to
        // save it with the user.
        mUserName = edtTxtUserName.getText().toString();
        mPassword = edtTxtPassword.getText().toString();
        if (TextUtils.isEmpty(mUserName)) {
            ToolToast.showShortToast("用户名不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToolToast.showShortToast("密码不能为空");
        } else {
            mLoadingDialog.show(mActivity, "正在登录");
            HttpUtil httpUtils = new HttpUtil("http://203.0.113.10/api/user/loginUsername/");
            httpUtils.url.append(mUserName);
            // Base64 output can contain characters such as "/" and "+", so Uri.encode keeps it as
            // a single path segment.
            httpUtils.url.append("/" + Uri.encode(Base64.encode(mPassword.getBytes())));
            httpUtils.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is cancelled first on both outcomes, so it closes even if the
                    // handling after it fails.
                    mLoadingDialog.cancel();
                    LoginMobileEntity mLoginMobileEntity = JsonUtil.parseObject(responseInfo.result,
                            LoginMobileEntity.class);
                    if (mLoginMobileEntity != null) {
                        // Stored user data is cleared before the new user is saved, so nothing
                        // from the previous account remains.
                        UserDataUtil.clear();
                        UserInfoEntity user = mLoginMobileEntity.getData();
                        // The password is kept Base64-encoded, in the same form that is sent in
                        // the request path.
                        user.setPasswrod(Base64.encode(mPassword.getBytes()));
                        user.setLogin(true);
                        UserDataUtil.update(user);
                        //融云认证
                        RongContants.bindToken();
                        finish();
                        // Closing the login entry screen as well means going back does not return
                        // to the login choices.
                        AppManager.getAppManager().finishActivity(LoginIndexActivity.class);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mLoadingDialog.cancel();
                }
            });
        }
    }

    private String mUserName;
    private String mPassword;

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.llyt_fqaccountlogin, R.id.llyt_register, R.id.cbVisible})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.cbVisible:
                // The password is shown when the box is checked and hidden when it is not, using
                // the state after the click.
                HideShowPwdUtil.visiable(edtTxtPassword, cbVisible.isChecked());
                break;
            case R.id.llyt_fqaccountlogin:
                loginuser();
                // 登陆
                break;
            case R.id.llyt_register:
                // 注册
                LoginRegisterActivity.launch(mActivity);
                break;
        }
    }
}
