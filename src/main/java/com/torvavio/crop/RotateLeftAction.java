package com.torvavio.crop;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Turns the displayed image 90 degrees to the left (rotate mode); SaveRotatedAction keeps it.
 */
public final class RotateLeftAction implements Action {
    final CropImage activity;

    public RotateLeftAction(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_rotate_left;
    }

    @Override
    public final void performAction() {
        RotatableBitmap shown = activity.cropView.displayedBitmap;
        // Kept within 0..270, then refitted and redrawn.
        int rotation = (shown.getRotation() + 270) % 360;
        activity.cropView.setImageRotateBitmap(shown.getBitmap(), rotation, true);
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
