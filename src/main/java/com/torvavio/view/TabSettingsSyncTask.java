package com.torvavio.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torvavio.app.AppCache;
import com.torvavio.error.BitmapLoadException;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.model.MosaicData;
import com.torvavio.view.entity.FolderInfo;
import com.torvavio.view.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Background task that stores the settings tab's photo selection and the analysed thumbnails of
 * the selected folders. Dialog 0 is shown while it runs.
 */
public final class TabSettingsSyncTask extends AsyncTask<Object, Void, Void> {
    final TabSettingsActivity activity;

    public TabSettingsSyncTask(final TabSettingsActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    protected final Void doInBackground(final Object... params) {
        final List<Long> selectedBaseImages = new ArrayList<Long>();
        final List<Long> unselectedBaseImages = new ArrayList<Long>();
        
        // Null photo entries are skipped, so they end up in neither the selected nor the
        // unselected list.
        if (TabSettingsActivity.folders != null && TabSettingsActivity.folders.size() > 0) {
            for (final FolderInfo tmpFolder : TabSettingsActivity.folders) {
                if (tmpFolder.photos != null && tmpFolder.photos.size() > 0) {
                    for (final PhotoInfo tmpInfo : tmpFolder.photos) {
                        if (tmpInfo != null) {
                            if (tmpInfo.selected) {
                                selectedBaseImages.add(tmpInfo.id);
                            } else {
                                unselectedBaseImages.add(tmpInfo.id);
                            }
                        }
                    }
                }
            }
        }
        
        // The base images whose photos the folder scan did not meet are deleted by row id; each
        // cached bitmap is evicted under its imageId first, so later reads reload it.
        if (TabSettingsActivity.baseImages != null && TabSettingsActivity.baseImages.size() > 0) {
            final List<Long> baseImageIds = new ArrayList<Long>();
            
            for (final Map.Entry<String, MosaicData> baseImage : TabSettingsActivity.baseImages.entrySet()) {
                AppCache.bitmapCache.remove(Long.valueOf(baseImage.getValue().imageId));
                baseImageIds.add(baseImage.getValue().id);
            }
            
            TabSettingsActivity.repository.deleteBaseImages(baseImageIds);
        }
        
        if (TabSettingsActivity.newPhotoPaths != null && TabSettingsActivity.newPhotoPaths.size() > 0) {
            final int size = TabSettingsActivity.newPhotoPaths.size();
            int counter = 0;
            
            for (int index = 0; index < size; index++) {
                final MosaicData mosaicData = new MosaicData(TabSettingsActivity.newPhotoPaths.get(index));
                // newPhotoPaths and newPhotoIds are read in parallel by index, so
                // newPhotoIds must hold at least as many entries as newPhotoPaths.
                mosaicData.imageId = TabSettingsActivity.newPhotoIds.get(index);
                mosaicData.checked = 1;
                Bitmap thumbBitmap;
                
                // An image whose thumbnail fails to load is skipped. It is not saved and does not
                // advance the progress counter.
                try {
                    thumbBitmap = MosaicGenerator.loadThumbnail(mosaicData.imageId, this.activity.getContentResolver());
                    mosaicData.analyzeBitmap(thumbBitmap);
                } catch (final BitmapLoadException err) {
                    continue; // ignore this image
                }
                
                TabSettingsActivity.repository.saveBaseImage(mosaicData);
                
                // Progress counts saved images from zero. For example, after three saves the bar
                // shows 2.
                this.activity.progressDialog.setProgress(counter);
                counter++;
            } 
            // stored once: a later save must not store these photos again
            TabSettingsActivity.newPhotoPaths.clear();
            TabSettingsActivity.newPhotoIds.clear();
        }
        
        // update selected and deselected base images, after the new ones are stored, so a new
        // photo deselected before saving keeps its flag 0
        TabSettingsActivity.repository.updateBaseImages(true, selectedBaseImages);
        TabSettingsActivity.repository.updateBaseImages(false, unselectedBaseImages);
        
        // the settings are saved now
        TabSettingsActivity.settingsChanged = false;
        
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Dialog id 0 must match the id removed in onPostExecute.
        this.activity.showDialog(0);
        // Set up here, on the UI thread. A determinate bar needs a known total. With no new
        // photos there is no total, so the dialog spins instead.
        if (TabSettingsActivity.newPhotoIds != null && TabSettingsActivity.newPhotoIds.size() > 0) {
            this.activity.progressDialog.setIndeterminate(false);
            this.activity.progressDialog.setMax(TabSettingsActivity.newPhotoIds.size());
        } else {
            this.activity.progressDialog.setIndeterminate(true);
        }
    }

    @Override
    protected final void onPostExecute(final Void result) {
        this.activity.removeDialog(0);
        super.onPostExecute(result);
    }
}
