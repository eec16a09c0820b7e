/*
 * Shows the registration agreement under a fixed title, with the right-hand header text hidden;
 * the back button closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginRegistProtocolActivity extends BaseActivity {

    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;


    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginRegistProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login_regist_protocol;
    }


    @Override
    public void initView() {
        // The agreement body comes from the layout; only the title is set here.
        tvTitle.setText("非趣不可APP注册协议");
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * ivLeft is the only click target bound here, so the default branch is never reached through
     * this annotation.
     */
    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
