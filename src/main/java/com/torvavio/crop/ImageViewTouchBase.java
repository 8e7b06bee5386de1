package com.torvavio.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows displayedBitmap fitted to the view. The displayed matrix is baseMatrix (rotation and
 * fit-centre scaling) followed by suppMatrix (the user's zoom and pan); getScale() is the zoom
 * of suppMatrix, 1 when the image just fits.
 */
public class ImageViewTouchBase extends ImageView {
    /** Never null; its bitmap is null until one is set. */
    protected final RotatableBitmap displayedBitmap = new RotatableBitmap(null);
    /** Runs ZoomRunnable's frames on the UI thread. */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float maxZoom = 4F;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /** Shows the bitmap unrotated, fitted and unzoomed. */
    public void setBaseBitmap(Bitmap bitmap) {
        setImageRotateBitmap(bitmap, 0, true);
    }

    /**
     * Shows the bitmap turned by rotation degrees and fitted to the view; reset also drops the
     * user's zoom and pan.
     */
    protected void setImageRotateBitmap(Bitmap bitmap, int rotation, boolean reset) {
        if (bitmap != displayedBitmap.getBitmap() || getDrawable() == null) {
            if (bitmap == null) {
                setImageDrawable(null);
            } else {
                // Targeting the bitmap's own density keeps the drawable the bitmap's pixel size,
                // which the matrices assume.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setTargetDensity(bitmap.getDensity());
                setImageDrawable(drawable);
            }
        }
        displayedBitmap.setBitmap(bitmap);
        displayedBitmap.setRotation(rotation);
        if (reset) {
            suppMatrix.reset();
        }
        fit();
    }

    /** Recomputes baseMatrix for the current view size and shows the result. */
    private void fit() {
        baseMatrix.reset();
        Bitmap bitmap = displayedBitmap.getBitmap();
        if (bitmap != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float width = displayedBitmap.getRotatedWidth();
            float height = displayedBitmap.getRotatedHeight();
            baseMatrix.set(displayedBitmap.getRotationMatrix());
            if (viewWidth > 0 && viewHeight > 0) {
                float scale = Math.min(viewWidth / width, viewHeight / height);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
                // Allows zooming to at least 4x, and far enough to see 2 screen pixels per
                // bitmap pixel.
                maxZoom = Math.max(4F, 2F / scale);
            }
        }
        setImageMatrix(getImageMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view may only now have a size to fit to.
        if (displayedBitmap.getBitmap() != null) {
            fit();
        }
    }

    /** The displayed matrix, bitmap to view coordinates. */
    @Override
    public Matrix getImageMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The user's zoom: 1 when the image just fits the view. */
    public float getScale() {
        // suppMatrix only ever scales evenly and translates.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Zooms about (x, y) in view coordinates, between 1 and the maximum zoom, then recentres. */
    protected void zoomTo(float scale, float x, float y) {
        scale = Math.max(1F, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, x, y);
        setImageMatrix(getImageMatrix());
        center();
    }

    /** Zooms over 300 ms through ZoomRunnable. */
    protected void animateZoomTo(float scale, float x, float y) {
        float current = getScale();
        // ZoomRunnable takes a per-millisecond rate and runs for 300 ms.
        handler.post(new ZoomRunnable(this, System.currentTimeMillis(), current, (scale - current) / 300F, x, y));
    }

    protected void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageMatrix());
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
    }

    /**
     * Centres the image along each side where it is smaller than the view; where it is larger,
     * pulls it back so no gap shows at an edge.
     */
    protected void center() {
        Bitmap bitmap = displayedBitmap.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(rect);
        float dx = centerDelta(rect.left, rect.right, getWidth());
        float dy = centerDelta(rect.top, rect.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            postTranslate(dx, dy);
        }
    }

    /** The shift along one side that center() applies. */
    private static float centerDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            return (viewSize - size) / 2F - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
