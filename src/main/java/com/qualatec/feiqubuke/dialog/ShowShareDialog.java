/*
 * Shows a share sheet at the bottom of the screen with a cancel row and four platform icons; each
 * icon calls share with a ShareSDK platform name and then cancels the sheet. share initializes
 * ShareSDK and takes a screenshot through ToolPicture. It fills one fixed set of share parameters
 * (title, text, links, image URL, site and share type) that is the same for every platform, and
 * passes them to the named platform. That platform's listener has empty callbacks.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolPicture;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.widget.dialog.CustomDialog;

import java.util.HashMap;

public class ShowShareDialog {

	/**
	 * Replaced on each show; the click handlers cancel the instance this field holds.
	 */
	private CustomDialog dialog;
	/**
	 * 显示分享对话框
	 * 
	 */
	public void show(final Activity context) {
		/**
		 * 创建对话框
		 */
		dialog = new CustomDialog(context,
				R.style.custom_dialog, R.layout.dialog_share,
				ToolScreen.getCurrentScreenWidth() - 10,
				LayoutParams.WRAP_CONTENT,
 Gravity.BOTTOM);
		
		/**
		 * 将控件加入到对话框
		 */
		LinearLayout tvCancel=(LinearLayout) dialog.findViewById(R.id.tvCancel);
		ImageView ivKongjian=(ImageView) dialog.findViewById(R.id.ivKongjian);
		ImageView ivWeixin=(ImageView) dialog.findViewById(R.id.ivWeixin);
		ImageView ivTxWeibo=(ImageView) dialog.findViewById(R.id.ivTxWeibo);
		ImageView ivXlWeibo=(ImageView) dialog.findViewById(R.id.ivXlWeibo);
		
		/**
		 * 取消
		 */
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Cancel closes the sheet without sharing.
				dialog.cancel();
			}
		});
		
		/**
		 * QQ空间分享
		 */
		ivKongjian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The share call is made first, while the sheet is still showing, and the sheet is
				// cancelled after it.
				share(context, QZone.NAME); 
				
				dialog.cancel();
			}
		});
		
		/**
		 * 微信分享
		 */
		ivWeixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern with the Wechat platform.
				share(context, Wechat.NAME); 
				dialog.cancel();
			}
		});
		
		/**
		 * QQ分享
		 */
		ivTxWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Despite the icon's field name, this option shares through QQ.NAME.
				share(context, QQ.NAME); 
				
				dialog.cancel();
			}
		});
		
		/**
		 * 新浪微博分享
		 */
		ivXlWeibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same pattern with the SinaWeibo platform.
				share(context, SinaWeibo.NAME); 
				
				dialog.cancel();
			}
		});
		
		/**
		 * 显示分享对话框
		 */
		dialog.show();
	}
	
	/**
	 * 第三方分享
	 * 
	 */
	private void share(Activity context,String name){
		
		// Initialized with the activity on every share call, before any platform is looked up.
		ShareSDK.initSDK(context);
		
		Platform.ShareParams sp = new Platform.ShareParams(); 
		sp.setTitle("非趣不刻"); 
		sp.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.qualatec.feiqubuke");  // 标题的超链接
		sp.setText("小非只做4件事：1、为所有的旅游爱好者提供咨询；2、每周为一个自由行买单；3、提供免费旅行；4、各种旅游福利派送");
		// Called only for its effect; no return value is read, and the image set next comes from a
		// fixed URL.
		ToolPicture.takeScreenShotQQ(context);
		sp.setImageUrl("http://photocdn.sohu.com/20150826/mp29308975_1440556982350_12.jpeg");
		sp.setSite("非趣不刻");  
		sp.setSiteUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.qualatec.feiqubuke");
		sp.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.qualatec.feiqubuke");
		sp.setShareType(4);
		// Looks the platform up by the name the click handler passed: QZone, Wechat, QQ or
		// SinaWeibo.
		Platform platform = ShareSDK.getPlatform(name);
		// All three callbacks are empty, so the user gets no feedback here on success, error or
		// cancel.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			
			}
		});
		// Sends the same parameters whichever of the four platforms was chosen.
		platform.share(sp);
	}
}
