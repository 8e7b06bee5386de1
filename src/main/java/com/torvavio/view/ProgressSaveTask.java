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
        // Queries the selected base images (checked 1) for the tile index off the UI thread.
        // Nothing needs updating on completion.
        final MosaicData filter = new MosaicData();
        filter.checked = 1;
        this.activity.repository.queryBaseImage(filter, true);
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) { }
}
