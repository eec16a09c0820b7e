/*
 * Contract for detectors that take MotionEvents and report drag, fling and scale gestures to a
 * listener.
 */
package com.qualatec.feiqubuke.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	boolean isDragging();
	
	void setOnGestureListener(OnGestureListener listener);
}
