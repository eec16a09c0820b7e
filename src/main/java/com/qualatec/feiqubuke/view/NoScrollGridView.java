/*
 * Adds no behavior to MyGridView: it inherits the full-height measuring and only passes through
 * the three standard view constructors.
 */
package com.qualatec.feiqubuke.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动、高度随内容展开的 GridView（嵌在列表项或 ScrollView 中）
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
