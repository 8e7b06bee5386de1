package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for switching the gallery to edit mode
 */
public final class TabGalleryEditAction implements Action {
    final TabGalleryActivity activity;
    
    public TabGalleryEditAction(final TabGalleryActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final int getDrawable() {
        return R.drawable.icon_edit;
    }

    @Override
    public final void performAction() {
        // The select mode is set first, so updateActionBar and the redraw already see edit mode. The
        // gallery must be hosted in MosaictureActivity or the cast throws.
        this.activity.mode = TabGalleryActivity.modeSelect;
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
