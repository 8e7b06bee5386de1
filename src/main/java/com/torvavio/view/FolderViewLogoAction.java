/*
 * Action showing the small logo. Like the cancel action, it closes the FolderViewActivity and
 * copies no selection onto the folder's photos.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for dismissing the folder view
 */
public final class FolderViewLogoAction implements Action {
    final FolderViewActivity activity;
    
    public FolderViewLogoAction(final FolderViewActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.logo_mini;
    }

    @Override
    public final void performAction() {
        this.activity.finish();
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
