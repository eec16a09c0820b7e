/*
 * Lets the user change their username. doBusiness shows the current name from UserDataUtil when it
 * is non-empty. Tapping the title bar's right text runs updateUsername, which sends the new name
 * as a URL path segment. Once the reply parses, it stores the name in the cached user record and
 * closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalAlterName extends BaseActivity {
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;

    @ViewInject(R.id.edtTxtUserName)
    private EditText edtTxtUserName;

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;

    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    /**
     * Holds the submitted name, so the success callback saves the same value that was sent even if
     * the field changes meanwhile.
     */
    private String mUserName;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalAlterName.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_person_alter_user_name;
    }

    @Override
    public void initView() {
        tv_title.setText("修改用户名");

    }

    @Override
    public void doBusiness() {
        // A null or empty username leaves tvUsername with whatever text the layout gives it.
        if (UserDataUtil.getUser().getUsername() != null && !"".equals(UserDataUtil.getUser().getUsername())) {
            tvUsername.setText(UserDataUtil.getUser().getUsername());
        }
    }

    /**
     * 修改用户名
     */
    public void updateUsername() {
        mUserName = edtTxtUserName.getText().toString();
        // Empty input stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(mUserName)) {
            ToolToast.showShortToast("用户名不能为空");
        } else {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateUsername/");
            // The new name travels in the URL path rather than as a post parameter.
            httpUtil.url.append(mUserName);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    // Any reply that parses counts as success: the server message is shown, the
                    // local user is updated and the screen closes, without checking the response
                    // code.
                    if (response != null) {
                        ToolToast.showShortToast(response.getMessage());
                        // The cached entity is changed and written back through
                        // UserDataUtil.update, so later getUser calls return the new name.
                        UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                        userInfoEntity.setUsername(mUserName);
                        UserDataUtil.update(userInfoEntity);
                        finish();
                    }
                }

                // A network failure leaves the screen open with no message.
                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }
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
                updateUsername();
                break;
            default:
                break;
        }
    }
}
