/*
 * Shows, for QQ, WeChat and Weibo, whether the signed-in account came from that platform. resume
 * compares the platform name stored on the local user with each ShareSDK platform's NAME. The
 * matching row reads 已连接 and the others read 未连接.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 连接社交网络：显示当前账号连接的第三方平台
 */
public class PersonalConnectSocialNetwork extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvQQState)
    private TextView tvQQState;
    @ViewInject(R.id.tvWeixinState)
    private TextView tvWeixinState;
    @ViewInject(R.id.tvWeiboState)
    private TextView tvWeiboState;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalConnectSocialNetwork.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_connect_social_network;
    }

    @Override
    public void initView() {
        tv_title.setText("连接社交网络");
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {
        // One stored name drives all three labels, so at most one row reads connected. A null or
        // unknown name leaves all three unconnected, because equals is called on the constant. The
        // labels are rebuilt each time resume runs, so they follow changes to the stored user.
        String platformName = UserDataUtil.getUser().getPlatformName();
        tvQQState.setText(QQ.NAME.equals(platformName) ? "已连接" : "未连接");
        tvWeixinState.setText(Wechat.NAME.equals(platformName) ? "已连接" : "未连接");
        tvWeiboState.setText(SinaWeibo.NAME.equals(platformName) ? "已连接" : "未连接");
    }

    @Override
    public void destroy() {

    }

    @OnClick({R.id.ivLeft})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
        }
    }
}
