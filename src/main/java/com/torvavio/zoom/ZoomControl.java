package com.torvavio.zoom;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.torvavio.image.SpringMotion;

/**
 * Changes a ZoomState within limits: zoom between MIN_ZOOM and MAX_ZOOM, and pan so the image
 * stays in view. A drag may pull the image up to a quarter view past its limits; the glide that
 * follows a released drag (one SpringMotion per axis, stepped on the main thread) slows by
 * friction and springs back inside the limits.
 */
public class ZoomControl {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 16f;
	/** How far past its limit a drag may pull the image, as a share of the view. */
	private static final float OVERSCROLL = 0.25f;
	private static final int FRAME_DELAY = 16;

	private final ZoomState state = new ZoomState();
	private final SpringMotion panXMotion = new SpringMotion();
	private final SpringMotion panYMotion = new SpringMotion();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AspectQuotient aspectQuotient;
	// The values the glide last set; anything else means the state was changed meanwhile.
	private float glidePanX;
	private float glidePanY;
	private float glideZoom;

	private final Runnable glideRunnable = new Runnable() {
		@Override
		public void run() {
			// A reset or another change during the glide ends it instead of being overwritten.
			if (state.getPanX() != glidePanX || state.getPanY() != glidePanY
					|| state.getZoom() != glideZoom) {
				return;
			}

			final long now = SystemClock.uptimeMillis();
			panXMotion.update(now);
			panYMotion.update(now);

			final boolean finished = panXMotion.isFinished() && panYMotion.isFinished();
			final float q = getAspectQuotient();
			final float zoomX = state.getZoomX(q);
			final float zoomY = state.getZoomY(q);
			float panX;
			float panY;
			if (finished) {
				// Settles exactly inside the limits.
				panX = clamp(panXMotion.getPosition(), getMinPan(zoomX), getMaxPan(zoomX));
				panY = clamp(panYMotion.getPosition(), getMinPan(zoomY), getMaxPan(zoomY));
			} else {
				// A fast glide may overshoot further than a drag may pull; the image still
				// stays in view.
				panX = limitDrag(panXMotion.getPosition(), zoomX);
				panY = limitDrag(panYMotion.getPosition(), zoomY);
			}
			state.setPanX(panX);
			state.setPanY(panY);
			state.notifyObservers();
			glidePanX = panX;
			glidePanY = panY;

			if (!finished) {
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public ZoomControl() {
		panXMotion.setFriction();
		panXMotion.configureSpring();
		panYMotion.setFriction();
		panYMotion.configureSpring();
	}

	public ZoomState getZoomState() {
		return state;
	}

	public void setViewMetrics(AspectQuotient aspectQuotient) {
		this.aspectQuotient = aspectQuotient;
	}

	private float getAspectQuotient() {
		return aspectQuotient != null ? aspectQuotient.get() : 1f;
	}

	/**
	 * Zooms by factor about a view point given as fractions of the view's width and height
	 * (0.5/0.5 is its centre); the image point under it stays in place.
	 */
	public void zoom(float factor, float x, float y) {
		stopFling();
		final float q = getAspectQuotient();
		final float prevZoomX = state.getZoomX(q);
		final float prevZoomY = state.getZoomY(q);

		state.setZoom(clamp(state.getZoom() * factor, MIN_ZOOM, MAX_ZOOM));

		final float newZoomX = state.getZoomX(q);
		final float newZoomY = state.getZoomY(q);
		final float panX = state.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX);
		final float panY = state.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY);
		state.setPanX(clamp(panX, getMinPan(newZoomX), getMaxPan(newZoomX)));
		state.setPanY(clamp(panY, getMinPan(newZoomY), getMaxPan(newZoomY)));
		state.notifyObservers();
	}

	/**
	 * Moves the view over the image by dx and dy, given as fractions of the view's width and
	 * height (positive shows more of the right and bottom).
	 */
	public void pan(float dx, float dy) {
		stopFling();
		final float q = getAspectQuotient();
		final float zoomX = state.getZoomX(q);
		final float zoomY = state.getZoomY(q);
		state.setPanX(limitDrag(state.getPanX() + dx / zoomX, zoomX));
		state.setPanY(limitDrag(state.getPanY() + dy / zoomY, zoomY));
		state.notifyObservers();
	}

	/**
	 * Starts the glide after a released drag, with velocities in view widths and heights per
	 * second (same sign as pan); velocity 0 only springs the image back inside its limits.
	 */
	public void startFling(float vx, float vy) {
		final float q = getAspectQuotient();
		final float zoomX = state.getZoomX(q);
		final float zoomY = state.getZoomY(q);
		final long now = SystemClock.uptimeMillis();

		panXMotion.setMin(getMinPan(zoomX));
		panXMotion.setMax(getMaxPan(zoomX));
		panXMotion.start(state.getPanX(), vx / zoomX, now);
		panYMotion.setMin(getMinPan(zoomY));
		panYMotion.setMax(getMaxPan(zoomY));
		panYMotion.start(state.getPanY(), vy / zoomY, now);

		glidePanX = state.getPanX();
		glidePanY = state.getPanY();
		glideZoom = state.getZoom();
		handler.removeCallbacks(glideRunnable);
		handler.post(glideRunnable);
	}

	/** Stops a running glide where it is. */
	public void stopFling() {
		handler.removeCallbacks(glideRunnable);
	}

	/**
	 * Lowest pan on an axis whose shown image size is zoom views: half a view in from the
	 * image's edge, or the centre when the image is no larger than the view.
	 */
	private static float getMinPan(float zoom) {
		return Math.min(0.5f, 0.5f / zoom);
	}

	private static float getMaxPan(float zoom) {
		return Math.max(0.5f, 1f - 0.5f / zoom);
	}

	private static float limitDrag(float pan, float zoom) {
		final float margin = OVERSCROLL / zoom;
		return clamp(pan, getMinPan(zoom) - margin, getMaxPan(zoom) + margin);
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
