/*
 * Changes the account password. checkPass reads the three fields, requires all to be filled and
 * the two new entries to match, then calls changePwd. changePwd sends the old and new passwords as
 * two path segments, each Base64-encoded and then URL-encoded. On code 200 the Base64 form of the
 * new password is saved to the cached user and the screen closes; any other code shows a failure
 * toast. Three check boxes toggle the visibility of one field each.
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
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.security.Base64;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalAlterPassword extends BaseActivity {
    @ViewInject(R.id.edtTxtPassword)
    private EditText edtTxtPassword;

    @ViewInject(R.id.edtTxtNewPassword)
    private EditText edtTxtNewPassword;

    @ViewInject(R.id.edtTxtNewAgain)
    private EditText edtTxtNewAgain;

    @ViewInject(R.id.cbVisible)
    private CheckBox cbVisible;

    @ViewInject(R.id.cbVisible2)
    private CheckBox cbVisible2;

    @ViewInject(R.id.cbVisible3)
    private CheckBox cbVisible3;


    /**
     * Set by checkPass and read later by changePwd and its callback, so checkPass must run first.
     */
    private String mPassword;
    private String mNewPassword;
    private String mNewAgain;

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalAlterPassword.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_alter_password;
    }

    @Override
    public void initView() {
        tv_title.setText("修改密码");


    }

    @Override
    public void doBusiness() {

    }

    /**
     * 校验密码
     */
    private void checkPass() {
        mPassword = edtTxtPassword.getText().toString();
        mNewPassword = edtTxtNewPassword.getText().toString();
        mNewAgain = edtTxtNewAgain.getText().toString();
        // Only the first failing rule is reported; for example, an empty old password with
        // mismatched new entries shows only the old-password message.
        if (TextUtils.isEmpty(mPassword)) {
            ToolToast.showShortToast("旧密码不能为空");
        } else if (TextUtils.isEmpty(mNewPassword)) {
            ToolToast.showShortToast("新密码不能为空");
        } else if (TextUtils.isEmpty(mNewAgain)) {
            ToolToast.showShortToast("再次输入密码不能为空");
        } else if (!TextUtils.equals(mNewPassword, mNewAgain)) {
            ToolToast.showShortToast("两次密码不一致");
        } else {
            //提交修改
            changePwd();
        }
    }

    private void changePwd() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/changePwd/");
        // Uri.encode keeps any '/', '+' or '=' from the encoded text from being read as URL
        // syntax.
        httpUtil.url.append(Uri.encode(Base64.encode(mPassword.getBytes())));
        // The slash separates the two segments, so the old password must come first and the new
        // one second.
        httpUtil.url.append("/" + Uri.encode(Base64.encode(mNewPassword.getBytes())));
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    // The code string is parsed as an int, so a non-numeric code throws here
                    // instead of showing the failure toast.
                    if (Integer.parseInt(response.getCode()) == 200) {
                        ToolToast.showShortToast("密码修改成功");
                        UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                        // The password is stored in the same Base64 form that was sent, not as raw
                        // text.
                        userInfoEntity.setPasswrod(Base64.encode(mNewPassword.getBytes()));
                        UserDataUtil.update(userInfoEntity);
                        finish();
                    } else {
                        ToolToast.showShortToast("密码修改失败，请重新尝试");
                    }
                }
            }

            // A network failure shows nothing and keeps the screen open.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.tvRight, R.id.cbVisible, R.id.cbVisible2, R.id.cbVisible3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                checkPass();
                break;
            // Each box toggles only its own field, passing its checked state after the click.
            case R.id.cbVisible:
                HideShowPwdUtil.visiable(edtTxtPassword, cbVisible.isChecked());
                break;
            case R.id.cbVisible2:
                HideShowPwdUtil.visiable(edtTxtNewPassword, cbVisible2.isChecked());
                break;
            case R.id.cbVisible3:
                HideShowPwdUtil.visiable(edtTxtNewAgain, cbVisible3.isChecked());
                break;
            default:
                break;
        }
    }
}
