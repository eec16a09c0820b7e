/*
 * Pays for a reservation through the WeChat SDK. launch passes the reservation id, and doBusiness
 * reads it, then creates and registers the WeChat API handle. Tapping the confirm button calls
 * wxpay, which posts to the payment endpoint with the id appended to the path. On code 200, wxpay
 * hands the data text to sendPayReq, which builds a PayReq from its fields and sends it through
 * the same API handle.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付确认页
 */
public class PayAffirmActivity extends BaseActivity {
    private static final String RESERVE_ID = "reserveId";

    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    @ViewInject(R.id.btn_reserve)
    private Button btn_reserve;

    /**
     * Read in doBusiness and appended to the payment path by wxpay.
     */
    private String mReserveId;

    // 微信支付
    private IWXAPI api;

    public static void launch(Context context, String reserveId) {
        Intent intent = new Intent(context, PayAffirmActivity.class);
        intent.putExtra(RESERVE_ID, reserveId);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_affirm;
    }

    @Override
    public void initView() {
        tvTitle.setText("预定支付");
        tvRight.setVisibility(View.GONE);
    }

    @Override
    public void doBusiness() {
        mReserveId = getIntent().getStringExtra(RESERVE_ID);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * wxpay支付
     */
    private void wxpay() {
        // The dialog is cancelled first thing in both callbacks, so it closes however the request
        // ends.
        mLoadingDialog.show(mActivity, "正在支付");
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/payForReserve/");
        httpUtil.url.append(mReserveId);

        httpUtil.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mLoadingDialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A body without a "code" key is ignored without any message; a code other
                    // than 200 shows the server's "message" text.
                    if (jsonObject.has("code")){
                        if (jsonObject.getInt("code")==200){
                            // The data text is parsed again as JSON by sendPayReq.
                            String content = jsonObject.getString("data");
                            sendPayReq(content);
                        }else{
                            ToolToast.showShortToast(jsonObject.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.cancel();
            }
        });

    }

    /**
     * 调用微信商户号请求支付
     * @param content
     * */
    private void sendPayReq(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // Only retcode 0 leads to a payment request; any other value returns silently.
            if (null != json && json.getInt("retcode") == 0) {
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                // Each lowercase key of the data object maps onto one PayReq field; a missing key
                // throws JSONException and nothing is sent.
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr =json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                // 在支付之前,如果应用没有注册到微信,应该先调用api.registerApp将应用注册到微信
                api.registerApp("YOUR_WX_APP_ID");
                // sendReq hands the request to WeChat; the payment result is not handled in this
                // class.
                api.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.ivLeft, R.id.btn_reserve})
    public void onClick(View v) {
        // There is no default case, so clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.ivLeft:    //返回
                finish();
                break;
            case R.id.btn_reserve://确认付款
                wxpay();
                break;
        }
    }


}
