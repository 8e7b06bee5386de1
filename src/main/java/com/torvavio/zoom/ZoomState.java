package com.torvavio.zoom;

import java.util.Observable;

/**
 * What part of the image is shown. Pan x and pan y are the image point at the view's centre as
 * fractions of the image's width and height (0.5/0.5 is the image's centre); zoom 1 shows the
 * whole image fitted to the view. Setters only mark the state changed: the caller's
 * notifyObservers() then tells the observers once for any number of changes.
 */
public class ZoomState extends Observable {
	private float panX = 0.5f;
	private float panY = 0.5f;
	private float zoom = 1f;

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	public float getZoom() {
		return zoom;
	}

	public void setPanX(float panX) {
		this.panX = panX;
		setChanged();
	}

	public void setPanY(float panY) {
		this.panY = panY;
		setChanged();
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		setChanged();
	}

	/**
	 * Shown image width as a multiple of the view width. At zoom 1 an image relatively wider than
	 * the view (aspect quotient above 1) fills the width exactly; a narrower one fills less.
	 */
	float getZoomX(float aspectQuotient) {
		return zoom * Math.min(1f, aspectQuotient);
	}

	/** Shown image height as a multiple of the view height. */
	float getZoomY(float aspectQuotient) {
		return zoom * Math.min(1f, 1f / aspectQuotient);
	}
}
