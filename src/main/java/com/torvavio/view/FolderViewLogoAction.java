package com.torvavio.view;

import com.torvavio.R;

/**
 * Custom action for dismissing the folder view
 */
public final class FolderViewLogoAction implements com.markupartist.android.widget.b {
    final FolderViewActivity activity;
    
    public FolderViewLogoAction(final FolderViewActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int b() {
        return R.drawable.logo_mini;
    }

    /**
     * The logo works like cancel. It closes the view and drops unsaved selection changes.
     */
    @Override
    public final void c() {
        this.activity.finish();
    }

    @Override
    public final String a() {
        return null;
    }
}
