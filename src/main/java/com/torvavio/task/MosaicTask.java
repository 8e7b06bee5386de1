package com.torvavio.task;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseController;
import com.torvavio.error.BitmapLoadException;
import com.torvavio.image.BitmapUtils;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.image.NearestNeighbor;
import com.torvavio.image.ScaleMode;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public final class MosaicTask extends AsyncTask {
    DatabaseController repository;
    Handler handler;

    public MosaicTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * Builds the mosaic so its longer side is 100 px per tile, keeping the source aspect ratio.
     */
    private void generateMosaic(String filePath, Context ctx) {

        // A dimension of 6 gives 22 tiles and a 2200 px longer side.
        int tileCount = AppCache.settings.getMosaicDimension() + 16;
        int mosaicWidth = 100 * tileCount;

        // After decoding, the longer side is rescaled to exactly 800 px. A 1600x1200 photo becomes
        // 800x600.
        Bitmap bitmap = BitmapUtils.decodeSampled(filePath, 800, 800, ScaleMode.FIT);

        int resizedWidth = 0, resizedHeight = 0;

        // resize maintaining aspect ratio
        if (bitmap.getWidth() > bitmap.getHeight()) {
            resizedWidth = 800;
            resizedHeight = (bitmap.getHeight() * 800) / bitmap.getWidth();
        } else {
            resizedHeight = 800;
            resizedWidth = (bitmap.getWidth() * 800) / bitmap.getHeight();
        }

        // Scale the bitmap to resized version.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);

        int srcWidth = scaled.getWidth();
        int srcHeight = scaled.getHeight();

        int destWidth = 0, destHeight = 0;

        // Mosaic image will have the same aspect ratio as the original
        if (srcWidth > srcHeight) {
            // For an 800x600 source and 2200 px, the mosaic is 2200x1650.
            destWidth = mosaicWidth;
            destHeight = (mosaicWidth * srcHeight) / srcWidth;
        } else {
            destHeight = mosaicWidth;
            destWidth = (mosaicWidth * srcWidth) / srcHeight;
        }

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        // getMemoryClass is in megabytes, so it is converted to bytes here.
        int cacheSize = am.getMemoryClass() * 1024 * 1024;
        // Assumes two bytes per pixel: 2200x1650 gives 7,260,000 bytes.
        int finalBitmapSize = 2 * destHeight * destWidth; // bytes

        // clear the cache if final bitmap is going to be at least 90% of the memory class
        if (finalBitmapSize >= cacheSize * 0.9) AppCache.bitmapCache.evictAll();

        // calculate how many rows and columns we'll need
        int cellWidth = Math.round(MosaicGenerator.tileWidth);
        int cellHeight = Math.round(MosaicGenerator.tileHeight);

        // pass the handler that will get progress updates to MosaicGenerator
        MosaicGenerator.setProgressHandler(handler);

        // Integer division drops the partial row and column. A cell size of zero would throw
        // ArithmeticException.
        int rowCount = destHeight / cellHeight;
        int colCount = destWidth / cellWidth;

        // These are already ints, so Math.round changes nothing. 800 / 22 gives 36, and the
        // rightmost 8 source columns are never sampled.
        int subWidth = Math.round(srcWidth / colCount);
        int subHeight = Math.round(srcHeight / rowCount);

        // The canvas must be set up before any renderTile call draws into it.
        MosaicGenerator.initCanvas(rowCount, colCount, cellWidth, cellHeight);

        // temporary pixel array to hold pixel info for this region of main bitmap
        int[] subPixels = new int[subWidth * subHeight];

        // get contentresolver now to avoid getting it multiple times in functions below
        ContentResolver cr = AppCache.getContext().getContentResolver();

        // for each row and col in the mosaic grid
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < colCount; c++) {
                // analyze this region of the main bitmap
                scaled.getPixels(subPixels, 0, subWidth, c * subWidth, r * subHeight, subWidth, subHeight);
                // subPixels is reused for every cell; its stride equals subWidth.
                float[] floatList = MosaicGenerator.averageColorVector(subPixels, subWidth, subHeight);
                // find nearest match(es)
                List results = MosaicGenerator.tileIndex.nearestNeighbors(floatList, 1, false);
                // if we have any results, render tile
                if (results != null && results.size() > 0)
                    renderTile(floatList, (Long) ((NearestNeighbor) results.get(0)).value, 0, Long.valueOf(0), cr);
            }
        }

        // The scaled copy is no longer needed once every cell has been sampled.
        scaled.recycle();

        System.gc();
    }

    /**
     * originalId 0 marks a first attempt. A nonzero value is the id of a tile that failed to load,
     * and the replacement photo is cached under that id.
     */
    private void renderTile(float[] match, Long tileId, int tries, Long originalId, ContentResolver cr) {
        try {
            // find this tile
            Bitmap photo = MosaicGenerator.loadThumbnail(tileId, cr);

            // if an exception wasn't thrown, keep on going
            if (photo == null) throw new BitmapLoadException();

            // this is an alt for a missing tile; store it in the cache
            if (originalId > 0) {
                AppCache.bitmapCache.put(originalId, photo);
            }

            // draw this tile
            MosaicGenerator.drawTile(photo);
        }
        catch (BitmapLoadException bex) {
            // Couldn't find the tile, so remove it from our data structures and try to find another tile. Blacklist
            // this photo.
            tries++;
            // Runs for every id that fails to load, before a replacement is searched.
            repository.deleteBaseImagesOfPhoto(tileId);
            AppCache.bitmapCache.remove(tileId);

            // Each retry asks for one more neighbour than the count of failures so far. The
            // recursion continues until a load succeeds or no neighbour is returned.
            List results = MosaicGenerator.tileIndex.nearestNeighbors(match, tries + 1, true);
            if (results != null && results.size() > 0) {
                // try to render this tile, preserving the id of the photo that should be returned
                renderTile(match, (Long) ((NearestNeighbor) results.get(0)).value, tries, tileId, cr);

                // Records the failed id only after the replacement attempt has returned.
                if (MosaicGenerator.tempImageIds != null) MosaicGenerator.tempImageIds.add(tileId);
            }

        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Expects the file path at index 0 and a Context at index 1.
        if (params == null || params.length == 0) {
            throw new InvalidParameterException("There is an error with the photo. Please try again.");
        }

        // Must be assigned before generateMosaic, because renderTile uses repository on a failed
        // load.
        repository = AppCache.getDatabase((Context) params[1]);
        // Starts a fresh list on every run, so failed ids from earlier runs are dropped.
        MosaicGenerator.tempImageIds = new ArrayList<Long>();
        generateMosaic((String) params[0], (Context) params[1]);

        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);

        // Cleanup starts only after the mosaic has finished.
        CacheCleanupTask cacheCleanupTask = new CacheCleanupTask(this);
        cacheCleanupTask.execute(new Integer[0]);
    }
}
