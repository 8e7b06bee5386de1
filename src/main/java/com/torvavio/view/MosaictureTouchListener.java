/*
 * Passes every touch on the view it is attached to to the activity's gesture detector and returns
 * the detector's result as the consumed flag.
 */
package com.torvavio.view;

import android.view.MotionEvent;
import android.view.View;

final class MosaictureTouchListener implements View.OnTouchListener {
    final MosaictureActivity activity;

    MosaictureTouchListener(final MosaictureActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        // forward event to our custom gesture detector
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}
