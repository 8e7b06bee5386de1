package com.torvavio.zoom;

/**
 * The view metrics that ImageZoomView hands to ZoomControl: the image's aspect ratio divided by
 * the view's (above 1 when the image is relatively wider than the view). The view keeps it up
 * to date when its size or image changes, so the control always reads the current value.
 */
public final class AspectQuotient {
	private float value = 1f;

	public float get() {
		return value;
	}

	/** Any unknown (zero) size leaves the quotient at 1. */
	void update(float viewWidth, float viewHeight, float imageWidth, float imageHeight) {
		if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
			value = (imageWidth / imageHeight) / (viewWidth / viewHeight);
		} else {
			value = 1f;
		}
	}
}
