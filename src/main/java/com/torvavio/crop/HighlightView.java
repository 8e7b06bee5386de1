package com.torvavio.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box. cropRect is kept in bitmap coordinates inside imageRect; displayRect is its
 * on-screen rectangle through matrix (bitmap to screen).
 */
class HighlightView {
    /** hitTest codes: edges are OR'd at corners. */
    static final int OUTSIDE = 1;
    static final int LEFT = 2;
    static final int RIGHT = 4;
    static final int TOP = 8;
    static final int BOTTOM = 16;
    static final int INSIDE = 32;

    /** How near an edge, in screen pixels, a touch still grabs it. */
    private static final float HYSTERESIS = 20F;
    /** Smallest side of the box in bitmap pixels (or the image's side if smaller). */
    private static final float MIN_SIZE = 25F;

    final View view;
    final Rect displayRect = new Rect();
    final RectF cropRect;
    final Matrix matrix;
    boolean needsZoom;
    private final RectF imageRect;
    private ModifyMode mode = ModifyMode.None;

    private final Paint outlinePaint = new Paint();
    private final Paint outsidePaint = new Paint();

    HighlightView(View view, Matrix matrix, Rect imageRect, RectF cropRect) {
        this.view = view;
        this.matrix = new Matrix(matrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setAntiAlias(true);
        outsidePaint.setColor(Color.argb(0x88, 0, 0, 0));
        update();
    }

    /** Recomputes displayRect from cropRect through matrix. */
    final void update() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        displayRect.set(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    final void setMode(ModifyMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /** Dims the view outside the box and outlines it, brighter while it is being changed. */
    final void draw(Canvas canvas) {
        Rect r = displayRect;
        int width = view.getWidth();
        int height = view.getHeight();
        canvas.drawRect(0, 0, width, r.top, outsidePaint);
        canvas.drawRect(0, r.bottom, width, height, outsidePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, outsidePaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, outsidePaint);
        outlinePaint.setColor(mode == ModifyMode.None ? Color.LTGRAY : Color.WHITE);
        canvas.drawRect(r, outlinePaint);
    }

    /**
     * 2 left, 4 right, 8 top, 16 bottom (OR'd at corners) within HYSTERESIS of an edge, else 32
     * inside and 1 outside. When the box is so small that both opposite edges are near, the
     * nearer one wins.
     */
    final int hitTest(float x, float y) {
        Rect r = displayRect;
        int edges = 0;
        boolean alongVertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean alongHorizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        float toLeft = Math.abs(r.left - x);
        float toRight = Math.abs(r.right - x);
        float toTop = Math.abs(r.top - y);
        float toBottom = Math.abs(r.bottom - y);

        if (alongVertical) {
            if (toLeft < HYSTERESIS && toLeft <= toRight) {
                edges |= LEFT;
            } else if (toRight < HYSTERESIS) {
                edges |= RIGHT;
            }
        }
        if (alongHorizontal) {
            if (toTop < HYSTERESIS && toTop <= toBottom) {
                edges |= TOP;
            } else if (toBottom < HYSTERESIS) {
                edges |= BOTTOM;
            }
        }
        if (edges != 0) {
            return edges;
        }
        return r.contains((int) x, (int) y) ? INSIDE : OUTSIDE;
    }

    /**
     * Moves the box (edge 32) or moves the given edges (grow or shrink) by a screen delta,
     * converted to bitmap units, keeping the box inside the image and at least MIN_SIZE.
     */
    final void moveHandle(int edge, float dx, float dy) {
        if (edge == OUTSIDE) {
            return;
        }
        // The crop box exists only on an unrotated image, so the inverse matrix maps screen
        // x and y onto bitmap x and y.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return;
        }
        float[] delta = { dx, dy };
        inverse.mapVectors(delta);
        float bx = delta[0];
        float by = delta[1];

        if (edge == INSIDE) {
            // Shift, then limit the shift so no side leaves the image.
            bx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, bx));
            by = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, by));
            cropRect.offset(bx, by);
        } else {
            float minWidth = Math.min(MIN_SIZE, imageRect.width());
            float minHeight = Math.min(MIN_SIZE, imageRect.height());
            if ((edge & LEFT) != 0) {
                cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - minWidth, cropRect.left + bx));
            }
            if ((edge & RIGHT) != 0) {
                cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + minWidth, cropRect.right + bx));
            }
            if ((edge & TOP) != 0) {
                cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - minHeight, cropRect.top + by));
            }
            if ((edge & BOTTOM) != 0) {
                cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + minHeight, cropRect.bottom + by));
            }
        }
        update();
        view.invalidate();
    }
}
