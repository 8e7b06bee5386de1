package com.torvavio.view;

import android.view.View;

final class OneHandOnClickListener implements View.OnClickListener {
    final MosaicViewerOneHandActivity activity;

    OneHandOnClickListener(final MosaicViewerOneHandActivity theActivity) {
        this.activity = theActivity;
    }
    
    /**
     * Forwards every click, whichever view it came from, to shareImage.
     */
    @Override
    public final void onClick(final View view) {
        MosaicViewerOneHandActivity.shareImage(this.activity);
    }
}
