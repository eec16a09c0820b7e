/*
 * Hosts the app's four bottom tabs, swapping fragments inside one container, and at startup
 * silently logs a stored user back in. Radio button clicks drive switchContent, which hides the
 * current fragment kept in the static field and shows or adds the one registered under a tag. The
 * checked-change listener remembers the last public tab, so the fourth tab can be unchecked for a
 * logged-out user. autoLogin clears the stored login flag, posts one of three login requests
 * chosen by which credentials are stored, and on success saves the user and binds the chat token.
 * Picked photos come back through onActivityResult and go out as PhotoEvent over EventBus, which
 * also delivers MessageTipEvent to toggle the tip dot.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.IssueDialog;
import com.qualatec.feiqubuke.entity.LoginMobileEntity;
import com.qualatec.feiqubuke.event.MessageTipEvent;
import com.qualatec.feiqubuke.event.PhotoEvent;
import com.qualatec.feiqubuke.fragment.BournFragment;
import com.qualatec.feiqubuke.fragment.DreamFragment;
import com.qualatec.feiqubuke.fragment.MineFragment;
import com.qualatec.feiqubuke.fragment.RecommendFragment;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.rong.RongContants;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private FragmentManager fgManager;
    private Bitmap cropBm1;
    /**
     * Id of the last checked tab among the first three; re-checked when the fourth tab is picked
     * without a login, so the selection snaps back.
     */
    private int mCheckId;
    //是否退出
    private static Boolean isExit = false;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    /**
     * Static and public, so it is shared by all instances and can be reached from other classes.
     */
    @ViewInject(R.id.rdoBtnOne)
    public static RadioButton rdoBtnOne;
    @ViewInject(R.id.rdoBtnTwo)
    private RadioButton rdoBtnTwo;
    @ViewInject(R.id.rdoBtnThree)
    private RadioButton rdoBtnThree;
    @ViewInject(R.id.rdoBtnFour)
    private RadioButton rdoBtnFour;
    @ViewInject(R.id.iv_tip)
    private ImageView iv_tip;
    /**
     * Currently shown fragment. It starts as a plain Fragment that is never added, and it is
     * static, so it outlives any single activity instance; switchContent compares against it and
     * hides it.
     */
    private static Fragment fragment = new Fragment();

    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public MainActivity() {
        fgManager = getSupportFragmentManager();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main_tabs;
    }

    /**
     * A new intent delivered to this running instance opens the private letter screen with
     * argument 1 when logged in, else the login screen; the intent's own contents are not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(UserDataUtil.getUser().isLogin()){
            PersonalPrivateLetterActivtiy.launch(mActivity, 1);
        }else{
            LoginIndexActivity.launch(mActivity);
        }
    }

    @Override
    public void initView() {
        // Only records or reverts the selection; the actual fragment switch and the login prompt
        // for the fourth tab happen in onClick, which fires for the same taps.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdoBtnOne:
                    case R.id.rdoBtnTwo:
                    case R.id.rdoBtnThree:
                        mCheckId = checkedId;
                        break;
                    case R.id.rdoBtnFour:
                        if (!UserDataUtil.isLogin()) {
                            radioGroup.check(mCheckId);
                        }
                        break;
                }
            }
        });
        // Only a user still marked logged in from a previous run is re-authenticated; autoLogin
        // clears that mark until a server reply sets it again.
        if (UserDataUtil.isLogin()) {
            autoLogin();
        }
        // Adds the bourn and dream fragments up front under their tags, so later tab clicks find
        // and reuse them instead of adding new ones; each call hides the previously current
        // fragment.
        switchContent(fragment, new BournFragment(), "bourn");
        switchContent(fragment, new DreamFragment(), "dream");
        // performClick checks the first tab and runs onClick, which adds the recommend fragment
        // and makes it the visible one.
        rdoBtnOne.performClick();
    }

    @Override
    public void doBusiness() {
        // Pairs with unregister in destroy; between the two, posted MessageTipEvents reach
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        UmengUpdateAgent.update(this);
        //初始化个推
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    @Override
    public void resume() {

    }

    /**
     * Shows the tip dot when the event carries true and hides it otherwise; opening the fourth tab
     * in onClick also hides it.
     */
    public void onEventMainThread(MessageTipEvent event) {
        if (event.getTip()) {
            iv_tip.setVisibility(View.VISIBLE);
        } else {
            iv_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // Also disconnects RongIM, so leaving this screen drops the chat connection.
        EventBus.getDefault().unregister(this);
        RongIM.getInstance().disconnect();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // The stored login flag is cleared before any request, so the app treats the user as
        // logged out until a success callback sets it back; a failed or unparsable reply leaves it
        // cleared.
        UserInfoEntity userInfo = UserDataUtil.getUser();
        userInfo.setLogin(false);
        UserDataUtil.update(userInfo);
        // The branch follows the stored credentials: a phone number selects mobile login,
        // otherwise a username plus password selects username login, otherwise the stored
        // third-party platform name selects a social login.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            // Credentials travel in the path as base, country code, phone, then the URI-encoded
            // password; phone 5551234 with password p@ss gives .../loginMobile/+86/5551234/p%40ss.
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/user/loginMobile/");
            httpUtil.url.append("+86/");
            httpUtil.url.append(userInfo.getPhone());
            httpUtil.url.append("/"+Uri.encode(userInfo.getPasswrod()));
            httpUtil.post(new xResopnse() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The server's user replaces the stored one. Phone and password are read back
                    // from storage before update overwrites the record, and only then is the user
                    // flagged logged in and the chat token bound.
                    LoginMobileEntity response = JsonUtil.parseObject(
                            responseInfo.result, LoginMobileEntity.class);
                    if (response != null) {
                        UserInfoEntity user = response.getData();
                        user.setPhone(UserDataUtil.getUser().getPhone());
                        user.setPasswrod(UserDataUtil.getUser()
                                .getPasswrod());
                        user.setLogin(true);
                        UserDataUtil.update(user);
                        RongContants.bindToken();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    mLoadingDialog.cancel();
                }
            });
        } else {
            if(!TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getPasswrod())){
                HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/user/loginUsername/");
                httpUtil.url.append(userInfo.getUsername());
                httpUtil.url.append("/" + Uri.encode(userInfo.getPasswrod()));

                httpUtil.post(new xResopnse() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Same as the mobile branch, except the stored username is carried over
                        // instead of the phone.
                        LoginMobileEntity response = JsonUtil.parseObject(responseInfo.result, LoginMobileEntity.class);
                        if(response != null){
                            UserInfoEntity user = response.getData();
                            user.setUsername(UserDataUtil.getUser().getUsername());
                            user.setPasswrod(UserDataUtil.getUser().getPasswrod());
                            user.setLogin(true);
                            UserDataUtil.update(user);
                            RongContants.bindToken();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }else{
                // url stays empty when the platform name matches none of QQ, WeChat or Sina Weibo;
                // this request sends the stored profile fields as form parameters rather than in
                // the path.
                String url = "";
                String platformName = userInfo.getPlatformName();
                if(platformName.equals(QQ.NAME)){
                    url = "http://203.0.113.1/api/user/loginQQ";
                }else if(platformName.equals(Wechat.NAME)){
                    url = "http://203.0.113.1/api/user/loginWeiXin";
                }else if(platformName.equals(SinaWeibo.NAME)){
                    url = "http://203.0.113.1/api/user/loginSinaWeiBo";
                }
                HttpUtil httpUtil = new HttpUtil(url);
                httpUtil.setParam("username", userInfo.getUsername());
                httpUtil.setParam("gender", userInfo.getGender());
                httpUtil.setParam("imageId", userInfo.getImageId());
                httpUtil.setParam("token", userInfo.getToken());
                httpUtil.post(new xResopnse() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Unlike the other two branches, success here also needs code "200", and
                        // none of the reply is stored; only the existing stored user is flagged
                        // logged in.
                        LoginMobileEntity response = JsonUtil.parseObjectAll(responseInfo.result, LoginMobileEntity.class);

                        if(response != null){
                            if(response.getCode().equals("200")){
                                UserInfoEntity user = UserDataUtil.getUser();
                                user.setLogin(true);
                                UserDataUtil.update(user);
                                RongContants.bindToken();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }
    }

    /**
     * An already registered fragment under tag wins over the passed instance, so the new fragment
     * onClick creates is dropped after the first visit and tab state is kept. The identity check
     * only skips work when the very same instance is passed. commitAllowingStateLoss lets the
     * switch run even after state is saved, at the cost of the change being lost on restore. If
     * anything throws, the trace is printed and the current fragment is left unchanged.
     */
    public void switchContent(Fragment from, Fragment to, String tag) {
        if (fragment != to) {
            FragmentTransaction transaction = fgManager.beginTransaction();
            try {
                Fragment tmpFragment = fgManager.findFragmentByTag(tag);
                if (tmpFragment != null) {
                    to = tmpFragment;
                    transaction.hide(from).show(to).commitAllowingStateLoss();// 显示fragment，并且保留状态
                } else {
                    transaction.hide(from).add(R.id.flytContent, to, tag).commitAllowingStateLoss();
                }
                fragment = to;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the activity leaves the foreground.
        hideKeyBoard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Resolves the returned photo path through ToolPhoto, compresses it with factor 2 and
            // writes the result back over the same file.
            case 256:
                String file = ToolPhoto.getResultPhotoPath(this, data, ToolStorage.IMAGE_DIR);
                Bitmap bm = UploadImageUtil.BitmapCompress(file, 2);
                ToolPhoto.saveBitmap(file, bm, true);
                PhotoEvent photoEvent = new PhotoEvent();
                photoEvent.setCropBm1(bm);
                photoEvent.setFile(file);
                EventBus.getDefault().post(photoEvent);
                break;
            // Takes only the first path of select_result, compresses it and saves to a new
            // Avator_<millis>.jpg in the image dir, leaving the picked original untouched.
            case 272:
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                Bitmap bm1 = UploadImageUtil.BitmapCompress(mSelectPath.get(0), 2);
                String files = ToolStorage.IMAGE_DIR + File.separator + "Avator_" + System.currentTimeMillis() + ".jpg";
                ToolPhoto.saveBitmap(files, bm1, true);
                PhotoEvent photoEvent1 = new PhotoEvent();
                photoEvent1.setCropBm1(bm1);
                photoEvent1.setFile(files);
                // Both branches post a PhotoEvent with the bitmap and its path to whichever
                // subscriber is listening.
                EventBus.getDefault().post(photoEvent1);
                break;
        }
        // Calling super after handling still lets the support library pass the result to a
        // fragment that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first three tabs always switch. The fourth opens the login screen when logged out, and
     * the checked-change listener reverts the selection; otherwise it hides the tip dot and shows
     * the mine fragment. ibNavigation asks a logged-out user to log in, else opens the issue
     * dialog.
     */
    @OnClick({R.id.rdoBtnOne, R.id.rdoBtnTwo, R.id.rdoBtnThree, R.id.rdoBtnFour, R.id.ibNavigation})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rdoBtnOne:
                switchContent(fragment, new RecommendFragment(), "Recommend");
                break;
            case R.id.rdoBtnTwo:
                switchContent(fragment, new BournFragment(), "bourn");
                break;
            case R.id.rdoBtnThree:
                switchContent(fragment, new DreamFragment(), "dream");
                break;
            case R.id.rdoBtnFour: {
                if (!UserDataUtil.isLogin()) {
                    LoginIndexActivity.launch(mActivity);
                    break;
                }
                iv_tip.setVisibility(View.GONE);
                switchContent(fragment, new MineFragment(), "mine");
                break;
            }
            case R.id.ibNavigation:
                if(!UserDataUtil.isLogin()){
                    new AlertDialog(mActivity)
                            .builder()
                            .setTitle("只有登录用户才可以进行此操作")
                            .setPositiveButton("立即登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginIndexActivity.launch(mActivity);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }else {
                    new IssueDialog().show(mActivity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back goes to exitBy2Click; false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * isExit is set on the first Back and reset by a timer after 2000 ms, so further Back presses
     * within two seconds open no second dialog. Confirming finishes the activity and ends the
     * process with System.exit(0).
     */
    private void exitBy2Click() {
        Timer tExit = null;
        if (!isExit) {
            isExit = true;
            //准备退出
            new AlertDialog(this).builder().setTitle("确认退出吗?")
                    .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                }
            })
                    .setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; //取消退出
                }
            }, 2000);
        }
    }
}
