package com.torvavio.zoom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One-finger control of a ZoomControl. Dragging pans, and the released drag glides on with its
 * velocity. Zoom is a one-hand gesture: hold the finger still for the long-press time, then drag
 * up to zoom in or down to zoom out, about the point first touched (a full view height up zooms
 * by ZOOM_PER_HEIGHT). Only the first finger down is followed.
 */
public class ZoomTouchListener implements View.OnTouchListener {
	private static final float ZOOM_PER_HEIGHT = 20f;
	private static final int MODE_UNDEFINED = 0;
	private static final int MODE_PAN = 1;
	private static final int MODE_ZOOM = 2;

	private final int touchSlop;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ZoomControl zoomControl;
	private VelocityTracker velocityTracker;
	private View touchedView;
	private int mode = MODE_UNDEFINED;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			mode = MODE_ZOOM;
			if (touchedView != null) {
				touchedView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	};

	public ZoomTouchListener(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomControl(ZoomControl control) {
		zoomControl = control;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (zoomControl == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		// Sizes of at least 1 keep the fractions finite before the first layout.
		final float width = Math.max(1, v.getWidth());
		final float height = Math.max(1, v.getHeight());

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				zoomControl.stopFling();
				touchedView = v;
				mode = MODE_UNDEFINED;
				activePointerId = event.getPointerId(0);
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
				break;

			case MotionEvent.ACTION_MOVE: {
				final int index = event.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				final float x = event.getX(index);
				final float y = event.getY(index);

				// Moving past the slop before the long press fires makes this a drag.
				if (mode == MODE_UNDEFINED
						&& Math.hypot(x - downX, y - downY) > touchSlop) {
					handler.removeCallbacks(longPressRunnable);
					mode = MODE_PAN;
				}

				if (mode == MODE_PAN) {
					// The image follows the finger, so the view moves the other way.
					zoomControl.pan(-(x - lastX) / width, -(y - lastY) / height);
					lastX = x;
					lastY = y;
				} else if (mode == MODE_ZOOM) {
					final float factor = (float) Math.pow(ZOOM_PER_HEIGHT, -(y - lastY) / height);
					zoomControl.zoom(factor, downX / width, downY / height);
					lastX = x;
					lastY = y;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// When the followed finger lifts, another one still down takes over.
				final int index = event.getActionIndex();
				if (event.getPointerId(index) == activePointerId) {
					final int newIndex = index == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newIndex);
					lastX = event.getX(newIndex);
					lastY = event.getY(newIndex);
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(longPressRunnable);
				if (mode == MODE_PAN) {
					float vx = 0f;
					float vy = 0f;
					if (event.getActionMasked() == MotionEvent.ACTION_UP) {
						velocityTracker.computeCurrentVelocity(1000);
						vx = velocityTracker.getXVelocity(activePointerId);
						vy = velocityTracker.getYVelocity(activePointerId);
					}
					// Glides on, then springs back if the drag pulled the image past its limits.
					zoomControl.startFling(-vx / width, -vy / height);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				touchedView = null;
				mode = MODE_UNDEFINED;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				break;

			default:
				break;
		}
		return true;
	}
}
