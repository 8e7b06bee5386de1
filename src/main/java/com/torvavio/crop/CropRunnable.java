package com.torvavio.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Adds the default crop box: 80% of each side of the displayed image, centred. Runs on the UI
 * thread.
 */
final class CropRunnable implements Runnable {
    final CropImage activity;

    CropRunnable(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CropImageView view = activity.cropView;
        Bitmap bitmap = view.displayedBitmap.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Bitmap coordinates; the view's matrix applies any rotation, so 80% of each side is also
        // 80% of the rotated sides.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        int cropWidth = width * 4 / 5;
        int cropHeight = height * 4 / 5;
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);

        HighlightView highlight = new HighlightView(view, view.getImageMatrix(), imageRect, cropRect);
        // The box already fits in the view at scale 1, so no zoom is needed.
        highlight.needsZoom = false;
        activity.highlight = highlight;
        view.addHighlight(highlight);
    }
}
