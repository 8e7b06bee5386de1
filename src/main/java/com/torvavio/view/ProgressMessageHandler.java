package com.torvavio.view;

import android.os.Handler;
import android.os.Message;

import java.security.InvalidParameterException;

final class ProgressMessageHandler extends Handler {
    final MosaicViewerProgressActivity activity;
    
    ProgressMessageHandler(final MosaicViewerProgressActivity theActivity) {
        super();
        this.activity = theActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // A null message is rejected up front, so the switch never dereferences it.
        if (msg == null) {
            throw new InvalidParameterException("msg cannot be null");
        }

        // Only doneWhat starts the mosaic build. Every other code is treated as a status update with
        // its payload in obj.
        switch(msg.what) {
            case MosaicViewerProgressActivity.doneWhat:
                MosaicViewerProgressActivity.startMosaicTask(this.activity, this, this.activity.imagePath);
            break;
            default:
                // create mosaic status messaging
                this.activity.onProgressUpdate(msg.obj);
            break;
        }
        
        super.handleMessage(msg);
    }
}
