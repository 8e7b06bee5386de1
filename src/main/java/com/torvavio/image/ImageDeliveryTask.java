/*
 * Runs on the UI thread and shows the loaded bitmap in the request's view, or the loader's
 * placeholder when no bitmap was loaded.
 */
package com.torvavio.image;

import android.graphics.Bitmap;

final class ImageDeliveryTask implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    ImageRequest request;

    public ImageDeliveryTask(ImageLoader loader, Bitmap bitmap, ImageRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run() {
        // Drops the result if the view has since been given another photo, so an old load cannot
        // overwrite a newer one.
        if (loader.isStale(request)) return;

        if (bitmap != null) {
            request.view.setImageBitmap(bitmap);
        } else {
            request.view.setImageResource(loader.placeholderId);
        }
    }
}
