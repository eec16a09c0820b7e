/*
 * Header or footer view with a status line and an optional last-updated line, moved between three
 * states: reset hides it with the pull text, pullToRefresh shows it at least as tall as the pull
 * distance with pull or release text, and refreshing shows the refreshing text at natural height.
 * The label setters store text and show it only when the matching state is current.
 */
package com.qualatec.library.widget.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 头部/底部的加载布局：一行状态文字 + 一行上次更新时间，平时隐藏
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel = "下拉刷新";
	private CharSequence mRefreshingLabel = "正在加载...";
	private CharSequence mReleaseLabel = "松开刷新数据";
	private boolean mRefreshing;

	public LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Ten dp of top and bottom padding, e.g. 30 px at density 3.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);
		// Only the footer's pull text differs by default; refreshing and release texts start the
		// same.
		if (!start) {
			mPullLabel = "上拉加载更多";
		}
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mSubLabel = new TextView(context);
		mSubLabel.setGravity(Gravity.CENTER);
		mSubLabel.setVisibility(GONE);
		addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mSubLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		reset();
	}

	/** 当前显示的状态文字 */
	public CharSequence getLabel() {
		return mLabel.getText();
	}

	/** 拉动中：distance 为拉出的高度 */
	void pullToRefresh(int distance, boolean release) {
		mRefreshing = false;
		setVisibility(VISIBLE);
		setMinimumHeight(distance);
		mLabel.setText(release ? mReleaseLabel : mPullLabel);
	}

	void refreshing() {
		mRefreshing = true;
		setVisibility(VISIBLE);
		setMinimumHeight(0);
		mLabel.setText(mRefreshingLabel);
	}

	void reset() {
		mRefreshing = false;
		setMinimumHeight(0);
		mLabel.setText(mPullLabel);
		setVisibility(GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// While visible the layout is pulling or refreshing and keeps its current text; a hidden
		// one shows the new pull text at once.
		if (getVisibility() != VISIBLE) {
			mLabel.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mRefreshing) {
			mLabel.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Stored only; pullToRefresh reads it once a drag passes the trigger.
		mReleaseLabel = releaseLabel;
	}
}
