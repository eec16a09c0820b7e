/*
 * Shows an image the user can pinch between 1x and 3x and drag while enlarged. The drawn matrix is
 * always a base fit-center matrix followed by a supplementary matrix holding the user's zoom and
 * pan. Changing the image or the view size rebuilds the base and clears the user part.
 * ScaleDragDetector turns touches into onScale and onDrag, which edit the supplementary matrix;
 * applyMatrix then clamps it and displays the result. While zoomed or multi-touch, the parent is
 * asked not to intercept, and it is released when a drag reaches an image edge.
 */
package com.qualatec.feiqubuke.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.qualatec.feiqubuke.view.photoview.gestures.GestureDetector;
import com.qualatec.feiqubuke.view.photoview.gestures.OnGestureListener;
import com.qualatec.feiqubuke.view.photoview.gestures.ScaleDragDetector;
import com.qualatec.feiqubuke.view.photoview.log.Logger;
import com.qualatec.feiqubuke.view.photoview.log.LoggerDefault;

/**
 * 可双指缩放（1~3倍）、放大后可拖动的 ImageView。图片居中适应显示；
 * 未放大或拖到边缘时把横向滑动交还给父控件（HackyViewPager 翻页）。
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final String TAG = "PhotoView";
	private static final Logger LOG = new LoggerDefault();
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Fits the whole drawable centered inside the padded view; it is recomputed only by
	 * updateBaseMatrix.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Holds the user's zoom and pan, applied after the base; getScale reads its x scale.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix recomputed as base then supplementary, both for display and for display-rect
	 * math.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Reusable buffer for reading matrix values, to avoid an allocation on every getScale call.
	 */
	private final float[] mValues = new float[9];
	private GestureDetector mDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls super directly so the scale type is MATRIX, which setImageMatrix needs in order to
		// take effect.
		super.setScaleType(ScaleType.MATRIX);
		mDetector = new ScaleDragDetector(context);
		mDetector.setOnGestureListener(this);
		// The view has no size yet, so the base matrix stays identity until onSizeChanged
		// recomputes it.
		updateBaseMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/** 当前缩放倍数（相对于适应屏幕的大小） */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only uniform scales and translations are ever applied, so MSCALE_X is the zoom; after a
		// pinch to 2x it returns 2.0.
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDetector == null || getDrawable() == null) {
			LOG.d(TAG, "no image, touch ignored");
			// Returning false leaves the gesture to other views when there is nothing to zoom.
			return false;
		}
		ViewParent parent = getParent();
		// The decision is made on the first finger down and again on every event with two or more
		// pointers.
		if (parent != null && (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getPointerCount() > 1)) {
			// 放大中或双指时自己处理
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || ev.getPointerCount() > 1);
		}
		return mDetector.onTouchEvent(ev);
	}

	@Override
	public void onDrag(float dx, float dy) {
		RectF rect = getDisplayRect();
		// Computed before moving: dragging right while the left edge is already at or past 0 (or
		// left with the right edge at the width) means nothing more can be revealed.
		boolean atEdge = (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth());
		// The raw delta is applied first, and applyMatrix then pulls the image back within bounds.
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		ViewParent parent = getParent();
		// During a pinch the parent keeps being blocked, even at an edge.
		if (parent != null && atEdge && !mDetector.isScaling()) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 不做惯性滑动
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the resulting zoom: at scale 2.5 with factor 1.6 the target 4.0 becomes 3.0, so
		// the applied factor is 3.0 / 2.5 = 1.2.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		// Scaling about the focus keeps the point between the fingers fixed on screen.
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/** 以适应居中的方式显示整张图，并清除用户的缩放与拖动 */
	private void updateBaseMatrix() {
		if (mDetector == null) {
			return; // 父类构造中调用时尚未初始化
		}
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// Without a drawable, a positive padded size or positive intrinsic dimensions, the base
		// stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// For example, a 2000×1000 image in a 1000×1000 area scales by 0.5 to 1000×500 and is
			// offset 250 px down.
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Returns the shared mDisplayRect, which the next call overwrites; it is empty when there is
	 * no drawable.
	 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		if (d == null) {
			mDisplayRect.setEmpty();
		} else {
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mDisplayRect);
		}
		return mDisplayRect;
	}

	/** 限制拖动范围（比视图小的方向居中），然后显示 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float dx = 0, dy = 0;
		if (!rect.isEmpty() && vw > 0 && vh > 0) {
			// An image narrower than the view is centered; a wider one has any gap at the left or
			// right edge closed. For example, width 800 in 1000 with left at 50 gives dx = 100 −
			// 50 = 50.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			// The same rule applies vertically, comparing the height against the padded view
			// height.
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
		}
		// The correction goes into the supplementary matrix, so the clamp persists into later
		// gestures.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
