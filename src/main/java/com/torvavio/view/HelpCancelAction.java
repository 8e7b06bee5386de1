package com.torvavio.view;

import com.torvavio.R;

/**
 * Custom action for dismissing help window
 */
public final class HelpCancelAction implements com.markupartist.android.widget.b {
    final HelpActivity activity;
    
    public HelpCancelAction(final HelpActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int b() {
        return R.drawable.icon_cancel_light;
    }

    /**
     * Only closes the help activity. There is no state to keep.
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
