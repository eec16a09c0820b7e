/*
 * An activity shown as a full-screen dialog that lets the user pick password recovery by account
 * or email, or by phone. Either choice starts the matching recovery activity and then finishes
 * this one. A touch that no view consumes also finishes it, while taps on the inner panel only
 * show a hint toast.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.LoginAccountemailFindPwdActivity;
import com.qualatec.feiqubuke.activity.LoginTelFindPwdActivity;

public class LoginForgetPasswordDialog extends Activity implements View.OnClickListener {
	
	/**
	 * The inner panel and the two recovery choices, all bound in onCreate.
	 */
	private LinearLayout layout;private TextView mTv_accountfind;private TextView mTv_telfind;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_forget_password);
		
		// Stretches the window to fill the screen, so touches outside the panel still land on this
		// activity and reach onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// The click listener makes the panel consume its own touches, so they don't fall through
		// to onTouchEvent and close the window.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
		
		mTv_accountfind = (TextView) findViewById(R.id.tv_accountfind);
		mTv_telfind = (TextView) findViewById(R.id.tv_telfind);
		
		mTv_accountfind.setOnClickListener(this);
		mTv_telfind.setOnClickListener(this);
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes, starting with its first down event, closes the
		// activity.
		finish();
		return true;
	}
	
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.tv_accountfind:
			startActivity(new Intent(LoginForgetPasswordDialog.this,LoginAccountemailFindPwdActivity.class));
			break;
		case R.id.tv_telfind:
			startActivity(new Intent(LoginForgetPasswordDialog.this,LoginTelFindPwdActivity.class));
			break;
		
		}
		// Runs after either case and for any other id, so this screen leaves the back stack once
		// recovery has been launched.
		finish();
	}

}
