/*
 * Sends a password-recovery request for an email address the user types in. The back arrow closes
 * the screen, and the find button runs findPwd. findPwd checks the address format locally, posts
 * it to the findPwdByEmail endpoint behind a loading dialog, and closes the screen once the
 * server's reply parses.
 */
package com.qualatec.feiqubuke.activity;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 通过绑定的邮箱找回密码（手机号找回见 LoginTelFindPwdActivity）
 */
public class LoginAccountemailFindPwdActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.edtTxtEmail)
    private EditText edtTxtEmail;

    @Override
    public int bindLayout() {
        return R.layout.activity_login_accountemail_find_pwd;
    }

    @Override
    public void initView() {
        // The right-hand slot is made INVISIBLE rather than GONE, so it still takes up its space
        // and the title bar keeps its spacing.
        tvTitle.setText("邮箱找回密码");
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {

    }

    private void findPwd() {
        // The address is trimmed before matching, so stray spaces do not fail the check. An empty
        // field fails Patterns.EMAIL_ADDRESS and only shows a toast, with no request sent.
        String email = edtTxtEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToolToast.showShortToast("请输入正确的邮箱");
            return;
        }
        // The dialog opened here is closed in both onSuccess and onFailure, so every finished
        // request dismisses it.
        mLoadingDialog.show(mActivity, "正在提交");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/findPwdByEmail");
        httpUtil.setParam("email", email);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                // If the body does not parse, the dialog is gone but the screen stays open with no
                // message. A parsed reply shows the server's message and finishes, whatever that
                // message says.
                if (response != null) {
                    ToolToast.showShortToast(response.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft, R.id.btnFindPwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.btnFindPwd:
                findPwd();
                break;
        }
    }
}
