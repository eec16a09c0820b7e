/*
 * Vertical container that stacks a header LoadingLayout, the wrapped view and a footer, and turns
 * a drag at either end into a refresh. onInterceptTouchEvent watches the child's gesture until
 * checkDragStart sees a drag past the touch slop in an allowed direction at the matching edge;
 * onTouchEvent then sizes the layout and decides on release. mRefreshing blocks dragging and
 * repeat triggers until onRefreshComplete clears it and hides both layouts.
 */
package com.qualatec.library.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载容器：竖直的 LinearLayout，依次为头部加载布局、可刷新的 View、底部加载布局。
 * 在顶部下拉（或在底部上拉）超过触发距离后松手即开始刷新，并回调监听；onRefreshComplete() 结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可以刷新的方向 */
	public static enum Mode {
		/** 不能拉动，相当于普通的列表 */
		DISABLED,
		/** 只能从顶部下拉刷新 */
		PULL_FROM_START,
		/** 只能从底部上拉加载 */
		PULL_FROM_END,
		/** 两端都可以 */
		BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 只关心“刷新”的监听 */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 分别监听下拉刷新与上拉加载 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与显示距离之比 */
	private static final float FRICTION = 2.0f;
	/** 触发刷新的显示距离(dp) */
	private static final int TRIGGER_DP = 48;

	private final T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mTriggerDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	// 拖动状态
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mPullFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp at density 3 is 144 px; since distances are divided by FRICTION, the finger must
		// travel 288 px.
		mTriggerDistance = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Assigned before addHeaderLayout so overrides can use getRefreshableView; both hooks run
		// inside this constructor, before subclass field initializers.
		mRefreshableView = createRefreshableView(context, attrs);
		addHeaderLayout(mHeaderLayout);
		// Zero height with weight 1 gives the wrapped view all space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建被包裹的可刷新 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 是否已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的 View 是否已在底部 */
	protected abstract boolean isReadyForPullEnd();

	/** 放置头部加载布局，默认放在可刷新 View 的上方 */
	protected void addHeaderLayout(LoadingLayout header) {
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// Null becomes DISABLED, so the touch handlers never see a null mode.
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// The two listener kinds exclude each other; setting one clears the other.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 头部和底部加载布局的文字 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// A new forwarding object per call; each setter reaches both header and footer.
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 以代码触发一次下拉刷新（与在顶部下拉松手相同） */
	public final void setRefreshing() {
		if (mMode.showHeader()) {
			startRefreshing(true);
		}
	}

	/** 结束刷新，收起加载布局 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		// Both are reset because the caller does not say which end refreshed.
		mFooterLayout.reset();
	}

	/** 开始刷新并回调监听；正在刷新时不重复触发 */
	protected final void startRefreshing(boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		(fromStart ? mHeaderLayout : mFooterLayout).refreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled or refreshing every touch goes to the wrapped view, so it still scrolls.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkDragStart(ev.getY() - mInitialY);
				}
				break;
			default:
				break;
		}
		// True once a drag is recognized, which takes the rest of the gesture from the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 子 View 没有接收按下事件时由这里开始跟踪
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				// Claiming the down keeps the gesture's later events coming here.
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - mInitialY;
				if (!mIsBeingDragged) {
					checkDragStart(dy);
				}
				if (mIsBeingDragged) {
					int distance = (int) (Math.abs(dy) / FRICTION);
					(mPullFromStart ? mHeaderLayout : mFooterLayout)
							.pullToRefresh(distance, distance >= mTriggerDistance);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					float distance = Math.abs(ev.getY() - mInitialY) / FRICTION;
					// Only a real ACTION_UP past the trigger starts a refresh; a cancel or short
					// pull hides the layout.
					if (ev.getAction() == MotionEvent.ACTION_UP && distance >= mTriggerDistance) {
						startRefreshing(mPullFromStart);
					} else {
						(mPullFromStart ? mHeaderLayout : mFooterLayout).reset();
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private void checkDragStart(float dy) {
		if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPullFromStart = true;
			// Distance then counts from where dragging began: with slop 24, a finger 100 px below
			// the down point measures 76.
			mInitialY += mTouchSlop;
		} else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPullFromStart = false;
			mInitialY -= mTouchSlop;
		}
	}
}
