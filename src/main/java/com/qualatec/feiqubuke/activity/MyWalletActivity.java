/*
 * Shows the current user's wallet: it fetches the user info by user id and displays the dream
 * money count, and fetches again each time the activity restarts. Tapping the dream coin row opens
 * its detail screen, and the back icon closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyWalletActivity extends BaseActivity{

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivLeft)
    private ImageView mIv_left;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvNumber)
    private TextView tvNumber;
    @ViewInject(R.id.ll_dreamcoin)
    private LinearLayout mLl_dreamcoin;
    /**
     * Last user info from the server; null until the first successful reply.
     */
    private UserInfoEntity mGetUserInfoEntity;
    private String money;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_mywallet;
    }

    @Override
    public void initView() {
        tvRight.setVisibility(View.GONE);
        tvTitle.setText("我的钱包");
    }

    @Override
    public void doBusiness() {
        // The user id is appended to the path, so id 42 gives .../getUserInfo/42; a failed request
        // leaves the previously shown number in place.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/user/getUserInfo/");
        httpUtil.url.append(UserDataUtil.getUser().getUserId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (response != null) {
                    mGetUserInfoEntity = response.getData();
                    // The count is shown with the suffix 个, so 30 becomes "30个".
                    tvNumber.setText(mGetUserInfoEntity.getDreamMoney() + "个");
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

    /**
     * Re-runs doBusiness, so the balance is fetched again when the user returns from another
     * screen such as the coin detail.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        doBusiness();
    }

    /**
     * Only these three ids are bound. tvRight is hidden in initView and its case does nothing, and
     * the default branch opens the same detail screen as ll_dreamcoin.
     */
    @OnClick({R.id.ivLeft,R.id.tvRight,R.id.ll_dreamcoin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft: {
                finish();
                break;
            }
            case R.id.tvRight: {
                break;
            }
            case R.id.ll_dreamcoin:{
                DreamCoinDetailActivity.launch(mActivity);
                break;
            }
            default:{
                Intent intent = new Intent(this, DreamCoinDetailActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

}
