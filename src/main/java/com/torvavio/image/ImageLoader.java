/*
 * Loads photo thumbnails into ImageViews. A hit in the shared bitmap cache is shown at once;
 * otherwise the placeholder is shown and an ImageLoadTask is queued on a five-thread pool. The
 * pending map keeps the latest photo id per view, and both tasks compare against it to drop stale
 * results.
 */
package com.torvavio.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torvavio.R;
import com.torvavio.app.AppCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	final int placeholderId;
	ExecutorService executor;
	/**
	 * Weak keys let discarded views drop out, and the synchronized wrapper serves the pool
	 * threads.
	 */
	private Map<ImageView, Long> pending;

	public ImageLoader() {
		pending = Collections.synchronizedMap(new WeakHashMap<ImageView, Long>());
		placeholderId = R.drawable.no_image;
		executor = Executors.newFixedThreadPool(5);
	}

	public final void load(long photoId, ImageView view) {
		// Recorded first so any earlier request for this view becomes stale.
		pending.put(view, photoId);

		Bitmap cached = AppCache.bitmapCache.get(Long.valueOf(photoId));

		if (cached != null) {
			view.setImageBitmap(cached);
		} else {
			ImageRequest request = new ImageRequest(this, photoId, view);
			executor.submit(new ImageLoadTask(this, request));
			view.setImageResource(placeholderId);
		}
	}

	final boolean isStale(ImageRequest request) {
		// For example, a view loaded with 5 and then 7 maps to 7, so the request for 5 is stale.
		long requestId = pending.get(request.view);
		return requestId != request.photoId;
	}
}
