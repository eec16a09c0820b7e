/*
 * Signs a user in with a phone number and password. The area code chosen on AreaCodeActivity, the
 * trimmed phone number and the Base64 password form the path of a loginMobile POST. A non-null
 * parsed reply supplies the user record, which is stored with the phone, the encoded password and
 * a logged-in flag. The token binding then runs, and both this screen and the login index screen
 * are closed. The area code defaults to '+86' until a pick returns with result code 1001; other
 * taps open registration, toggle password visibility or go back.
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

public class LoginTelAccountActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvRight) private TextView tvRight;
    @ViewInject(R.id.edtTxtPhone) private EditText edtTxtPhone;
    @ViewInject(R.id.edtTxtPassword) private EditText edtTxtPassword;
    @ViewInject(R.id.cbVisible) private CheckBox cbVisible;
    @ViewInject(R.id.tvCountryCode) private TextView tvCountryCode;
    @ViewInject(R.id.tvquhao) private TextView tvquhao;

    private String mPhone;
    private String mPassword;
    /**
     * Request code for the area picker; onActivityResult only accepts results that carry it
     * together with result code 1001.
     */
    final int REQUEST_CODE = 1;
    /**
     * Kept without a trailing slash; the login request adds '/' before each following segment
     * instead.
     */
    private String areaId = "+86";

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginTelAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match before data is read, so a result with any other code leaves the
        // previous area unchanged.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            areaId = data.getStringExtra("areaId");
            String areaName = data.getStringExtra("areaName");
            tvCountryCode.setText(areaName);
            // tvquhao shows the code itself, while tvCountryCode shows the area name.
            tvquhao.setText(areaId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_tel_account;
    }

    @Override
    public void initView() {
        tvTitle.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {
    }

    @Override
    public void resume() {

    }

    private void loginmoblie() {
        // Input is trimmed, so a field holding only spaces is treated as empty.
        mPhone = edtTxtPhone.getText().toString().trim();
        mPassword = edtTxtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToolToast.showShortToast("手机号不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToolToast.showShortToast("密码不能为空");
        } else {
            // The dialog is shown before the request and cancelled in both callbacks, so it closes
            // on success and on failure alike.
            mLoadingDialog.show(mActivity, "正在登录");
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/loginMobile/");
            // Example: area '+86' and phone '13800000000' give
            // .../loginMobile/+86/13800000000/<encoded password>; Uri.encode escapes any '+', '/'
            // or '=' in the Base64 text so it stays one path segment.
            httpUtil.url.append(areaId);
            httpUtil.url.append("/" + mPhone);
            httpUtil.url.append("/" + Uri.encode(Base64.encode(mPassword.getBytes())));
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mLoadingDialog.cancel();
                    LoginMobileEntity response = JsonUtil.parseObject(responseInfo.result, LoginMobileEntity.class);
                    // A null parse leaves the screen open with no message; otherwise getData
                    // supplies the user record that is filled in and saved.
                    if (response != null) {
                        UserInfoEntity user = response.getData();
                        user.setPhone(mPhone);
                        // The password is stored in the same Base64 form that was sent, not as the
                        // typed text.
                        user.setPasswrod(Base64.encode(mPassword.getBytes()));
                        user.setLogin(true);
                        UserDataUtil.update(user);
                        RongContants.bindToken();
                        // This screen finishes itself, and AppManager is then asked to close
                        // LoginIndexActivity as well.
                        finish();
                        AppManager.getAppManager().finishActivity(LoginIndexActivity.class);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On a network failure only the dialog is closed; no message is shown.
                    mLoadingDialog.cancel();
                }
            });
        }
    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.llyt_telaccountlogin, R.id.cbVisible, R.id.llyt_register,
            R.id.llArea})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.llyt_register:
                LoginRegisterActivity.launch(mActivity);
                break;
            case R.id.llyt_telaccountlogin:
                loginmoblie();
                break;
            case R.id.cbVisible:
                HideShowPwdUtil.visiable(edtTxtPassword, cbVisible.isChecked());
                break;
            // The picker's answer comes back through onActivityResult under REQUEST_CODE.
            case R.id.llArea:
                Intent intent = new Intent(mActivity, AreaCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;

        }
    }
}
