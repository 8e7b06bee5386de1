package com.torvavio.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Cuts the crop box out of the (already rotated) bitmap and returns it through
 * CropImage.returnCroppedImage.
 */
public final class ApplyCropAction implements Action {
    final CropImage activity;

    public ApplyCropAction(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_done_dark;
    }

    @Override
    public final void performAction() {
        CropImageView view = activity.cropView;
        Bitmap source = activity.bitmap;
        if (source == null || view.highlights.isEmpty()) {
            return;
        }
        HighlightView highlight = view.highlights.get(0);
        Rect r = new Rect();
        highlight.cropRect.round(r);
        // Rounding may not leave the bitmap.
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight()) || r.isEmpty()) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        // returnCroppedImage recycles what it gets, which must not be the displayed bitmap.
        if (cropped == source) {
            cropped = source.copy(source.getConfig(), false);
        }
        CropImage.returnCroppedImage(activity, cropped);
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
