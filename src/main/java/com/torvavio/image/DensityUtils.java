/*
 * Converts pixels to density-independent pixels, with 160 dpi as one pixel per dp.
 */
package com.torvavio.image;

import android.content.Context;

public final class DensityUtils {
    public static float pxToDp(float px, Context context) {
        return px / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }
}
