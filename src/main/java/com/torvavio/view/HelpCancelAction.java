/*
 * Action with the light cancel icon and no label that closes the HelpActivity it was built with.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for dismissing help window
 */
public final class HelpCancelAction implements Action {
    final HelpActivity activity;
    
    public HelpCancelAction(final HelpActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_cancel_light;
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
