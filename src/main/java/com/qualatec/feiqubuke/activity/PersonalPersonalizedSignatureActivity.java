/*
 * Shows a user's personal signature, and lets the signed-in user edit their own and save it to the
 * updateDetail endpoint. When the intent's user id is the signed-in user's own, the text comes
 * from the locally cached user, and a counter shows how many of 120 characters remain. For any
 * other id, the save button and counter are hidden, the field is disabled, and the signature is
 * fetched from getUserInfo. A successful save writes the new signature into the cached user before
 * the screen closes.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.entity.GetUserInfoEntity;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个性签名界面
 */
public class PersonalPersonalizedSignatureActivity extends BaseActivity {

	 
	@ViewInject(R.id.tvTitle)
	private TextView tv_title;	
	
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	
	@ViewInject(R.id.edtTxtSignature)
	private EditText edtTxtSignature;
	
	@ViewInject(R.id.tvShowLength)
	private TextView tvShowLength;
	
	private String mSignature;
	
	private UserInfoEntity mUserInfoEntity;
	
	/**
	 * Character budget for the remaining-count display. For example, 30 typed characters show 90.
	 */
	private int CHARLENGTH=120;
	
	private static final String ID = "Id";
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, PersonalPersonalizedSignatureActivity.class);
		// Passing the signed-in user's own id makes the screen open in edit mode.
		intent.putExtra(ID, UserDataUtil.getUser().getUserId());
		context.startActivity(intent);
	}

	public static void launch(Context context,String id) {
		Intent intent = new Intent(context, PersonalPersonalizedSignatureActivity.class);
    	intent.putExtra(ID, id);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_personal_personalized_signature;
	}
 
	@Override
	public void initView() {
		tv_title.setText("个性签名"); 
		
		edtTxtSignature.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp  = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			
				// Recomputed after every edit from the full text length, not from the change
				// deltas.
				int number = CHARLENGTH - s.length();

				tvShowLength.setText(number + "");
			}
            
        });
		
		// Any id other than the signed-in user's switches the screen to read-only. The hint is
		// seen only when the fetched signature is empty.
		if(!UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))){
			tvRight.setVisibility(View.INVISIBLE);
			tvShowLength.setVisibility(View.INVISIBLE);
			edtTxtSignature.setHint("Ta还没有介绍自己");
			edtTxtSignature.setEnabled(false);
			edtTxtSignature.setClickable(false);
		}
	}

	@Override
	public void doBusiness() {
		if (UserDataUtil.getUser().getUserId().equals(getIntent().getStringExtra(ID))){
			setUserInfo(UserDataUtil.getUser());
			// Moves the cursor to the end of the loaded signature so typing continues after it.
			edtTxtSignature.setSelection(edtTxtSignature.getText().toString().length());
		}else {
			getUserInfo(); //获取个人信息
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(){
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/getUserInfo/");
		// The target user's id is appended to the URL path.
		httpUtil.url.append(getIntent().getStringExtra(ID));
		httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				GetUserInfoEntity response = JsonUtil.parseObject(responseInfo.result, GetUserInfoEntity.class);
				if (response != null) {
					mUserInfoEntity = response.getData();
					setUserInfo(mUserInfoEntity);
					}
				}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void setUserInfo(UserInfoEntity userInfoEntity){
		// An empty signature leaves the field blank, so the hint set in initView stays visible.
		if(!TextUtils.isEmpty(userInfoEntity.getPersonSignal())){
			// The stored signature is rendered as HTML. getText().toString() later yields its
			// plain text, and that is what updataDetail compares and saves.
			edtTxtSignature.setText(Html.fromHtml(userInfoEntity.getPersonSignal()));	
		}
	}

	private void updataDetail() {
		 mSignature=edtTxtSignature.getText().toString();
		 UserInfoEntity userInfoEntity = UserDataUtil.getUser();	
		 // If the text equals the cached signature, nothing is sent and the screen simply closes.
		 if(TextUtils.equals(mSignature,userInfoEntity.getPersonSignal())){
	    		finish();
	    		return;
	     }		
		 mLoadingDialog.show(mActivity,"正在保存");
		 HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/updateDetail");
		 httpUtil.setParam("personSignal", mSignature);
 		 httpUtil.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
					  if (response != null) {
						   // The cached user is updated only after a parseable reply. The next
						   // unchanged-check in updataDetail then compares against the saved text.
						   UserInfoEntity userInfoEntity = UserDataUtil.getUser();
				    	   userInfoEntity.setPersonSignal(mSignature);
				    	   UserDataUtil.update(userInfoEntity);
				    	   ToolToast.showShortToast(response.getMessage());
				    	   finish();	
					  }
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the dialog closes and the screen stays open with the edited text,
					// so the user can try saving again.
					mLoadingDialog.cancel();
				}
			});
	}
	
	@Override
	public void resume() {

	}
	
	@OnClick({R.id.ivLeft,R.id.tvRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
				finish();
                break;
            case R.id.tvRight:
				updataDetail();
                break;
            default:
                break;
        }
    }
	
	@Override
	public void destroy() {

	}

}
