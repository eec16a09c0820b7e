/*
 * Builds the settings screen for the signed-in user. It shows the stored name and avatar, and a
 * do-not-disturb checkbox whose state is kept in shared preferences under isTrouble. Each row
 * either opens another screen or runs an action behind a confirmation dialog: sign out, clear the
 * cache, check for an update, open a customer-service chat, or open the app's store page. The
 * name, avatar and checkbox are refreshed in resume, so changes made on child screens show up when
 * the user returns.
 */
package com.qualatec.feiqubuke.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.util.ImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.ToolCache;
import com.qualatec.library.tools.ToolSharedPre;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 设置页面
 */
public class PersonalSettingActivity extends BaseActivity {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	@ViewInject(R.id.tvUsername)
	private TextView tvUsername;// 用户名
	@ViewInject(R.id.ivImageId)
	private ImageView ivImageId;// 用户头像
	@ViewInject(R.id.cb_trouble)
	private CheckBox cb_trouble;//消息免打扰（多选框）
	/**
	 * Stays false until resume has first restored the checkbox, so that restore does not show a
	 * toast or write the preference.
	 */
	private boolean isFrist;// 判断是否是第一次进入并第一次选择(默认是false)

	public static void launch(Context context) {
		Intent intent = new Intent(context, PersonalSettingActivity.class);
		context.startActivity(intent);
	}

	@ViewInject(R.id.ivTriangle)
	private ImageView ivTriangle;// 右边的小箭头；


	@Override
	public int bindLayout() {
		return R.layout.activity_personal_setting;
	}

