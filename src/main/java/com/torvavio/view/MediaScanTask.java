/*
 * Scans the device image library in the background and turns it into base images. Before the scan
 * it shows a toast and sets BaseApp's scanning flag, which FolderViewDoneAction and
 * TabSettingsSaveAction check so they refuse to run. Each image whose path lacks Mosaicture has
 * its thumbnail loaded and analysed into a checked MosaicData, and progress goes to the activity's
 * progress bar. Afterwards the list is saved, the first run is marked done, the bar is hidden and
 * the flag is cleared.
 */
package com.torvavio.view;

import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseController;
import com.torvavio.error.BitmapLoadException;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.model.MosaicData;

import java.util.ArrayList;
import java.util.List;

public final class MediaScanTask extends AsyncTask<Object, Integer, Void> {
    final MosaictureActivity activity;
    
    public MediaScanTask(final MosaictureActivity theActivity) {
        this.activity = theActivity;
    }
    
    /**
     * All base images are gathered in memory and written in one save at the end. A cursor failure
     * midway still saves whatever was gathered.
     */
    private Void scanLibrary() {
        final List<MosaicData> baseImages = new ArrayList<MosaicData>();
        final DatabaseController controller = AppCache.getDatabase(this.activity.getApplicationContext());
        
        try {          
            // Only the file path and row id are read. The path builds the MosaicData and the id
            // loads the thumbnail.
            final String[] projection = new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
            // The LIKE pattern %Mosaicture% matches that text anywhere in the path, and those rows
            // are left out.
            final String selection = MediaStore.Images.Media.DATA + " not like ? ";
            final String[] selectionArgs = new String[] { "%Mosaicture%" };
            // Sorting by row id keeps the order of the scan the same from run to run.
            final String sortOrder = MediaStore.Images.ImageColumns._ID;
            
            // managedQuery ties the cursor to the activity's lifecycle, which is why stale or
            // invalid cursor states are caught below.
            final Cursor imageCursor = this.activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                projection, selection, selectionArgs, sortOrder);
            
            final int imageCount = imageCursor.getCount();
            int prevProgress = 0;
            
            // With zero images the loop never runs, so the percentage below never divides by zero.
            for (int counter = 0; counter < imageCount; counter++) {
                imageCursor.moveToPosition(counter);
                
                final int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                final int idColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);  
                final BitmapFactory.Options options = new BitmapFactory.Options();
    
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                
                final String imagePath = imageCursor.getString(dataColumnIndex);
                final long imageId = imageCursor.getLong(idColumnIndex);
                Bitmap thumbBitmap;
                
                // A failed thumbnail skips the image along with its progress step; a later image
                // still moves the bar.
                try {
                    thumbBitmap = MosaicGenerator.loadThumbnail(imageId, this.activity.getContentResolver());                   
                } catch (final BitmapLoadException err) {
                    // use the next image instead
                    continue;
                }
                
                final MosaicData mosaicData = new MosaicData(imagePath);
                // Scanned images start checked (1), the flag ProgressSaveTask filters on.
                mosaicData.checked = 1;
                mosaicData.imageId = imageId;
                
                mosaicData.analyzeBitmap(thumbBitmap);
                baseImages.add(mosaicData);
                
                // update the progress bar to reflect how long user will have to wait
                final int currentProgress = (counter * 100)/imageCount;
                // Example with 250 images: counters 0 to 2 give 0 and publish nothing, counter 3
                // gives 300/250 = 1 and publishes 2, and the last counter, 249, gives 99 and
                // publishes 100.
                if (currentProgress != prevProgress) {
                    this.publishProgress(currentProgress+1);
                    prevProgress = currentProgress;
                }
            }
        } catch (final StaleDataException err) {
            // the cursor data went stale
        } catch (final IllegalStateException err) {
            // the cursor is in an invalid state
        }

        // Without a controller nothing is saved and the first run is not marked done.
        if (controller != null) {    
            // save the scanned images
            controller.saveBaseImages(baseImages);
            // The first run is marked done only after the save, never ahead of the stored data.
            AppCache.settings.markFirstTimeRunDone();
        }
        
        return null;
    }

    @Override
    protected final Void doInBackground(final Object... params) {
        return this.scanLibrary();
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ToastHelper.show(this.activity.getApplicationContext(), 
            this.activity.getApplicationContext().getString(R.string.scanning_photo_library), MessageLevel.INFO);
        // Set before the scan starts, so save and done actions wait while base images are being
        // written.
        BaseApp.setScanning(Boolean.valueOf(true));
    }
    
    @Override
    protected final void onProgressUpdate(final Integer... values) {
        // values[0] runs from 2 up to 100, as published by scanLibrary.
        this.activity.progressBar.setProgress(values[0].intValue());
    }

    @Override
    protected final void onPostExecute(final Void result) {
        ToastHelper.show(this.activity.getApplicationContext(), 
            this.activity.getString(R.string.scan_library_completed), MessageLevel.INFO);
        this.activity.progressBar.setVisibility(View.GONE);
        BaseApp.setScanning(Boolean.valueOf(false));
    }
}
