package com.torvavio.view;

import android.app.AlertDialog;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for deleting the checked mosaics, after the user confirms
 */
public final class GalleryDeleteAction implements Action {
    final TabGalleryActivity activity;

    public GalleryDeleteAction(final TabGalleryActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_delete;
    }

    @Override
    public final void performAction() {
        // With nothing checked no dialog opens.
        if (this.activity.checkedStates == null) {
            return;
        }
        boolean anyChecked = false;
        for (final boolean tmpChecked : this.activity.checkedStates) {
            if (tmpChecked) {
                anyChecked = true;
                break;
            }
        }
        if (!anyChecked) {
            return;
        }

        // Both buttons go to dialogClickListener, which starts the delete task on positive.
        new AlertDialog.Builder(this.activity)
                .setMessage("Delete the selected mosaics?")
                .setPositiveButton(android.R.string.ok, this.activity.dialogClickListener)
                .setNegativeButton(android.R.string.cancel, this.activity.dialogClickListener)
                .show();
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
