/*
 * Shows a publish menu anchored at the bottom of the screen, with close, travel, dream and sofa
 * choices, and every choice closes the menu. Travel opens its add screen straight away. Dream and
 * sofa first read the stored user and open their add screens only when its identify value is "4";
 * otherwise an alert offers to open personal certification. show must run before any listener
 * fires, because it sets mContext and dialog, which the listeners read.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.AddDreamActivity;
import com.qualatec.feiqubuke.activity.AddSofaActivity;
import com.qualatec.feiqubuke.activity.AddTravelActivity;
import com.qualatec.feiqubuke.activity.PersonalCertificationActivity;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.widget.dialog.CustomDialog;

public class IssueDialog {
	
	/**
	 * Created anew by each show call; the click handlers cancel whatever instance this field holds
	 * when they run.
	 */
	private CustomDialog dialog;
	/**
	 * Set from show's argument and used as the context for the certification alert and the
	 * certification screen launch.
	 */
	private Context mContext;
	
	/**
	 * 显示发布对话框
	 * 
	 */
	public void show(final Activity context) {
		
		mContext=context;
		/**
		 * 创建对话框
		 */
		dialog = new CustomDialog(context,
				R.style.custom_dialog, R.layout.dialog_issue,
				ToolScreen.getCurrentScreenWidth() - 15,
				LayoutParams.WRAP_CONTENT,
 Gravity.BOTTOM);
		
		/**
		 * 将控件加入对话框
		 */
		TextView tvClose=(TextView) dialog.findViewById(R.id.tvClose);
		TextView tvDream=(TextView) dialog.findViewById(R.id.tvDream);
		TextView tvSofa=(TextView) dialog.findViewById(R.id.tvSofa);
		TextView tvTravel=(TextView) dialog.findViewById(R.id.tvTravel);
		
		/**
		 *  点击取消
		 */
		tvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Close only cancels the menu; nothing is launched.
				dialog.cancel();
			}
		});
		/**
		 *  游记
		 */
		tvTravel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AddTravelActivity.launch(context);
				dialog.cancel();
			}
		});
		
		tvDream.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				/**
				 * 添加梦想
				 */
				UserInfoEntity userInfoEntity= UserDataUtil.getUser();
				// Only the exact string "4" opens the add-dream screen; any other identify value
				// shows the certification prompt instead.
				if(userInfoEntity.getIdentify().equals("4")){
					AddDreamActivity.launch(context);
				}else{
					new AlertDialog(mContext).builder().setTitle("只有通过认证的用户才可以发表梦想")
					.setPositiveButton("立刻去认证", new View.OnClickListener() {
						public void onClick(View v) {
							
							PersonalCertificationActivity.launch(mContext);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						// Empty handler: choosing cancel in the prompt launches nothing.
						public void onClick(View v) {
							
						}
					}).show();
				}
					
				// Runs on both branches, so the publish menu closes whether the add screen or the
				// certification prompt comes up.
				dialog.cancel();
			}
		});
		tvSofa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 添加沙发
				 */
				UserInfoEntity userInfoEntity= UserDataUtil.getUser();
				// Same identify check as the dream option, here guarding the add-sofa screen.
				if(userInfoEntity.getIdentify().equals("4")){
					 AddSofaActivity.launch(context);
				}else{
					new AlertDialog(mContext).builder().setTitle("只有通过认证的用户才可以发表沙发")
					.setPositiveButton("立刻去认证", new View.OnClickListener() {
						public void onClick(View v) {
							
							PersonalCertificationActivity.launch(mContext);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						public void onClick(View v) {
							
						}
					}).show();
				}
				dialog.cancel();

			}
		});
		
		/**
		 * 显示发布对话框
		 */
		dialog.show();
	}

	
	
}
