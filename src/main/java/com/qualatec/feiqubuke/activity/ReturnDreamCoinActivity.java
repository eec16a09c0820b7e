/*
 * Collects a text from the user and posts it, with an id taken from the launching intent, to the
 * dream abandon-comment endpoint. launch stores the id, doBusiness reads it back, and the send
 * button calls sendAbandonDreamContent, which shows the server's message and closes the screen
 * once a reply parses.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ReturnDreamCoinActivity extends BaseActivity {
   
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.et_abandonDreamContent)
    private EditText et_abandonDreamContent;
    @ViewInject(R.id.bt_send)
    private Button bt_send;
    /**
     * Set from the "id" extra in doBusiness; if launch was given null or an empty string, the send
     * button does nothing.
     */
    private String id;
    public static void launch(Context context,String id){
    	Intent intent = new Intent(context, ReturnDreamCoinActivity.class);
    	intent.putExtra("id",id);
    	context.startActivity(intent);
    }
	@Override
	public int bindLayout() {
		return R.layout.activity_dreamcoin_return;
	}

	@Override
	public void initView() {
		ivRight.setVisibility(View.GONE);
		tvTitle.setText("梦想币归还");
	}

	@Override
	public void doBusiness() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@OnClick({ R.id.ivLeft,R.id.bt_send})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.bt_send:
			sendAbandonDreamContent();
			break;
		default:
			break;
		}
	}
	private void sendAbandonDreamContent(){
		// A missing or empty id skips the request entirely, with no message shown.
		if(!TextUtils.isEmpty(id)){
			// The text is sent as typed, so an empty text is posted too.
			String content = et_abandonDreamContent.getText().toString();
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/abandonComment");
			httpUtil.setParam("sysId", id);
			httpUtil.setParam("abandonContent", content);
			httpUtil.post(new xResopnse() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse baseResponse = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
					// Any non-null parsed reply closes the screen; only its message is read.
					if(baseResponse != null){
						ToolToast.showShortToast(baseResponse.getMessage());
						finish();
					}
					
				}

				// On a network failure nothing is shown and the user stays on the form.
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}

}
