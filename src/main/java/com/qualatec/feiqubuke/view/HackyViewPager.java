/*
 * A ViewPager that catches IllegalArgumentException during touch interception and handling,
 * reporting such events as not consumed. addOnPageChangeListener forwards to the single-listener
 * setter.
 */
package com.qualatec.feiqubuke.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 承载 PhotoView 的 ViewPager：双指缩放时 ViewPager 拦截事件可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false makes the pager skip this event instead of crashing, and leaves the
			// gesture with the child.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** 支持库 r7 的 ViewPager 只有一个页面监听：setOnPageChangeListener */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		// setOnPageChangeListener keeps only one listener, so each call replaces the previous one
		// instead of adding to it.
		setOnPageChangeListener(listener);
	}
}
