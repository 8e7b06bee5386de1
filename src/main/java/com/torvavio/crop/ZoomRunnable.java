/*
 * Animates a zoom over 300 ms. Each run derives a linear scale from the elapsed time, applies it
 * through the view's zoomTo at a fixed centre, and re-posts itself to the view's handler until the
 * time is up.
 */
package com.torvavio.crop;

final class ZoomRunnable implements Runnable {
	final ImageViewTouchBase view;

	private final long startTime;
	private final float duration;
	private final float startScale;
	private final float scaleRate;
	private final float centerX;
	private final float centerY;

	ZoomRunnable(ImageViewTouchBase view, long startTime, float startScale, float scaleRate, float centerX, float centerY) {
		this.view = view;
		this.duration = 300;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleRate = scaleRate;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public final void run() {
		long time = System.currentTimeMillis();

		// Clamping lands the last frame on startScale + scaleRate * 300 and stops the re-posting.
		float currentMs = Math.min(duration, time - startTime);
		float newScale = startScale + scaleRate * currentMs;

		view.zoomTo(newScale, centerX, centerY);
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
