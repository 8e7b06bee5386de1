/*
 * Action with the dark cancel icon and no label that closes the FolderViewActivity without copying
 * its selection onto the folder's photos.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for dismissing the folder view
 */
public final class FolderViewCancelAction implements Action {
    final FolderViewActivity activity;
    
    public FolderViewCancelAction(final FolderViewActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_cancel_dark;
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
