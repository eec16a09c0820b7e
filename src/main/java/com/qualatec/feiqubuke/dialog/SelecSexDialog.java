/*
 * Shows a centered dialog for choosing a gender and posts the choice to the server's user-detail
 * endpoint. The two options send gender "1" and "2". When the response parses, its message is
 * toasted and the same value is written into the locally stored user. A PersonalInformationEvent
 * with refresh set is then posted on the default EventBus, and the dialog is dismissed. A failed
 * request or a body that won't parse leaves the dialog open and changes nothing locally.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.PersonalInformationEvent;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

public class SelecSexDialog {

	/**
	 * Replaced by each show call; the response callbacks dismiss whatever instance this field
	 * holds when they finish.
	 */
	private CustomDialog dialog;
	private TextView tv_nan;
	private TextView tv_nv;
	/**
	 * 显示性别选择对话框
	 * 
	 */
	public void show(final Activity context) {
		/**
		 * 创建对话框
		 */
		dialog = new CustomDialog(context,
				R.style.custom_dialog_sex, R.layout.dialog_select_sex,
				ToolScreen.getCurrentScreenWidth() - 15,
				LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		tv_nan = (TextView) dialog.findViewById(R.id.tv_nan);
		tv_nv = (TextView) dialog.findViewById(R.id.tv_nv);
		tv_nan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new request is built on every tap, so repeated taps send repeated posts.
				HttpUtil httpUtil = new HttpUtil(
						"http://203.0.113.10/app/user/updateDetail");
				// The local user is later set to this same string, so the two values must change
				// together.
				httpUtil.setParam("gender", "1");
				httpUtil.post(new xResopnse() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						BaseResponse baseResponse=JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
						// Any parsed response counts, since its code is not checked here; a null
						// parse means nothing is toasted, stored or posted, and the dialog stays
						// open.
						if(baseResponse!=null){
							ToolToast.showShortToast(baseResponse.getMessage());
							
							UserInfoEntity userInfoEntity=UserDataUtil.getUser();
							// The local copy is updated only after the server has answered, never
							// before the request.
							userInfoEntity.setGender("1");
							UserDataUtil.update(userInfoEntity);
							
							PersonalInformationEvent personalInformationEvent=new PersonalInformationEvent();
							personalInformationEvent.setRefresh(true);
							// Posted after the local update, so subscribers on the default bus see
							// refresh true while the stored user already holds the new gender.
							EventBus.getDefault().post(personalInformationEvent);
						
							dialog.dismiss();
						}
						
					}

					// Empty: on failure no toast appears and the dialog stays open.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
					
				});
				
			}
		});
		
		tv_nv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				HttpUtil httpUtil = new HttpUtil(
						"http://203.0.113.10/app/user/updateDetail");
				// Same flow as the other option, with "2" sent to the server and stored locally.
				httpUtil.setParam("gender", "2");
				httpUtil.post(new xResopnse() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						BaseResponse baseResponse=JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
						if(baseResponse!=null){
							ToolToast.showShortToast(baseResponse.getMessage());
							
							UserInfoEntity userInfoEntity=UserDataUtil.getUser();
							userInfoEntity.setGender("2");
							UserDataUtil.update(userInfoEntity);
							
							PersonalInformationEvent personalInformationEvent=new PersonalInformationEvent();
							personalInformationEvent.setRefresh(true);
							EventBus.getDefault().post(personalInformationEvent);
							dialog.dismiss();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
					
				});
				
			}
		});
		/**
		 * 显示性别对话框
		 */
		dialog.show();
	}
}
