/*
 * Entry screen for logging in. Its buttons either open other login, register and password screens,
 * or start third-party authorization through ShareSDK for WeChat, Sina Weibo or QQ. When
 * authorization returns, onComplete posts a toast message to the handler. If the platform is valid
 * and has a user id, onComplete also stores the platform and starts a chain of steps. The chain
 * downloads the account avatar to local storage, and download success calls upload. Upload success
 * stores the server picture id in mImageUrl and calls threeLogin with mPlatform. threeLogin posts
 * the profile to a platform-specific login endpoint, and on success it saves the user as logged in
 * and closes the screen.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.LoginForgetPasswordDialog;
import com.qualatec.feiqubuke.dialog.LoginThirdDialog;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.entity.LoginMobileEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.rong.RongContants;
import com.qualatec.library.tools.ToolStorage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;

public class LoginIndexActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    /**
     * Message codes read by handleMessage; the listener callbacks send them only for the user-info
     * action.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    /**
     * Created in initView with this activity as its callback, so the toast messages sent from the
     * ShareSDK callbacks end up in handleMessage.
     */
    private Handler handler;
    private SinaWeibo mSinaWeibo;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginIndexActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_login_index;
    }


    @ViewInject(R.id.llyt_moreplatform)
    private LinearLayout llyt_moreplatform;

    @ViewInject(R.id.llyt_fqaccountlogin)
    private LinearLayout llyt_fqaccountlogin;


    @Override
    public void initView() {
        tvRight.setVisibility(View.INVISIBLE);
        tvTitle.setVisibility(View.INVISIBLE);
        // With no Looper argument, the Handler uses the looper of the thread that calls initView.
        handler = new Handler(this);
        ShareSDK.initSDK(mActivity);
        mSinaWeibo = new SinaWeibo(mActivity);
    }

    @Override
    public void doBusiness() {
    }

    /**
     * Set in onComplete before the avatar download starts; upload's success callback later passes
     * it to threeLogin.
     */
    private Platform mPlatform;

    /**
     * Registers this activity as the listener and turns SSO off, then requests the authorized
     * account's profile. The result arrives in onComplete, onError or onCancel with action
     * ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the loading dialog whenever the screen stops, for example while another screen
        // or the platform's authorization page is in front.
        mLoadingDialog.cancel();
    }

    @OnClick({R.id.ivLeft, R.id.tvRight, R.id.tv_Forgetpwd, R.id.tv_Register, R.id.llyt_fqaccountlogin, R.id.llyt_phonelogin, R.id.ivWeixin, R.id.ivXlWeibo,
            R.id.ivQQ, R.id.llyt_moreplatform})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tv_Forgetpwd:
                startActivity(new Intent(this, LoginForgetPasswordDialog.class));
                break;
            case R.id.tv_Register:
                LoginRegisterActivity.launch(mActivity);
                break;
            /**
             * 非趣账号登录
             */
            case R.id.llyt_fqaccountlogin:
                LoginFQAccountActivity.launch(mActivity);
                break;
            /**
             * 手机号登录
             */
            case R.id.llyt_phonelogin:
                LoginTelAccountActivity.launch(mActivity);
                break;
            /**
             * 微信登录
             */
            case R.id.ivWeixin:
                // This dialog stays up through authorization, avatar download and upload; it is
                // cancelled by a download or upload failure, or by onStop.
                mLoadingDialog.show(mActivity, "正在授权..");
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            /**
             * 新浪微薄登录
             */
            case R.id.ivXlWeibo:
                mLoadingDialog.show(mActivity, "正在授权..");
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sinaWeibo);
                break;
            /**
             * qq登录
             */
            case R.id.ivQQ:
                mLoadingDialog.show(mActivity, "正在授权..");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;

            /**
             * 第三方收起列表
             */
            case R.id.llyt_moreplatform:
                startActivity(new Intent(this, LoginThirdDialog.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action produces a toast message; msg.obj carries the platform name
        // and profile map, but handleMessage reads only msg.what.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), hashMap};
            handler.sendMessage(msg);
        }
        // This check runs for every action, so any completed callback on a valid platform with a
        // user id starts the avatar download.
        if (platform.isValid()) {
            String userId = platform.getDb().getUserId();
            if (userId != null) {
                mPlatform = platform;
                download(platform.getDb().getUserIcon());
            }
        }
    }


    private void threeLogin(final Platform platform) {
        String gender;
        // Gender "m" is sent as "1"; every other value is sent as "2".
        if (platform.getDb().getUserGender().equals("m")) {
            gender = "1";
        } else {
            gender = "2";
        }
        String url = "";
        // The endpoint is chosen by comparing the platform name with each SDK's NAME constant.
        if (platform.getName().equals(QQ.NAME)) {
            url = "http://203.0.113.10/api/user/loginQQ";
        } else if (platform.getName().equals(Wechat.NAME)) {
            url = "http://203.0.113.10/api/user/loginWeiXin";
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            url = "http://203.0.113.10/api/user/loginSinaWeiBo";
        }
        HttpUtil httpUtil = new HttpUtil(url);
        httpUtil.setParam("username", platform.getDb().getUserName());
        httpUtil.setParam("gender", gender);
        // mImageUrl holds the picture sysId returned by upload, not a URL.
        httpUtil.setParam("imageId", mImageUrl);
        // The platform user id is sent as the token and is also saved into the user entity below.
        httpUtil.setParam("token", platform.getDb().getUserId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginMobileEntity response = JsonUtil.parseObjectAll(responseInfo.result, LoginMobileEntity.class);
                if (response != null) {
                    if (response.getCode().equals("200")) {
                        // The server data must be saved first so that getUser returns it. The
                        // entity is then adjusted (empty password, token, platform name, login
                        // flag) and saved again.
                        UserDataUtil.update(response.getData());
                        UserInfoEntity entity = UserDataUtil.getUser();
                        entity.setPasswrod("");
                        entity.setToken(platform.getDb().getUserId());
                        if (platform.getName().equals(QQ.NAME)) {
                            entity.setPlatformName(QQ.NAME);
                        } else if (platform.getName().equals(Wechat.NAME)) {
                            entity.setPlatformName(Wechat.NAME);
                        } else if (platform.getName().equals(SinaWeibo.NAME)) {
                            entity.setPlatformName(SinaWeibo.NAME);
                        }
                        entity.setLogin(true);
                        UserDataUtil.update(entity);
                        RongContants.bindToken();  //融云绑定唯一标识
                        finish();

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * Written only by upload's success callback, just before threeLogin reads it.
     */
    private String mImageUrl;

    private void download(String userIconUrl) {
        // The local file is named after the current millisecond time, so each download gets its
        // own file under IMAGE_DIR.
        final String imageUrl = ToolStorage.IMAGE_DIR + File.separator + System.currentTimeMillis() + ".jpg";
        HttpUtils http = new HttpUtils();
        http.download(userIconUrl, imageUrl, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            // The final local path, not the downloaded File, is handed to upload.
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //处理http成功时的操作
                upload(imageUrl);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                //处理http请求失败的操作
                mLoadingDialog.cancel();
            }

        });
    }

    /**
     * Sends the local avatar file to the picture endpoint. If the response parses, the login
     * continues; if the parse returns null, nothing further happens.
     */
    public void upload(String url) {

        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
        httpUtil.upload(url, new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ImageEntity imageEntity = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                if (imageEntity != null) {
                    mImageUrl = imageEntity.getData().getSysId();
                    threeLogin(mPlatform);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, not only for the user-info one.
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback, as
     * Handler.Callback defines.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(mActivity, "取消授权", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }
}
