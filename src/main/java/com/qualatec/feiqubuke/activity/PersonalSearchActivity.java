/*
 * Builds the add-friend screen, which offers two routes to new contacts. The first is a name
 * search: pressing Enter in the search box hides the keyboard and opens the result screen with the
 * typed text. The second is a set of buttons that share an invitation through ShareSDK to Sina
 * Weibo, QQ or WeChat, or open the SMS composer. Each share button shows the base class's loading
 * dialog first, and that dialog is closed by the share callbacks or by onPause.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.tools.ToolPicture;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 添加好友界面
 */
public class PersonalSearchActivity extends BaseActivity {

	@ViewInject(R.id.edtSearch)
	private EditText edtSearch;// 带回车的输入框
	@ViewInject(R.id.ll_xinlang)
	private LinearLayout xinlang;// 新浪
	@ViewInject(R.id.ll_qq)
	private LinearLayout qq;// qq
	@ViewInject(R.id.ll_weixin)
	private LinearLayout weixin;// 微信
	@ViewInject(R.id.ll_addr_list)
	private LinearLayout addrlist;// 通讯录
	@ViewInject(R.id.tvTitle)
	private TextView tv_title;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;


	public static void launch(Context context) {
		Intent intent = new Intent(context, PersonalSearchActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_personal_search;
	}

	@Override
	public void initView() {

		// The icon is set but the view is made invisible, so it keeps its space in the title bar
		// and cannot be seen or tapped.
		ivRight.setImageResource(R.mipmap.personal_search_right_icon);
		ivRight.setVisibility(View.INVISIBLE);
		tv_title.setText("添加好友");

		// Called from initView so the Enter handling is in place as soon as the views are
		// injected.
		search();
	}

	@Override
	public void doBusiness() {

	}

	@Override
	public void resume() {

	}

	private void search() {

		edtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				//如果是回车键去掉系统默认换行事件
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

					// 点击回车的时候收起软键盘
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard only when the input method reports it is active, so no
					// hide request goes out when no keyboard is shown.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					String name = edtSearch.getText().toString();

					// An empty box opens nothing, but the keyboard is still hidden and the Enter
					// key is still consumed.
					if (!TextUtils.isEmpty(name)) {// 判断编辑框的内容不能为空
						PersonalSearchResultActivity.launch(mActivity, name);
					}

					// Returning true consumes Enter, so the box never gets a line break.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 进行第三方一键分享
	 *
	 * @param context  当前界面
	 * @param platform 平台名称
	 */
	private void share(final Activity context, String platform) {

		// The SDK is initialised on every share call, before the platform object is fetched.
		ShareSDK.initSDK(context);

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("非趣不可");
		sp.setTitleUrl("http://profile.example/share");
		sp.setText("小非只做4件事：1、为所有的旅游爱好者提供咨询；2、每周为一个自由行买单；3、提供免费旅行；4、各种旅游福利派送");

		ToolPicture.takeScreenShotQQ(context);
		// 设置分享的图片
		sp.setImageUrl("http://cdn.example/CYSJ_02.jpg");

		sp.setSite("非趣不可");
		sp.setUrl("http://profile.example/share");
		sp.setShareType(4);

		// The platform is looked up by the NAME constant of the chosen SDK class, which onClick
		// passes in.
		Platform p = ShareSDK.getPlatform(platform);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				// Error, completion and cancel all end the same way, by closing the loading dialog
				// that onClick opened before the share started.
				mLoadingDialog.cancel();
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				mLoadingDialog.cancel();
			}

			@Override
			public void onCancel(Platform platform, int i) {
				mLoadingDialog.cancel();
			}

		});
		p.share(sp);
	}

	@Override
	public void destroy() {

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the loading dialog whenever the screen leaves the foreground, such as when a
		// share app or the SMS composer opens on top of it.
		mLoadingDialog.cancel();
	}

	@OnClick({R.id.ivLeft, R.id.ll_xinlang, R.id.ll_qq, R.id.ll_weixin, R.id.ll_addr_list})
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.ivLeft:
				finish();
				break;
			case R.id.ll_xinlang:
				// The dialog is shown before share() runs and is closed later by the share
				// listener or by onPause.
				mLoadingDialog.show(mActivity);
				share(this, SinaWeibo.NAME);
				break;
			case R.id.ll_qq:

				mLoadingDialog.show(mActivity);
				share(this, QQ.NAME);
				break;
			case R.id.ll_weixin:

				mLoadingDialog.show(mActivity);
				share(this, Wechat.NAME);
				break;
			case R.id.ll_addr_list:

				// The composer's result is not awaited; this dialog is closed by onPause once the
				// composer covers this screen.
				mLoadingDialog.show(mActivity);

				// The MIME type asks the system for its messaging app, and the sms_body extra
				// pre-fills the message text.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("sms_body", "The SMS text");
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivity(sendIntent);
				break;
		}
	}
}
