package com.torvavio.view;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.torvavio.app.AppCache;
import com.torvavio.image.MosaicGenerator;

/**
 * Deletes the checked mosaics in the background.
 */
public final class TabGalleryDeleteTask extends AsyncTask<Integer, Void, Void> {
    final TabGalleryActivity activity;

    public TabGalleryDeleteTask(final TabGalleryActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    protected final Void doInBackground(final Integer... params) {
        // Missing or empty params give a total of 0.
        final int totalCount = params != null && params.length > 0 ? params[0] : 0;
        final ContentResolver cr = this.activity.getContentResolver();
        int counter = 0;
        
        // ensure progress bar total is the same as the number of selected mosaics
        this.activity.progressDialog.setMax(totalCount);
        
        // checkedStates, mosaicIds and mosaicPaths are read in parallel by index, so they must
        // all be the same length.
        for (int i = 0; i < this.activity.checkedStates.length; i++) {
            if (this.activity.checkedStates[i]) {
                // remove the bitmap from cache first
                AppCache.bitmapCache.remove(Long.valueOf(this.activity.mosaicIds[i]));
                // delete the file
                MosaicGenerator.deleteFile(this.activity.mosaicPaths[i]);
                // delete the mosaic from MediaStore
                cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    "_ID=?", new String[] { String.valueOf(this.activity.mosaicIds[i]) });
                
                // Progress counts deletions from zero. For example, after the last of 4 deletions
                // the bar shows 3.
                this.activity.progressDialog.setProgress(counter);
                counter++;
            }
        }

        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Dialog id 999 must match the id removed in onPostExecute.
        this.activity.showDialog(999);
    }

    @Override
    protected final void onPostExecute(final Void result) {
        this.activity.removeDialog(999);
        // after removing the photos, reload the gallery
        this.activity.loadGallery();
        
        super.onPostExecute(result);
    }
}
