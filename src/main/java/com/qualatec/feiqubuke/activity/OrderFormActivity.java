/*
 * Collects contact details for a sofa booking and posts them to the reservation endpoint. launch
 * packs the sofa id, guest count, price and day count into the Intent as strings, and initView
 * reads them back to show the guest count and the total of price times days. Tapping submit runs
 * sofaReserve. It first calls check, which copies the four text fields into the fields that are
 * then sent. The button stays disabled while the request is in flight and is re-enabled when a
 * callback returns.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.tools.ToolValidate;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 填写订单
 */
public class OrderFormActivity extends BaseActivity {
    /**
     * Intent extra keys shared by launch and initView; both sides must use these same constants or
     * the extras come back null.
     */
    private static final String SOFA_ID = "sofa_id";
    private static final String NUM = "num";
    private static final String PRICE = "price";
    private static final String DAY = "day";

    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.tv_reservenum)
    private TextView tv_reservenum;
    @ViewInject(R.id.tv_peoplenum)
    private TextView tv_peoplenum;
    @ViewInject(R.id.tv_ordernum)
    private TextView tv_ordernum;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;
    @ViewInject(R.id.bt_sumbit)
    private Button bt_sumbit;

    private String sofaId;
    private String peerNum;
    private String name;
    private String mobile;
    private String email;
    private String remark;


    /**
     * Every extra is passed as a String; price and day must parse as doubles later, or initView
     * throws when the screen opens.
     */
    public static void launch(Context context, String sofaId,String num,String price,String day) {
        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(SOFA_ID, sofaId);
        intent.putExtra(NUM, num);
        intent.putExtra(PRICE, price);
        intent.putExtra(DAY, day);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_write_order_form;
    }

    @Override
    public void initView() {
        tvTitle.setText("填写订单");
        ivRight.setVisibility(View.GONE);

        sofaId= getIntent().getStringExtra(SOFA_ID);
        peerNum= getIntent().getStringExtra(NUM);

        tv_reservenum.setText("10");
        // Concatenating with "" turns a missing extra into the text "null" instead of throwing.
        tv_peoplenum.setText(""+peerNum);
        // Example: price "25.5" and day "2" display "51.0", because concatenating a double keeps
        // its decimal part.
        tv_ordernum.setText(""+(Double.parseDouble(getIntent().getStringExtra(PRICE)))*Double.parseDouble(getIntent().getStringExtra(DAY)));
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    /**
     * 沙发预约
     */
    private void sofaReserve() {
        // check also refreshes name, mobile, email and remark, so it must run before those fields
        // are used as parameters.
        if (check()) {
            // Disabling the button blocks a second tap from posting a duplicate reservation until
            // one of the callbacks restores it.
            bt_sumbit.setEnabled(false);
            bt_sumbit.setClickable(false);
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/sofa/sofaReserve");
            httpUtil.setParam("sofaId", sofaId);
            httpUtil.setParam("peerNum", peerNum);
            httpUtil.setParam("name", name);
            httpUtil.setParam("mobile", mobile);
            httpUtil.setParam("email", email);
            httpUtil.setParam("remark", remark);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    // Success is judged only by the body parsing into BaseResponse; its code is
                    // not examined here.
                    if (response != null) {
                        ToolToast.showShortToast("预定成功,请等待店主确认");
                        finish();
                    }
                    // This also runs after finish() and when parsing yields null, so the button
                    // works again if the screen stays open.
                    bt_sumbit.setEnabled(true);
                    bt_sumbit.setClickable(true);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    bt_sumbit.setEnabled(true);
                    bt_sumbit.setClickable(true);
                }
            });
        }
    }

    /**
     * 判断是否填写正确
     *
     * @return true:填写正确 false:填写错误
     */
    private boolean check() {
        // Rules are tried in order: name present, phone present, phone format. Only the first
        // failure shows a toast, and remark and et_address may be empty.
        boolean flag = false;
        name = et_name.getText().toString();
        mobile = et_phone.getText().toString();
        email = et_address.getText().toString();
        remark = et_remark.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToolToast.showShortToast("请填写用户姓名");
        } else if (TextUtils.isEmpty(mobile)) {
            ToolToast.showShortToast("请填写用户电话");
        } else if (!ToolValidate.isMobilePhone(mobile)) {
            ToolToast.showShortToast("请填写有效电话号码");
        }else{
            flag=true;
        }
        return flag;
    }

    @Override
    public void destroy() {

    }

    /**
     * xUtils routes clicks on both annotated views to this method, and the view id selects the
     * action.
     */
    @OnClick({R.id.ivLeft, R.id.bt_sumbit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:    //返回
                finish();
                break;
            case R.id.bt_sumbit:    //提交
                sofaReserve();
                break;
            default:
                break;
        }
    }
}
