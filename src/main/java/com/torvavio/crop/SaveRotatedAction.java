package com.torvavio.crop;

import android.graphics.Bitmap;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Keeps the rotation: applies it to the activity's bitmap, shows that unrotated and enters crop
 * mode with the default crop box.
 */
public final class SaveRotatedAction implements Action {
    final CropImage activity;

    public SaveRotatedAction(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_save;
    }

    @Override
    public final void performAction() {
        CropImageView view = activity.cropView;
        RotatableBitmap shown = view.displayedBitmap;
        Bitmap source = activity.bitmap;
        if (source != null && shown.getRotation() % 360 != 0) {
            Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                    shown.getRotationMatrix(), true);
            activity.bitmap = rotated;
            view.setBaseBitmap(rotated);
            // The view no longer draws the unrotated bitmap.
            if (rotated != source) {
                source.recycle();
            }
        }
        activity.cropMode = true;
        activity.locked = false;
        activity.cropRunnable.run();
        activity.updateActionBar();
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
