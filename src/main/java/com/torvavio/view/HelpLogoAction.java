package com.torvavio.view;

import com.torvavio.R;

/**
 * Custom action for dismissing help window
 */
public final class HelpLogoAction implements com.markupartist.android.widget.b {
    final HelpActivity activity;
    
    public HelpLogoAction(final HelpActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int b() {
        return R.drawable.logo_mini;
    }

    /**
     * The logo closes help in the same way as the cancel action.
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
