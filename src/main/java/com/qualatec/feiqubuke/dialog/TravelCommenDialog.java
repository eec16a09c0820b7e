package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

/**
 * 旅行评论
 */
public class TravelCommenDialog extends Activity implements View.OnClickListener {

    private EditText edtTxtCommen;
    private TextView ivSendCommen;

    private String mContent;

    private static final String TYPE = "type";

    private static final int TYPEONE = 1;
    private static final int TYPETWO = 2;

    public static void launch(Context context, String tripId,String toUserId) {
        Intent intent = new Intent(context, TravelCommenDialog.class);
        intent.putExtra(TYPE, TYPEONE);
        intent.putExtra("mTripId",tripId);
        intent.putExtra("mToUserId",toUserId);
        context.startActivity(intent);
    }

    public static void launch(Context context, String tripId,String toUserId,String toUserName) {
        Intent intent = new Intent(context, TravelCommenDialog.class);
        intent.putExtra(TYPE, TYPETWO);
        intent.putExtra("mTripId",tripId);
        intent.putExtra("mToUserId",toUserId);
        intent.putExtra("mToUserName",toUserName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commen);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        edtTxtCommen = (EditText) findViewById(R.id.edtTxtCommen);
        int type = getIntent().getIntExtra(TYPE, TYPEONE);
        switch (type) {
            case TYPEONE:
                break;
            case TYPETWO:
                edtTxtCommen.setHint("回复"+getIntent().getStringExtra("mToUserName"));
                break;
        }

        ivSendCommen = (TextView) findViewById(R.id.ivSendCommen);
        ivSendCommen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCommen();
            }
        });
        edtTxtCommen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivSendCommen.setEnabled(true);
                } else {
                    ivSendCommen.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void submitCommen() {
        mContent = edtTxtCommen.getText().toString().trim();        // 获取评论内容
        if (TextUtils.isEmpty(mContent)) {
            finish();
        } else {
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/trip/tripComment");
            httpUtil.setParam("tripId",getIntent().getStringExtra("mTripId"));
            httpUtil.setParam("toUserId",getIntent().getStringExtra("mToUserId"));
            httpUtil.setParam("content",mContent);
            httpUtil.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                    if (baseResponse != null) {
                        // 通知刷新
                        DreamContentEvent dataEvent = new DreamContentEvent();
                        dataEvent.setRefresh(true);
                        EventBus.getDefault().post(dataEvent);
                        ToolToast.showShortToast(baseResponse.getMessage());
                        finish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }


    // 点击任意处关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

}
