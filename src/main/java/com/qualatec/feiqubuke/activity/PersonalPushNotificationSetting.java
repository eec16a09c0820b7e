/*
 * Shows the push-notification settings screen, which here only sets its title, hides the
 * right-hand title-bar text and closes when the back icon is tapped; the remaining lifecycle hooks
 * are empty.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 推送通知设置
 */
public class PersonalPushNotificationSetting extends BaseActivity {

	@ViewInject(R.id.tvTitle)
	private TextView tv_title;

	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;

	/**
	 * Starts this screen from any Context with no extras, since the screen reads no input.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, PersonalPushNotificationSetting.class);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_personal_push_notification_setting;
	}

	@Override
	public void initView() {
		tv_title.setText("推送通知设置");
		// INVISIBLE rather than GONE keeps the text's space in the layout, so the title stays
		// where it is.
		tvRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void doBusiness() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@OnClick({R.id.ivLeft})
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.ivLeft:// 返回
				finish();
				break;
		}
	}

}
