package com.torvavio.crop;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Leaves crop mode: removes the crop box, refits the image and goes back to rotate mode, where
 * touches are locked.
 */
public final class CancelCropAction implements Action {
    final CropImage activity;
    final CropImage cropImage;

    /**
     * The caller passes the same CropImage twice: the activity whose bar is rebuilt and the one
     * whose box is removed.
     */
    public CancelCropAction(CropImage activity, CropImage cropImage) {
        this.activity = activity;
        this.cropImage = cropImage;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_cancel_dark;
    }

    @Override
    public final void performAction() {
        cropImage.refresh();
        // Rotate mode shows the whole image again: any zoom made in crop mode is dropped.
        cropImage.cropView.setBaseBitmap(cropImage.bitmap);
        cropImage.cropMode = false;
        cropImage.locked = true;
        activity.updateActionBar();
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
