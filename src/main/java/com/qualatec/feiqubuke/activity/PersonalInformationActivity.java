/*
 * Shows a user's profile, either the logged-in user's from locally stored data or another user's
 * fetched from the server, chosen by comparing the logged-in user id with the id passed in the
 * launch intent. That same comparison drives initView, which hides and disables the editing rows
 * for another user's profile, and doBusiness and resume, which choose the data source, and the
 * avatar click. A new avatar goes through onActivityResult (pick, then crop, then save), then
 * upload, then updataDetail, which stores the returned image id on the server and in the cached
 * user. A birthday picked in a date picker is posted to the server and saved locally only when the
 * server returns code 200. The activity registers with EventBus in initView and unregisters in
 * destroy, and a refresh event reloads the shown data.
 */
package com.qualatec.feiqubuke.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.AddPhotoDialog;
import com.qualatec.feiqubuke.dialog.SelecSexDialog;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.event.PersonalInformationEvent;
import com.qualatec.feiqubuke.util.AuthenticationUtil;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.AppManager;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalInformationActivity extends BaseActivity {
    /**
     * Intent extra key that holds the id of the profile being shown. Both launch methods set it,
     * and every own-or-other check in this class reads it back.
     */
    private static final String ID = "Id";
    /**
     * TITLE
     */
    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    /**
     * 上传头像
     */
    @ViewInject(R.id.llyt_uploadphoto)
    private LinearLayout llyt_uploadphoto;
    /**
     * 用户昵称
     */
    @ViewInject(R.id.llyt_altername)
    private LinearLayout llyt_altername;
    /**
     * 认证
     */
    @ViewInject(R.id.llytIdentify)
    private LinearLayout llytIdentify;
    /**
     * 手机号码
     */
    @ViewInject(R.id.llyt_alterphonenumber)
    private LinearLayout llyt_alterphonenumber;
    /**
     * 用户性别
     */
    @ViewInject(R.id.llyt_altersex)
    private LinearLayout llyt_altersex;
    /**
     * 用户生日
     */
    @ViewInject(R.id.llyt_alterbirthday)
    private LinearLayout llyt_alterbirthday;
    /**
     * 个性签名
     */
    @ViewInject(R.id.llyt_personalsign)
    private LinearLayout llyt_personalsign;
    /**
     * 我的钱包
     */
    @ViewInject(R.id.llyt_mywallet)
    private LinearLayout llyt_mywallet;
    /**
     * 我的订单
     */
    @ViewInject(R.id.llyt_myorder)
    private LinearLayout llyt_myorder;

    @ViewInject(R.id.ivRight7)
    private View ivRight7;

    @ViewInject(R.id.tvPersonSignal)
    private TextView tvPersonSignal;

    @ViewInject(R.id.llSite)
    private LinearLayout llSite;
    @ViewInject(R.id.ivRight1)
    private View ivRight1;
    @ViewInject(R.id.ivRight2)
    private View ivRight2;
    @ViewInject(R.id.ivRight3)
    private View ivRight3;
    @ViewInject(R.id.ivRight4)
    private View ivRight4;
    @ViewInject(R.id.ivRight5)
    private View ivRight5;
    @ViewInject(R.id.ivRight6)
    private View ivRight6;
    @ViewInject(R.id.vhor1)
    private View vhor1;
    @ViewInject(R.id.vhor2)
    private View vhor2;
    @ViewInject(R.id.tvUsername)
    private TextView tvUsername;//用户名昵称

    @ViewInject(R.id.tvIdentify)
    private TextView tvIdentify;//身份认证

    @ViewInject(R.id.tvSiteClick)
    private TextView tvSiteClick;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.ivPhotoId)
    private ImageView ivPhotoId;

    @ViewInject(R.id.tvChangePhone)
    private TextView tvChangePhone;//手机号码


    /**
     * Set only by getUserInfo when another user's profile is shown. The user's own profile is read
     * from UserDataUtil each time instead.
     */
    private UserInfoEntity userInfoEntity;//朋友的个人信息

    /**
     * Holds the viewed user's single avatar image id, which is passed to ShowPhotoActivity.
     * getUserInfo clears the list before adding, so repeated fetches on each resume don't pile up
     * duplicates.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Pattern yyyy-MM-dd, built in initView. selectTime uses it both to parse the stored birthday
     * and to format the picked date, so for example 1990-05-03 round-trips unchanged.
     */
    private SimpleDateFormat sf;

    /**
     * Opens the logged-in user's own profile by passing the current user id, which turns on the
     * editable mode in initView.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalInformationActivity.class);
        intent.putExtra(ID, UserDataUtil.getUser().getUserId());
        context.startActivity(intent);
    }

    /**
     * Accepts any user id. Passing the logged-in user's own id behaves exactly like the
     * one-argument launch.
     */
    public static void launch(Context context, String userId) {
        Intent intent = new Intent(context, PersonalInformationActivity.class);
        intent.putExtra(ID, userId);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void initView() {
        // This registration must be matched by the unregister in destroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        tv_title.setText("个人信息");
        tvRight.setText("退出");
        // When the ids differ, the logout button, wallet, orders and their dividers are hidden,
        // the row arrows are made invisible and the editable rows are disabled. The avatar and
        // signature rows are left clickable here: the avatar click shows the friend's photo, and
        // getUserInfo later disables the signature row if it is empty.
        if (!UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))) {//朋友信息
            tvRight.setVisibility(View.INVISIBLE);
            llyt_mywallet.setVisibility(View.GONE);
            vhor1.setVisibility(View.GONE);
            llyt_myorder.setVisibility(View.GONE);
            vhor2.setVisibility(View.GONE);
            ivRight1.setVisibility(View.INVISIBLE);
            ivRight2.setVisibility(View.INVISIBLE);
            ivRight3.setVisibility(View.INVISIBLE);
            ivRight4.setVisibility(View.INVISIBLE);
            ivRight5.setVisibility(View.INVISIBLE);
            ivRight6.setVisibility(View.INVISIBLE);

            llytIdentify.setEnabled(false);
            llytIdentify.setClickable(false);
            llyt_altername.setEnabled(false);
            llyt_altername.setClickable(false);
            llyt_alterphonenumber.setEnabled(false);
            llyt_alterphonenumber.setClickable(false);
            llSite.setEnabled(false);
            llSite.setClickable(false);
            llyt_altersex.setEnabled(false);
            llyt_altersex.setClickable(false);
            llyt_alterbirthday.setEnabled(false);
            llyt_alterbirthday.setClickable(false);
        }

    }

    /**
     * EventBus delivers PersonalInformationEvent to this method on the main thread. The view is
     * reloaded only when the event carries refresh set to true.
     */
    public void onEventMainThread(PersonalInformationEvent event) {
        if (event.getRefresh()) {
            doBusiness();
        }
    }

    /**
     * Own profile data comes from the local cache and needs no request. A friend's profile needs a
     * network call each time.
     */
    @Override
    public void doBusiness() {
        if (UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))) {//自己的信息
            setUserInfo(UserDataUtil.getUser());
        } else {//朋友的信息
            getUserInfo();
        }
    }

    /**
     * Repeats the doBusiness choice, so changes saved on screens opened from here show up on
     * return, and a friend's profile is fetched again on every resume.
     */
    @Override
    public void resume() {
        if (UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))) {//自己的信息
            setUserInfo(UserDataUtil.getUser());
        } else {//朋友的信息
            getUserInfo();
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The profile id is appended to the request path. If the response cannot be parsed into an
     * entity, nothing on screen changes, and the failure callback leaves the screen as it was.
     */
    public void getUserInfo() {//获取朋友的个人信息
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
        httpUtil.url.append(getIntent().getStringExtra(ID));
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (response != null) {
                    userInfoEntity = response.getData();
                    mImages.clear();
                    mImages.add(userInfoEntity.getImageId());
                    setUserInfo(userInfoEntity);
                    // This runs after setUserInfo has already written tvIdentify, so an identify
                    // value of "3" replaces that text with 未认证.
                    if ("3".equals(userInfoEntity.getIdentify())) {
                        tvIdentify.setText("未认证");
                    }
                    // Replaces the 未设置 that setUserInfo wrote with 无, and disables the signature
                    // row so an empty signature cannot be opened.
                    if (TextUtils.isEmpty(userInfoEntity.getPersonSignal())) {
                        tvPersonSignal.setText("无");
                        ivRight7.setVisibility(View.INVISIBLE);
                        llyt_personalsign.setEnabled(false);
                        llyt_personalsign.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Birthday, username, gender, identify and avatar are written only when non-empty, so an empty
     * value leaves whatever the view already shows. Signature, country and phone are always
     * written, falling back to 未设置. Gender "1" gives 男, "2" gives 女, and any other value leaves
     * the text unchanged.
     */
    private void setUserInfo(UserInfoEntity userInfoEntity) {
        if (!TextUtils.isEmpty(userInfoEntity.getBirthday())) {
            tv_date.setText(userInfoEntity.getBirthday());
        }
        if (!TextUtils.isEmpty(userInfoEntity.getUsername())) {
            tvUsername.setText(userInfoEntity.getUsername());
        }
        if (!TextUtils.isEmpty(userInfoEntity.getPersonSignal())) {
            tvPersonSignal.setText(userInfoEntity.getPersonSignal());
        } else {
            tvPersonSignal.setText("未设置");
        }
        if (!TextUtils.isEmpty(userInfoEntity.getCountry())) {
            tvSiteClick.setText(userInfoEntity.getCountry());
        } else {
            tvSiteClick.setText("未设置");
        }
        if (!TextUtils.isEmpty(userInfoEntity.getGender())) {
            if (userInfoEntity.getGender().equals("1")) {
                tv_sex.setText("男");
            } else if (userInfoEntity.getGender().equals("2")) {
                tv_sex.setText("女");
            }
        }
        if (!TextUtils.isEmpty(userInfoEntity.getIdentify())) {
            tvIdentify.setText(AuthenticationUtil.authentication(userInfoEntity));
        }
        if (!TextUtils.isEmpty(userInfoEntity.getImageId())) {
            ImageUtil.loadSmallCircleImage(userInfoEntity.getImageId(), ivPhotoId);
        }
        if (userInfoEntity.getBindMobile()) {
            tvChangePhone.setText("已绑定");
        } else {
            tvChangePhone.setText("未设置");
        }
    }


    /**
     * Two steps handle the avatar. A result for request 256 gives the chosen photo's path, which
     * is sent to a 300x300 crop. A result for request 65535 carries the cropped bitmap under
     * extras key "data", which is saved as Avator_ plus the current millis plus .jpg in IMAGE_DIR
     * and then uploaded. Results that are not RESULT_OK are ignored, but super still runs for
     * every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 256: {
                    String filePath = ToolPhoto.getResultPhotoPath(PersonalInformationActivity.this, data, ToolStorage.IMAGE_DIR);
                    ToolPhoto.startCorpImage(PersonalInformationActivity.this, filePath, 300, 300);
                    break;
                }
                case 65535:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap cropBm = extras.getParcelable("data");
                            if (cropBm != null) {
                                String file = ToolStorage.IMAGE_DIR + File.separator + "Avator_" + System.currentTimeMillis() + ".jpg";
                                ToolPhoto.saveBitmap(file, cropBm, true);
                                upload(file, cropBm);
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading dialog and uploads the saved file. On a parsed response the sysId is
     * passed on to updataDetail, which closes the dialog. A transport failure closes the dialog
     * here instead.
     */
    public void upload(String file, final Bitmap bitmap) {
        mLoadingDialog.show(mActivity, "正在修改");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
        httpUtil.upload(file, new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                if (response != null) {
                    String imageUrl = response.getData().getSysId();
                    updataDetail(imageUrl, bitmap);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Posts the new imageId as a profile update. The dialog is cancelled before the response is
     * parsed, so it closes even when parsing yields null. On success the avatar is redrawn, and
     * the id is written into the cached user and persisted through UserDataUtil.update, so a later
     * resume shows the new avatar.
     */
    private void updataDetail(final String imageUrl, final Bitmap bitmap) {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateDetail");
        httpUtil.setParam("imageId", imageUrl);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    ImageUtil.loadSmallCircleImage(imageUrl, ivPhotoId);
                    UserInfoEntity userInfoEntity = UserDataUtil.getUser();
                    userInfoEntity.setImageId(imageUrl);
                    UserDataUtil.update(userInfoEntity);
                    ToolToast.showShortToast(response.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }


    /**
     * The calendar starts at the current time, or at the stored birthday if that parses with sf. A
     * parse failure is only logged, so the picker then opens on today.
     */
    private void selectTime() {//需要将选择后的时间传到数据库并在本地数据刷新
        final Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(UserDataUtil.getUser().getBirthday())) {
            String dateInfo = UserDataUtil.getUser().getBirthday();
            try {
                Date date = sf.parse(dateInfo);
                c.setTime(date);
                c.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                final Date selectDate = c.getTime();
                // Choosing today is accepted. The calendar's time of day is either midnight, from
                // the parsed birthday, or the moment the picker opened, and neither is after the
                // new current time taken here.
                Date currentDate = new Date(System.currentTimeMillis());
                if (selectDate.after(currentDate)) {
                    ToolToast.showShortToast("生日不能超过当前日期");
                } else {
                    final String newTime = sf.format(selectDate);
                    String oldTime = UserDataUtil.getUser().getBirthday();
                    Log.i("Rabbit", "newTime:" + newTime + "oldTime:" + oldTime);
                    HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateDetail");
                    // The old birthday is sent only if formatting produced an empty string.
                    if (!TextUtils.isEmpty(newTime)) {
                        httpUtil.setParam("birthday", newTime);
                    } else {
                        httpUtil.setParam("birthday", oldTime);
                    }
                    httpUtil.post(new xResopnse() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BaseResponse baseResponse = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                            // The response is parsed with parseObjectAll and its code is compared
                            // as an integer. Only code 200 updates the cache, persists it and sets
                            // the label. Any other code shows the server message and sets the
                            // birthday on the returned user object to 请选择 without calling update.
                            if (Integer.parseInt(baseResponse.getCode()) == 200) {
                                ToolToast.showShortToast(baseResponse.getMessage());
                                UserInfoEntity UserInfo = UserDataUtil.getUser();
                                UserInfo.setBirthday(newTime);
                                UserDataUtil.update(UserInfo);
                                tv_date.setText(newTime);
                            } else {
                                UserDataUtil.getUser().setBirthday("请选择");
                                ToolToast.showShortToast(baseResponse.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UserDataUtil.getUser().setBirthday("请选择");
                            ToolToast.showShortToast("" + msg);
                        }
                    });
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * A single handler serves all listed views through the xUtils OnClick binding. Rows disabled
     * in initView for another user's profile do not deliver clicks.
     */
    @OnClick({R.id.ivLeft,
            R.id.tvRight,
            R.id.llyt_uploadphoto,
            R.id.llyt_altername,
            R.id.llytIdentify,
            R.id.llyt_alterphonenumber,
            R.id.llyt_bindingmail,
            R.id.llyt_altersex,
            R.id.llyt_alterbirthday,
            R.id.llyt_personalsign,
            R.id.llSite,
            R.id.llyt_mywallet,
            R.id.llyt_myorder,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.llSite://选择地址
                PersonalSiteActivity.launch(mActivity);
                break;
            case R.id.tvRight:
                // Logout asks for confirmation first. On confirm it clears the stored user,
                // switches MainActivity to its first tab through the static rdoBtnOne, finishes
                // PersonalSettingActivity and then finishes this activity. The cancel button only
                // closes the dialog.
                final AlertDialog builder = new AlertDialog(mActivity).builder().setTitle("确定退出账户?");
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDataUtil.clear();
                        MainActivity.rdoBtnOne.performClick();
                        AppManager.getAppManager().finishActivity(PersonalSettingActivity.class);
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.llyt_uploadphoto:
                // On the user's own profile this opens the add-photo dialog. On another user's
                // profile it opens the photo viewer on mImages at index 0.
                if (UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))) {//上传自己头像
                    AddPhotoDialog addPhotoDialog = new AddPhotoDialog();
                    addPhotoDialog.show(mActivity);
                } else {
                    ShowPhotoActivity.launch(mActivity, mImages, 0);//查看朋友头像
                }
                break;
            case R.id.llyt_altername:
                PersonalAlterName.launch(mActivity);
                break;
            case R.id.llytIdentify:
                PersonalCertificationActivity.launch(mActivity);
                break;
            case R.id.llyt_alterphonenumber://修改绑定手机号
                // The cached bind-mobile flag chooses the screen: one for a user with no bound
                // phone, another for changing a bound one.
                if (!UserDataUtil.getUser().getBindMobile()) {
                    PersonalAlterPhoneNumberbyOther.launch(mActivity);
                } else {
                    PersonalAlterPhoneNumber.launch(mActivity);
                }
                break;
            case R.id.llyt_bindingmail:
                PersonalBindingEmailActivity.launch(mActivity);
                break;
            case R.id.llyt_altersex:
                SelecSexDialog selecSexDialog = new SelecSexDialog();
                selecSexDialog.show(mActivity);
                break;
            case R.id.llyt_alterbirthday:
                selectTime();
                break;
            case R.id.llyt_personalsign:
                // Passes the shown profile's id, so the signature screen works on the same user as
                // this page.
                PersonalPersonalizedSignatureActivity.launch(mActivity, getIntent().getStringExtra(ID));
                break;
            case R.id.llyt_mywallet:
                if (UserDataUtil.getUser().getDreamMoney() != 0) {
                    UserDataUtil.getUser().getDreamMoney();
                }
                MyWalletActivity.launch(mActivity);

                break;
            case R.id.llyt_myorder:
                PersonalMyOrderActivity.launch(mActivity, 1);
                break;
        }
    }
}
