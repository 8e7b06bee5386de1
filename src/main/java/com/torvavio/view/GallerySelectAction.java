package com.torvavio.view;

import android.content.Context;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

import java.util.Arrays;

/**
 * Custom action for leaving select mode, the reverse of TabGalleryEditAction
 */
public final class GallerySelectAction implements Action {
    final TabGalleryActivity activity;

    /** The caller passes the gallery twice; the context needs nothing beyond the activity. */
    public GallerySelectAction(final TabGalleryActivity theActivity, final Context context) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_done_dark;
    }

    @Override
    public final void performAction() {
        // The default mode and cleared checks come first, so updateActionBar and the redraw see the
        // default mode. The gallery must be hosted in MosaictureActivity or the cast throws.
        this.activity.mode = TabGalleryActivity.modeDefault;
        if (this.activity.checkedStates != null) {
            Arrays.fill(this.activity.checkedStates, false);
        }
        ((MosaictureActivity)this.activity.getParent()).updateActionBar();

        if (this.activity.galleryAdapter != null) {
            this.activity.galleryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
