package com.torvavio.crop;

/**
 * The job startCrop runs with progress: shows the activity's bitmap on the UI thread and, in crop
 * mode, adds the crop box. Construction (on the UI thread) starts rotate mode: the box is locked
 * until SaveRotatedAction enters crop mode.
 */
final class CropTask implements Runnable {
    final CropImage activity;

    CropTask(CropImage activity) {
        this.activity = activity;
        activity.locked = !activity.cropMode;
    }

    @Override
    public final void run() {
        // Posted through the activity's handler, so the view is touched only on the UI thread;
        // ProgressTask's dismissal is posted after this and runs after it.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                CropImageView view = activity.cropView;
                // startCrop normally set it already; a rotation made since then is kept.
                if (view.displayedBitmap.getBitmap() != activity.bitmap) {
                    view.setBaseBitmap(activity.bitmap);
                }
                if (activity.cropMode && view.highlights.isEmpty()) {
                    activity.cropRunnable.run();
                }
            }
        });
    }
}
