/*
 * One load's photo id, target view and retry count (starting at 3), shared by the load and
 * delivery tasks.
 */
package com.torvavio.image;

import android.widget.ImageView;

final class ImageRequest {
	final ImageLoader loader;
	public long photoId;
	public ImageView view;
	public int retriesLeft;

	public ImageRequest(ImageLoader loader, long photoId, ImageView view) {
		this.loader = loader;
		this.photoId = photoId;
		this.view = view;
		this.retriesLeft = 3;
	}
}
