/*
 * Passes every touch event to the platform ScaleGestureDetector and also tracks the average
 * position of the active pointers to report drags and flings to one listener. A drag starts once
 * movement from the last anchor reaches the touch slop. After that, each move reports its delta
 * and resets the anchor, except while a scale is in progress. Pointer changes reset the anchor, so
 * adding or lifting a finger causes no jump. A VelocityTracker lives from DOWN to UP or CANCEL.
 */
package com.qualatec.feiqubuke.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 识别拖动、快速滑动（单指）与双指缩放，交给 OnGestureListener
 */
public class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Scaled to screen density, in pixels; the drag threshold compares straight-line distance
	 * against it.
	 */
	private final float mTouchSlop;
	private final float mMinimumVelocity;
	private OnGestureListener mListener;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private float mLastY;
	private boolean mIsDragging;

	public ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// A NaN or infinite factor is dropped and reported as not handled.
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				if (mListener != null) {
					mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean isDragging() {
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		// 多指时以各指平均位置作为拖动位置
		float x = 0, y = 0;
		int count = ev.getPointerCount();
		// On POINTER_UP the lifting finger is still in the event, so it is skipped. With fingers
		// at x=100 and 300, lifting the second gives 100, not 200.
		int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		int used = 0;
		for (int i = 0; i < count; i++) {
			if (i != skip) {
				x += ev.getX(i);
				y += ev.getY(i);
				used++;
			}
		}
		// Guards against dividing by zero if no pointer was counted.
		x /= Math.max(used, 1);
		y /= Math.max(used, 1);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new tracker per gesture; the ACTION_UP and ACTION_CANCEL branches recycle it.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastX = x;
				mLastY = y;
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE: {
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mIsDragging) {
					// Once reached, the flag stays set until the gesture ends. With a slop of 16,
					// a move of (10,12) is 15.6 and does not start a drag, while (12,12) is 16.97
					// and does.
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					// While scaling, the delta is consumed because the anchor still advances, but
					// it is not reported.
					if (mListener != null && !isScaling()) {
						mListener.onDrag(dx, dy);
					}
					// The anchor moves only while dragging, so movement below the slop accumulates
					// from the DOWN position.
					mLastX = x;
					mLastY = y;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null && mListener != null) {
					mVelocityTracker.addMovement(ev);
					// Units of 1000 give velocities in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					float vy = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
						// Passes the last anchor position and the negated velocities, and only
						// when either axis reaches the system minimum fling velocity.
						mListener.onFling(mLastX, mLastY, -vx, -vy);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// Shared by UP (through fall-through) and CANCEL, so every gesture end clears the
				// drag state and releases the tracker.
				mIsDragging = false;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			default:
				break;
		}
		// Always claims the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
