package com.torvavio.view;

import com.torvavio.R;

/**
 * Custom action for dismissing the folder view
 */
public final class FolderViewCancelAction implements com.markupartist.android.widget.b {
    final FolderViewActivity activity;
    
    public FolderViewCancelAction(final FolderViewActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int b() {
        return R.drawable.icon_cancel_dark;
    }

    /**
     * Closes without copying selectedStates back, so toggles made in the folder view are dropped.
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
