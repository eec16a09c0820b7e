package com.qualatec.library.widget.pulltorefresh;

/**
 * 下拉刷新头部/上拉加载底部的文字设置
 */
public interface ILoadingLayout {

	/** 上次更新时间等附加文字 */
	void setLastUpdatedLabel(CharSequence label);

	/** 拉动时的文字 */
	void setPullLabel(CharSequence pullLabel);

	/** 刷新中的文字 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** 拉过触发距离、松手即刷新时的文字 */
	void setReleaseLabel(CharSequence releaseLabel);
}
