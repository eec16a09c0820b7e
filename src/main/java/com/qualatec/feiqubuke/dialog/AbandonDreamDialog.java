/*
 * Shows a bottom-anchored confirmation dialog for abandoning the item with a given id. Cancel only
 * closes it. Confirm posts the id to the abandon endpoint and dismisses the dialog at once, and
 * when the reply parses it shows the server message and opens ReturnDreamCoinActivity for the same
 * id. Each show call builds a fresh dialog and rebinds both buttons, replacing the fields set by
 * the previous call.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.ReturnDreamCoinActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class AbandonDreamDialog {
    private CustomDialog dialog;
    TextView tv_cancel;
    TextView tv_right;
    String id = null;
        public AbandonDreamDialog(){}

    public void show(final Activity context,String id){
        this.id = id;
        // The dialog is the screen width minus 15 px wide, e.g. 1065 px on a 1080 px screen, and
        // its height wraps its content.
        dialog = new CustomDialog(context,
                R.style.custom_dialog, R.layout.dialog_abandondream, ToolScreen.getCurrentScreenWidth()
                - 15, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_right = (TextView) dialog.findViewById(R.id.tv_right);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the tapped button in #4ea4e8 and greys the other one before closing.
                tv_cancel.setTextColor(0xff4ea4e8);
                tv_right.setTextColor(0xffb5b5b5);
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_cancel.setTextColor(0xffb5b5b5);
                tv_right.setTextColor(0xff4ea4e8);
                // With a null or empty id no request is sent, but the dialog is still dismissed
                // below.
                if (!TextUtils.isEmpty(id)){
                    HttpUtil http = new HttpUtil("http://203.0.113.10/app/dream/abandonDream/");
                    // The id becomes the last path segment of the endpoint; e.g. id "42" gives the
                    // base path followed by "42".
                    http.url.append(id);
                    http.post(new xResopnse() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                            // A reply that JsonUtil cannot turn into a BaseResponse produces no
                            // toast and no navigation.
                            if (response != null) {
                                ToolToast.showShortToast(response.getMessage());
                                ReturnDreamCoinActivity.launch(context,id);
                            }
                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }
                    });
                }
                // Runs right after the asynchronous post is started, so the dialog closes before
                // the server answers; the callback then uses the captured Activity, not the
                // dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
