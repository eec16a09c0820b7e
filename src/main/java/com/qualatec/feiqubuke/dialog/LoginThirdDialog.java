/*
 * An activity shown as a full-screen dialog that holds a panel of four third-party login choices,
 * each looked up in onCreate. Taps on the panel show a hint toast, a touch that no view consumes
 * finishes the activity, and onClick also finishes it for any view id.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualatec.feiqubuke.R;

public class LoginThirdDialog extends Activity implements View.OnClickListener {
	
	/**
	 * Inner panel; its click listener keeps panel taps away from onTouchEvent.
	 */
	private LinearLayout layout;
	
	private LinearLayout llyt_thirdwechat;
	private LinearLayout llyt_thirdweibo;
	private LinearLayout llyt_thirdqq;
	private LinearLayout llyt_thirdqqweibo;
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_third_login);
		
		// Full-screen window, so touches outside the panel reach onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		
		llyt_thirdwechat = (LinearLayout) findViewById(R.id.llyt_thirdwechat);
		llyt_thirdweibo = (LinearLayout) findViewById(R.id.llyt_thirdweibo);
		llyt_thirdqq = (LinearLayout) findViewById(R.id.llyt_thirdqq);
		llyt_thirdqqweibo = (LinearLayout) findViewById(R.id.llyt_thirdqqweibo);
		
	
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes on any touch that no view consumed.
		finish();
		return true;
	}
		
	@Override
	public void onClick(View v) {
		
		// With only a default branch, every view id goes on to finish.
		switch(v.getId()){
	
		default:
			break;
		
		}
		finish();
	}
	
	
}
