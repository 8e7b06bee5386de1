package com.torvavio.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs a job on the current (worker) thread, then dismisses the progress dialog on the handler's
 * thread. If the activity is destroyed first, the dialog is dismissed at once.
 */
final class ProgressTask implements Runnable {
    private final MonitoredActivity activity;
    private final Runnable job;
    private final ProgressDialog dialog;
    private final Handler handler;

    /**
     * Removes the listener and closes the dialog; safe to run twice.
     */
    private final Runnable finishDialog = new Runnable() {
        @Override
        public void run() {
            activity.removeCropListener(listener);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    private final CropListener listener = new DefaultCropListener() {
        @Override
        public void onCropEnd() {
            // The activity is going away: close the dialog now, not when the job ends.
            finishDialog.run();
        }
    };

    // Created on the UI thread, so the listener is added there.
    ProgressTask(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
        this.activity = activity;
        this.job = job;
        this.dialog = dialog;
        this.handler = handler;
        activity.addCropListener(listener);
    }

    @Override
    public final void run() {
        try {
            job.run();
        } finally {
            handler.post(finishDialog);
        }
    }
}
