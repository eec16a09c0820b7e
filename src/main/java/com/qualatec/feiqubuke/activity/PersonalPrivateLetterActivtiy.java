/*
 * Hosts three swipeable pages in a ViewPager under three tab labels: a dynamic-messages fragment,
 * a notice fragment and a Rong IM conversation list. Clicking a label moves the pager to that
 * index. The page-change listener then restyles the labels, using currIndex to know which tab to
 * un-highlight. The "page" extra given to launch picks the page shown first.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.MyFragmentPagerAdapter;
import com.qualatec.feiqubuke.fragment.PersonalMsgDynamicFragment;
import com.qualatec.feiqubuke.fragment.PersonalMsgNoticeFragment;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.common.UserInfoEntity;
import com.qualatec.library.tools.ToolImage;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class PersonalPrivateLetterActivtiy extends BaseActivity {

	@ViewInject(R.id.vPager)
	private ViewPager mPager;
	
	@ViewInject(R.id.tvDynamic)
	private TextView tvDynamic;
	
	@ViewInject(R.id.tvInform)
	private TextView tvInform;
	
	@ViewInject(R.id.tvNews)
	private TextView tvNews;
	
	/**
	 * Pages in tab order. The indices 0, 1 and 2 used by the click and page listeners are
	 * positions in this list.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private Resources resources;
	
	/**
	 * Index of the currently highlighted tab. onPageSelected reads it to reset only that tab
	 * before highlighting the new one.
	 */
	private int currIndex = 0;
	
	/**
	 * 启动私信Activity
	 * @param context  Context
	 * @param page     默认页
	 */
	public static void launch(Context context , int page) {
		Intent intent = new Intent(context, PersonalPrivateLetterActivtiy.class);
		intent.putExtra("page", page);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_father_personal_private_letter;
	}

	@Override
	public void initView() {
		// Each label is bound to a fixed pager index matching the order in which doBusiness fills
		// fragmentsList.
		tvDynamic.setOnClickListener(new MyOnClickListener(0));
		tvInform.setOnClickListener(new MyOnClickListener(1));
		tvNews.setOnClickListener(new MyOnClickListener(2));
	}

	@Override
	public void doBusiness() {
		resources = mActivity.getResources();
		fragmentsList.add(new PersonalMsgDynamicFragment());
		fragmentsList.add(new PersonalMsgNoticeFragment());
		fragmentsList.add(initConversationListFragment());

		mPager.setAdapter(
				new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With three pages, a limit of 2 keeps every page alive from any position, so no page is
		// recreated when the user swipes away and back.
		mPager.setOffscreenPageLimit(2); // 最大缓存数

		int page = getIntent().getIntExtra("page", 0);
		// ViewPager clamps an index outside 0..2 to the nearest valid page.
		mPager.setCurrentItem(page);
	}

	@Override
	public void resume() {

	}

	/**
	 * 获取ConversationListFragment
	 *
	 * @return 会话列表Fragment
	 */
	private Fragment initConversationListFragment() {
		UserInfoEntity user = UserDataUtil.getUser();
		// Registers the current user's id, name and avatar (smallImageUrl plus the image id) with
		// Rong IM before the conversation list is built. setMessageAttachedUserInfo(true) makes
		// outgoing messages carry that user info.
		RongIM.getInstance().setCurrentUserInfo(new UserInfo(user.getUserId(), user.getUsername(),Uri.parse(ToolImage.smallImageUrl+user.getImageId())));
		RongIM.getInstance().setMessageAttachedUserInfo(true);

		ConversationListFragment fragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
				.build();

		fragment.setUri(uri);

		return fragment;
	}
	
	@Override
	public void destroy() {

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Only the tab stored in currIndex is reset to gray on transparent. For example,
			// moving from 2 to 0 resets tvNews, highlights tvDynamic in white on the blue shape,
			// and then stores 0.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					tvInform.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvInform.setBackgroundResource(R.color.transparent);
				}
				if (currIndex == 2) {
					tvNews.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvNews.setBackgroundResource(R.color.transparent);
				}
				tvDynamic.setTextColor(resources.getColor(R.color.white));
				tvDynamic.setBackgroundResource(R.drawable.shape_btn_blue);
				break;
			case 1:
				
				if (currIndex == 0) {
					tvDynamic.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvDynamic.setBackgroundResource(R.color.transparent);
				}
				if (currIndex == 2) {
					tvNews.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvNews.setBackgroundResource(R.color.transparent);
				}
				tvInform.setTextColor(resources.getColor(R.color.white));
				tvInform.setBackgroundResource(R.drawable.shape_btn_blue);
				break;
			case 2:
				if (currIndex == 0) {
					tvDynamic.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvDynamic.setBackgroundResource(R.color.transparent);
				}
				if (currIndex == 1) {
					tvInform.setTextColor(resources.getColor(android.R.color.darker_gray));
					tvInform.setBackgroundResource(R.color.transparent);
				}
				tvNews.setTextColor(resources.getColor(R.color.white));
				tvNews.setBackgroundResource(R.drawable.shape_btn_blue);
				break;
			}
			// Stored last, so the next call knows which tab is currently highlighted.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	@OnClick({ R.id.ivLeft,R.id.ivAdd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivAdd:
			// The add icon opens the search screen.
			PersonalSearchActivity.launch(mActivity);
			break;
		default:
			break;
		}
	}
}
