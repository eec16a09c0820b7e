/*
 * Wraps a ListView built from the container's attributes with id android.R.id.list, and moves the
 * header loading layout into the list so it scrolls with the rows.
 */
package com.qualatec.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView。头部加载布局是列表自己的第一个（不可点击的）header，
 * 因此数据项的位置从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderLayout(LoadingLayout header) {
		// The frame keeps the header's own params and measures zero height while the header is
		// GONE.
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Added unselectable and with no data, so taps on it reach no item handler.
		getRefreshableView().addHeaderView(frame, null, false);
	}
}
