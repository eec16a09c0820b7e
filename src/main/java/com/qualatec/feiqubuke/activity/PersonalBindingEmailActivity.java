/*
 * Lets the user set the email on their profile. The title bar's right text becomes a 保存 button
 * that runs bindEmail. bindEmail checks the address format, posts it as the single email field of
 * an updateDetail request, and closes the screen when the reply parses.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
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
 * 绑定邮箱
 */
public class PersonalBindingEmailActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.edtTxtEmail)
    private EditText edtTxtEmail;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalBindingEmailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_binding_email;
    }

    @Override
    public void initView() {
        tv_title.setText("绑定邮箱");
        // tvRight serves as the save action, since onClick routes its clicks to bindEmail.
        tvRight.setText("保存");
    }

    @Override
    public void doBusiness() {

    }

    /**
     * 绑定邮箱（与其它资料一样经 updateDetail 保存）
     */
    private void bindEmail() {
        // Trimmed first; an empty or malformed address stops here with a toast and no request.
        String email = edtTxtEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToolToast.showShortToast("请输入正确的邮箱");
            return;
        }
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateDetail");
        // Only the email field is set, so no other profile values go out with this request.
        httpUtil.setParam("email", email);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                // A reply that does not parse keeps the screen open. A parsed one shows the server
                // message and finishes, without looking at what the message says.
                if (response != null) {
                    ToolToast.showShortToast(response.getMessage());
                    finish();
                }
            }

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

    @OnClick({R.id.ivLeft, R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                bindEmail();
                break;
        }
    }
}
