/*
 * Pairs a bitmap with a rotation in degrees and derives the rotated width and height, plus a
 * Matrix that turns the bitmap about its centre and re-centres it in the rotated bounds.
 */
package com.torvavio.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class RotatableBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

    /**
     * True for odd multiples of 90: 90 gives 1 % 2 = 1, while 180 gives 2 % 2 = 0. When true,
     * width and height swap.
     */
    private boolean isQuarterTurn() {
        return rotation / 90 % 2 != 0;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int i) {
        rotation = i;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            // Moves the bitmap centre to the origin so postRotate turns the image about its
            // centre; integer division drops half a pixel on odd sizes.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            // For example, a 400x300 bitmap at 90 degrees fits a 300x400 box, so the centre is
            // moved to (150, 200).
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }

        return matrix;
    }

    public final int getRotatedHeight() {
        return isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public final int getRotatedWidth() {
        return isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