	@Override
	public void initView() {
		tvTitle.setText("设置");
		tvRight.setText("退出");

		UserInfoEntity userInfoEntity = UserDataUtil.getUser();
		// 判断有没有登录过，登陆过在判断是否是非登陆旅行者。
		if (!TextUtils.isEmpty(userInfoEntity.getIdentify())) {
			if (userInfoEntity.getIdentify().equals("2") || userInfoEntity.getIdentify().equals("4")) {

				ivTriangle.setVisibility(View.INVISIBLE);
			}
		}

		cb_trouble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// The first setChecked in resume happens while this flag is still false, so the
				// stored value is not written back and no toast appears. On later resumes the
				// restored value already matches the box, and setChecked does not fire the
				// listener when the state does not change.
				if (isFrist) {
					if (isChecked) {
						//              保存到SP
						ToolToast.showLongToast("已开启消息免打扰");
						ToolSharedPre.putBoolean("isTrouble", true);
					} else {
						ToolToast.showLongToast("已关闭消息免打扰");
						ToolSharedPre.putBoolean("isTrouble", false);
					}
				}

			}
		});


	}

	@Override
	public void doBusiness() {
		// The name is set only when it is non-empty, so an empty name leaves whatever the layout
		// shows.
		if (UserDataUtil.getUser().getUsername() != null && !"".equals(UserDataUtil.getUser().getUsername())) {
			tvUsername.setText(UserDataUtil.getUser().getUsername());

		}

	}

	@Override
	public void resume() {
		// Repeats the name update from doBusiness so that a name changed on another screen shows
		// when the user returns.
		if (UserDataUtil.getUser().getUsername() != null && !"".equals(UserDataUtil.getUser().getUsername())) {
			tvUsername.setText(UserDataUtil.getUser().getUsername());
		}

		if (!TextUtils.isEmpty(UserDataUtil.getUser().getImageId())) {

			ImageUtil.loadSmallCircleImage(UserDataUtil.getUser().getImageId(), ivImageId);

		}

		// 在判断是否是非登陆旅行者
		UserInfoEntity userInfoEntity = UserDataUtil.getUser();
		// 判断有没有登录过，登陆过在判断是否是非登陆旅行者。
		if (!TextUtils.isEmpty(userInfoEntity.getIdentify())) {
			if (userInfoEntity.getIdentify().equals("2") || userInfoEntity.getIdentify().equals("4")) {

				ivTriangle.setVisibility(View.INVISIBLE);
			}
		}

		// Both branches set the flag, so from the first resume on, every change by the user is
		// saved and shown as a toast.
		if (ToolSharedPre.getBoolean("isTrouble")) {
			cb_trouble.setChecked(true);
			isFrist = true;
		} else {
			cb_trouble.setChecked(false);
			isFrist = true;
		}
	}

	@Override
	public void destroy() {

	}

	@OnClick({R.id.ivLeft, R.id.tvRight, R.id.llyt_personalinformation, R.id.llyt_certification, R.id.llyt_alterpassword,
			R.id.llyt_pullmessage, R.id.llyt_connectnetwork, R.id.llyt_wipecache, R.id.llyt_aboutour,
			R.id.llytUpdata,
			R.id.llyt_feedback, R.id.llyt_giveme})
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.ivLeft:// 返回
				finish();
				break;

			case R.id.tvRight:// 退出

				new AlertDialog(this).builder().setTitle("确定退出账户?").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The user data is cleared first, then the main screen's first tab is
						// clicked through its static button, so the app lands on its first tab
						// signed out once this screen closes.
						UserDataUtil.clear();
						// 切回首页
						MainActivity.rdoBtnOne.performClick();
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;

			case R.id.llyt_personalinformation:// 个人信息
				PersonalInformationActivity.launch(mActivity, UserDataUtil.getUser().getUserId());
				break;

			case R.id.llyt_certification:// 实名认证
				PersonalCertificationActivity.launch(mActivity);
				break;

			case R.id.llyt_alterpassword:// 修改密码
				PersonalAlterPassword.launch(mActivity);
				break;

			case R.id.llyt_pullmessage:// 推送通知设置
				PersonalPushNotificationSetting.launch(mActivity);
				break;

			case R.id.llyt_connectnetwork:// 连接社交网络
				PersonalConnectSocialNetwork.launch(mActivity);
				break;

			case R.id.llyt_wipecache:// 清楚缓存

				new AlertDialog(this).builder().setTitle("确认要清除缓存吗？").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cache is cleared on the UI thread between show and cancel, so the
						// dialog is only up while the call runs and the toast appears after it
						// returns.
						mLoadingDialog.show(mActivity, "正在清除缓存");
						// 清除应用缓存
						ToolCache.cleanCustomCache(getCacheDir().getAbsolutePath());
						mLoadingDialog.cancel();
						ToolToast.showShortToast("清除完成");
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;

			case R.id.llyt_aboutour:// 关于我们

				PersonalAboutOurActivty.launch(mActivity);
				break;

			case R.id.llytUpdata:
				mLoadingDialog.show(mActivity, "正在检查..");
				// Turning off the automatic popup leaves the listener to decide what to show for
				// each status; a status outside 0 to 3 shows nothing but still closes the loading
				// dialog.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
								break;
							case 1: // has no update
								ToolToast.showShortToast("目前已是最新版本");
								break;
							case 2: // none wifi
								UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
								break;
							case 3: // time out
								ToolToast.showShortToast("连接超时");
								break;
						}
						mLoadingDialog.cancel();
					}
				});
				// Starts the check that later calls the listener above with its status.
				UmengUpdateAgent.update(this);
				break;

			case R.id.llyt_feedback:// 意见反馈
				// The conversation is opened only when RongIM returns an instance; otherwise the
				// tap does nothing.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.APP_PUBLIC_SERVICE, "server", "客服");
				}
				break;

			case R.id.llyt_giveme:// 给我评分

				new AlertDialog(this).builder().setTitle("确认去评分吗?").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a market link from this app's package name, so the store opens on
						// this app's own page.
						Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// A device with no app that handles market links throws
						// ActivityNotFoundException, which is caught here and shown as a short
						// toast.
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mActivity, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
		}
	}

}
