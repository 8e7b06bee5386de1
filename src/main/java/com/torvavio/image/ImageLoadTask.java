/*
 * Background half of thumbnail loading: it loads the request's thumbnail, then hands the result to
 * an ImageDeliveryTask on the activity's UI thread.
 */
package com.torvavio.image;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torvavio.app.AppCache;
import com.torvavio.error.BitmapLoadException;

final class ImageLoadTask implements Runnable {
    final ImageLoader loader;
    ImageRequest request;

    ImageLoadTask(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        // Skips the load entirely for views already reassigned.
        if (loader.isStale(request)) return;

        Bitmap bitmap = null;

        try {
            // Loads only while retriesLeft is at its initial 3; otherwise bitmap stays null and
            // the placeholder is delivered.
            if (request.retriesLeft == 3) {
                bitmap = MosaicGenerator.loadThumbnail(request.photoId, AppCache.getContext().getContentResolver());
            }
        }
        catch (BitmapLoadException ex) {
            // A failed load is printed and then delivered as null.
            ex.printStackTrace();
        }

        // Rechecked because the view may have been reassigned while the load ran.
        if (loader.isStale(request)) return;
        ImageDeliveryTask task = new ImageDeliveryTask(loader, bitmap, request);
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) request.view.getContext();
        activity.runOnUiThread(task);
    }
}
