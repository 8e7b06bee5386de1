package com.torvavio.view;

import android.os.AsyncTask;

import com.torvavio.model.MosaicData;

public final class ProgressSaveTask extends AsyncTask<Object, Object, Object> {
    final MosaicViewerProgressActivity activity;
    
    public ProgressSaveTask(final MosaicViewerProgressActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        // Saves a fresh MosaicData with grid size 1 off the UI thread. Nothing needs updating on
        // completion.
        final MosaicData totalImage = new MosaicData();
        totalImage.gridSize = 1;
        this.activity.progressListener.queryBaseImage(totalImage, true);
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) { }
}
