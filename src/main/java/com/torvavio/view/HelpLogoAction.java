/*
 * Action showing the small logo, with no label, that closes the HelpActivity it was built with.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for dismissing help window
 */
public final class HelpLogoAction implements Action {
    final HelpActivity activity;
    
    public HelpLogoAction(final HelpActivity theActivity) {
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
