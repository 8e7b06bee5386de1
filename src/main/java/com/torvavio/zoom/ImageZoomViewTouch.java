package com.torvavio.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.torvavio.crop.ImageViewTouchBase;

/**
 * The pinch viewer's image: fitted to the view, turned by the EXIF rotation, zoomed by pinching
 * and moved by dragging.
 */
public class ImageZoomViewTouch extends ImageViewTouchBase {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageZoomViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // distance is from the previous point to the new one; the image follows the finger
                // and stays within the view.
                panBy(-distanceX, -distanceY);
                center();
                return true;
            }
        });
    }

    /**
     * Shows bitmap turned by rotation degrees (0, 90, 180 or 270), fitted to the view; reset
     * drops any zoom and pan.
     */
    public void setImage(Bitmap bitmap, int rotation, boolean reset) {
        setImageRotateBitmap(bitmap, rotation, reset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
