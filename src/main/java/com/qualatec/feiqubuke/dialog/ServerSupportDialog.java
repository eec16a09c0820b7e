/*
 * Shows a bottom dialog where the user supports a dream, named by the id given to show, by
 * offering services. Quick-pick labels append service names to the content field, and the support
 * button is enabled only while that field has text. The two tab labels switch to the dream-coin
 * dialog or to a fresh copy of this one, dismissing the current dialog first. Pressing support
 * shows a loading dialog; supportServer then validates, fills in a default comment if it is blank,
 * and posts dreamId, extComment and extContent. A "200" code posts a DreamContentEvent for that
 * id.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.event.DreamContentEvent;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.dialog.CustomDialog;
import com.qualatec.library.widget.dialog.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import de.greenrobot.event.EventBus;

public class ServerSupportDialog {
	
	private CustomDialog dialog;
	private TextView mServierSupport;
	private TextView mDreamcoinSupport;
	private LinearLayout mSupport;
	private EditText extContent;
	private ImageView mClose;
	
	private TextView tv_zhusu;
	private TextView tv_zhuanche;
	private TextView tv_wucan;
	private EditText et_extComment;
	
	/**
	 * Dream id from show; it is sent as dreamId and set on the refresh event.
	 */
	private String id;
	/**
	 * Created with the object and reused for every submission; the support tap shows it and the
	 * response callbacks cancel it.
	 */
	protected LoadingDialog mLoadingDialog = new LoadingDialog();

	/**
	 * Context for the loading dialog.
	 */
	private Activity mActivity;
	/**
	 * 显示服务支持对话框
	 * 
	 */
	public void show(final Activity context,final String id) { 
		
		this.id=id;
		this.mActivity=context;
		
		/**
		 * 创建对话框
		 */
		dialog = new CustomDialog(context,
				R.style.custom_dialog, R.layout.dialog_serve_support,
				ToolScreen.getCurrentScreenWidth() - 15,
				LayoutParams.WRAP_CONTENT,
 Gravity.BOTTOM);
		
		/**
		 * 将控件加入到对话框
		 */
		et_extComment=(EditText) dialog.findViewById(R.id.et_comment);
		
		extContent=(EditText) dialog.findViewById(R.id.extContent);
		mDreamcoinSupport = (TextView) dialog.findViewById(R.id.tv_dreamcoinsupporrt);
		mServierSupport = (TextView) dialog.findViewById(R.id.tv_serversupporrt);
		mSupport = (LinearLayout) dialog.findViewById(R.id.ll_support);
		mClose = (ImageView) dialog.findViewById(R.id.iv_close);
		
		tv_zhusu=(TextView) dialog.findViewById(R.id.tv_zhusu);
		tv_zhuanche=(TextView) dialog.findViewById(R.id.tv_zhuanche);
		tv_wucan=(TextView) dialog.findViewById(R.id.tv_wucan);
		tv_zhusu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each label appends its text plus a trailing space, so tapping 住宿 and then 午餐
				// gives "住宿 午餐 ". The change also fires the text watcher, which enables support.
				extContent.append("住宿 ");
				
			}
		});
		
		tv_zhuanche.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				extContent.append("专车接送 ");
				
			}
		});
		
		tv_wucan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				extContent.append("午餐 ");
				
			}
		});
		
		/**
		 * 默认没有支持服务
		 * 
		 */
		mSupport.setEnabled(false);
		mSupport.setClickable(false);
		
		extContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Any non-empty text counts, even spaces alone; clearing the field disables
				// support again.
				if(s.length()>0){
					mSupport.setEnabled(true);
					mSupport.setClickable(true);
				}else{
					mSupport.setEnabled(false);
					mSupport.setClickable(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mServierSupport.setTextColor(0xff4ea4e8);
		mDreamcoinSupport.setTextColor(0xffb5b5b5);
		
		/**
		 * 切换到梦想币支持
		 * 
		 */
		mDreamcoinSupport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Dismisses first so only one support dialog is on screen; the same context and
				// dream id carry over to the dream-coin dialog.
				dialog.dismiss();
				new DreamCoinSupportDialog().show(context, id);
				
			}
		});
		
		/**
		 * 显示服务支持
		 * 
		 */
		mServierSupport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				// Opens a new instance of this dialog, so content typed here is not kept.
				new ServerSupportDialog().show(context, id);
				
			}
		});
		
		/**
		 * 支持该梦想
		 * 
		 */
		mSupport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Shown before supportServer runs; the network callbacks are what cancel it.
				mLoadingDialog.show(mActivity);
				
				
				supportServer();
				
			}
		});
		
		/**
		 * 关闭对话框
		 */
		mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		/**
		 * 显示对话框
		 */
		dialog.show();
	}
	
	/**
	 * Returns false with a toast when the content is empty. Otherwise it fills a blank comment
	 * with a default built from the content, so content "午餐 " gives "我提供了午餐 服务。", and returns
	 * true.
	 */
	private boolean check(){
		
		if(TextUtils.isEmpty(extContent.getText().toString()))
		{
			ToolToast.showShortToast("请输入支持内容");
			return false;
		}else{
			
			if(TextUtils.isEmpty(et_extComment.getText().toString())){
				
				et_extComment.setText("我提供了"+extContent.getText().toString()+"服务。");
			}
		
			return true;
		}
	}
	
	private void supportServer(){
		
		// Disables support while a submission is in progress to block repeat taps; only onSuccess
		// enables it again.
		mSupport.setClickable(false);
		mSupport.setEnabled(false);
		
		

		if(check()){
			// The form closes as the request starts, and the loading dialog stays up until a
			// callback cancels it.
			dialog.dismiss();
		
			
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/dream/supportServer");
			httpUtil.setParam("dreamId", id);
			// Sends the comment as check may just have filled it in.
			httpUtil.setParam("extComment", et_extComment.getText().toString());	
			httpUtil.setParam("extContent", extContent.getText().toString());	
			
			httpUtil.post(new xResopnse() {
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					BaseResponse response = JsonUtil.parseObjectAll(responseInfo.result,BaseResponse.class);
					if (response != null) {
						
						// Only the string code "200" counts as success; any other code toasts the
						// server's message instead.
						if(response.getCode().equals("200")){
							
							/**
							 * 刷新梦想内容数据
							 */
							DreamContentEvent dreamContentEvent = new DreamContentEvent();
							dreamContentEvent.setRefresh(true);
							dreamContentEvent.setId(id);
							EventBus.getDefault().post(dreamContentEvent);
								
							
							mLoadingDialog.cancel();
							
							ToolToast.showShortToast("支持成功");
						
						}else{
							
							mLoadingDialog.cancel();
							
							ToolToast.showShortToast(""+response.getMessage());
						}
						
					}
					// Runs whether or not the body parsed, so support is enabled again after any
					// server answer.
					mSupport.setClickable(true);
					mSupport.setEnabled(true);
					dialog.dismiss();
					
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					
					// On failure nothing is toasted, and support stays disabled because only
					// onSuccess enables it again.
					mLoadingDialog.cancel();
					dialog.dismiss();
				}
				
			});
		}
		
	}

	
}
