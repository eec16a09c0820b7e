/*
 * Base for list and grid containers: it is the wrapped view's scroll listener, passes every
 * callback on to an optional caller listener, and starts a footer refresh when scrolling stops
 * with the last item on screen. Edge readiness is whether the view can still scroll up or down.
 */
package com.qualatec.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 包裹 ListView / GridView 的下拉刷新容器：转交适配器与监听，
 * 并在滑动停在列表末尾时（模式允许上拉时）触发上拉加载。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A listener set straight on the wrapped view would replace this one, so callers go
		// through setOnScrollListener.
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** 调用者的滑动监听，与自身的末尾检测一起工作 */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// First 15, 5 visible, 20 total gives true; an empty list is never at the end.
		mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && getMode().showFooter()) {
			// startRefreshing ignores calls during a refresh, so repeated stops at the end start
			// one load.
			startRefreshing(false);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollList(1);
	}
}
