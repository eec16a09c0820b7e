/*
 * Collects real-name verification details and an ID photo, submits them, and shows the
 * verification state the server reports. initView draws the state from the locally stored user,
 * and doBusiness fills the form with data submitted earlier. A photo chosen through AddPhotoDialog
 * comes back in onActivityResult, where it is compressed, saved and uploaded to obtain a picture
 * id in mPicId, and the submit button sends the form with that id. After a submit, refreshState
 * reloads the user's identify value, stores it in the local user record and redraws the state,
 * which can lock the form.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.AddPhotoDialog;
import com.qualatec.feiqubuke.entity.GetIdentifyInfoEntity;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.util.AuthenticationUtil;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

/**
 * 实名认证：姓名、身份证号、地址、手机号与身份证照片，提交后由服务器审核
 */
public class PersonalCertificationActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tv_title;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvIdentifyState)
    private TextView tvIdentifyState;
    @ViewInject(R.id.edtTxtIdentifyName)
    private EditText edtTxtIdentifyName;
    @ViewInject(R.id.edtTxtIdCard)
    private EditText edtTxtIdCard;
    @ViewInject(R.id.edtTxtAddress)
    private EditText edtTxtAddress;
    @ViewInject(R.id.edtTxtMobile)
    private EditText edtTxtMobile;
    @ViewInject(R.id.ivIdCardPic)
    private ImageView ivIdCardPic;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    /**
     * Server id of the ID photo, shared by getIdentifyInfo, upload and identify. It stays empty
     * until one of the first two sets it, and identify then sends an empty picId.
     */
    private String mPicId = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalCertificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_certification;
    }

    @Override
    public void initView() {
        tv_title.setText("实名认证");
        tvRight.setVisibility(View.INVISIBLE);
        // showState calls getIdentify on UserDataUtil.getUser() without a null check, so a local
        // user record must exist when this screen starts.
        showState();
    }

    @Override
    public void doBusiness() {
        getIdentifyInfo();
    }

    /**
     * 认证状态；审核中或已认证时不可再修改
     */
    private void showState() {
        UserInfoEntity user = UserDataUtil.getUser();
        String identify = user.getIdentify();
        // A null or empty identify shows 未认证 without asking AuthenticationUtil; any other value is
        // turned into a label by it.
        tvIdentifyState.setText(TextUtils.isEmpty(identify) ? "未认证" : AuthenticationUtil.authentication(user));
        // Only the exact values "2" and "4" lock the form. With either, the fields and photo are
        // disabled and the submit button is removed with GONE. Any other value, including empty,
        // leaves everything editable.
        boolean editable = !"2".equals(identify) && !"4".equals(identify);
        edtTxtIdentifyName.setEnabled(editable);
        edtTxtIdCard.setEnabled(editable);
        edtTxtAddress.setEnabled(editable);
        edtTxtMobile.setEnabled(editable);
        ivIdCardPic.setEnabled(editable);
        btnSubmit.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * 已提交的认证资料
     */
    private void getIdentifyInfo() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/getIdentifyInfo");
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GetIdentifyInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetIdentifyInfoEntity.class);
                // A missing or unparsable reply leaves the form as it is. A reply with data
                // overwrites all four text fields with the server values.
                if (response != null && response.getData() != null) {
                    GetIdentifyInfoEntity.DataEntity data = response.getData();
                    edtTxtIdentifyName.setText(data.getIdentifyName());
                    edtTxtIdCard.setText(data.getIdCard());
                    edtTxtAddress.setText(data.getAddress());
                    edtTxtMobile.setText(data.getMobile());
                    // An empty picId in the reply keeps whatever mPicId and the preview already
                    // hold.
                    if (!TextUtils.isEmpty(data.getPicId())) {
                        mPicId = data.getPicId();
                        ToolImage.getSmallImage(mPicId, ivIdCardPic);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 提交认证，再读取服务器给出的认证状态
     */
    private void identify() {
        String name = edtTxtIdentifyName.getText().toString().trim();
        String idCard = edtTxtIdCard.getText().toString().trim();
        // Only name and ID number are required; address, mobile and picId are sent even when
        // empty.
        if (TextUtils.isEmpty(name)) {
            ToolToast.showShortToast("请填写真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToolToast.showShortToast("请填写身份证号");
            return;
        }
        // onSuccess below does not close this dialog; refreshState closes it when its own request
        // ends, so the dialog stays up across both requests.
        mLoadingDialog.show(mActivity, "正在提交");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/identify");
        httpUtil.setParam("identifyName", name);
        httpUtil.setParam("idCard", idCard);
        httpUtil.setParam("address", edtTxtAddress.getText().toString().trim());
        httpUtil.setParam("mobile", edtTxtMobile.getText().toString().trim());
        httpUtil.setParam("picId", mPicId);
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
                if (response != null) {
                    ToolToast.showShortToast(response.getMessage());
                }
                // The toast appears only when the body parses, but refreshState runs either way,
                // so the state is reloaded after every successful post.
                refreshState();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * Reloads the current user from getUserInfo, with the user id appended to the URL path. It
     * copies only identify into the stored user, saves it with UserDataUtil.update and redraws
     * through showState. For example, a returned identify of "4" disables the form and hides
     * submit.
     */
    private void refreshState() {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
        httpUtil.url.append(UserDataUtil.getUser().getUserId());
        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
                if (response != null && response.getData() != null) {
                    UserInfoEntity user = UserDataUtil.getUser();
                    user.setIdentify(response.getData().getIdentify());
                    UserDataUtil.update(user);
                    showState();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results do nothing. Request 256 takes its path from ToolPhoto. Request 272 needs
        // a non-null Intent and uses only the first entry of select_result, ignoring the rest.
        if (resultCode == RESULT_OK) {
            String path = null;
            if (requestCode == 256) {// 拍照
                path = ToolPhoto.getResultPhotoPath(this, data, ToolStorage.IMAGE_DIR);
            } else if (requestCode == 272 && data != null) {// 相册
                ArrayList<String> select = data.getStringArrayListExtra("select_result");
                if (select != null && !select.isEmpty()) {
                    path = select.get(0);
                }
            }
            if (path != null) {
                Bitmap bm = UploadImageUtil.BitmapCompress(path, 2);
                if (bm != null) {
                    // Each pick is saved under a new Identify_ name plus the current millis in
                    // IMAGE_DIR, so earlier files are not overwritten. The preview is set before
                    // the upload finishes.
                    String file = ToolStorage.IMAGE_DIR + File.separator + "Identify_" + System.currentTimeMillis() + ".jpg";
                    ToolPhoto.saveBitmap(file, bm, true);
                    ivIdCardPic.setImageBitmap(bm);
                    upload(file);
                }
            }
        }
        // super runs last for every result, whether or not this screen used it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the saved file. When the reply parses with data, mPicId is replaced by the returned
     * sysId; otherwise it keeps its previous value.
     */
    private void upload(String file) {
        mLoadingDialog.show(mActivity, "正在上传");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
        httpUtil.upload(file, new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                if (response != null && response.getData() != null) {
                    mPicId = response.getData().getSysId();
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

    @OnClick({R.id.ivLeft, R.id.ivIdCardPic, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivIdCardPic:
                // A disabled view gets no clicks, so once showState locks the form this case is
                // not reached.
                new AddPhotoDialog().show(mActivity, "身份证照片");
                break;
            case R.id.btnSubmit:
                identify();
                break;
        }
    }
}
