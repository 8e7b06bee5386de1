/*
 * Builds a photo mosaic in static state. initCanvas sizes an RGB_565 bitmap for a grid of tiles,
 * drawTile places each tile in row-major order and reports percent progress to the handler, and
 * the last tile triggers saveMosaic, which stamps a watermark, writes a JPEG and starts a media
 * scan. All state is static, so only one mosaic can be under construction at a time, and
 * setProgressHandler and initCanvas must run before the first drawTile. Helpers load tile
 * thumbnails through AppCache's bitmap cache, create timestamped image files, and reduce a pixel
 * array to nine per-cell average colours, as ColorCell objects or as a 27-float vector matching
 * KdTree's 27 axes.
 */
package com.torvavio.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.error.BitmapLoadException;
import com.torvavio.model.ColorCell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MosaicGenerator {
    private static Canvas canvas = null;
    /**
     * Set by initCanvas; drawTile refuses to run until it is true.
     */
    private static boolean canvasReady = false;
    private static int drawnTiles = 0;
    private static int horizontalTiles = 0;
    /**
     * Percent reported by the previous drawTile, so a message goes out only when the integer
     * percent changes.
     */
    private static int lastPercent = 0;
    private static Bitmap mosaicBitmap = null;
    /**
     * Path of the saved mosaic, or null when writing failed; sent with each progress message.
     */
    private static String outputPath = null;
    private static int percent = 0;
    private static Handler progressHandler = null;
    public static float scale = 1.0f;
    /**
     * loadThumbnail crops to these sizes, and initCanvas overwrites them.
     */
    public static float tileHeight = 36.0f;
    public static ManhattanDistance tileIndex = null;
    public static float tileWidth = 36.0f;
    /**
     * Ids whose cached thumbnails are evicted from AppCache.bitmapCache once the mosaic is saved.
     */
    public static List<Long> tempImageIds;
    private static int verticalTiles;
    /**
     * Cleared at the end of saveMosaic.
     */
    public static boolean generating = false;

    /**
     * Returns the cached thumbnail for imageId, or fetches the MediaStore micro thumbnail and
     * crops it to tileWidth by tileHeight, trying up to five times and throwing
     * BitmapLoadException when none succeeds; a successful load is cached under the id.
     */
    public static Bitmap loadThumbnail(long imageId, ContentResolver resolver) throws BitmapLoadException {
        Bitmap thumbnail = AppCache.bitmapCache.get(Long.valueOf(imageId));
        if (thumbnail == null) {
            int attempts = 0;
            do {
                try {
                    thumbnail = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, Math.round(tileWidth), Math.round(tileHeight));
                } catch (Exception e) {
                    // ignored, the load is tried again
                }
                attempts++;
                if (thumbnail != null) {
                    AppCache.bitmapCache.put(Long.valueOf(imageId), thumbnail);
                    return thumbnail;
                }
            } while (attempts != 5);
            throw new BitmapLoadException();
        }
        return thumbnail;
    }

    public static File newPhotoFile() {
        return createImageFile(false);
    }

    /**
     * Names the file IMG_, a yyyyMMdd_HHmmss timestamp and an underscore, followed by the unique
     * part File.createTempFile adds and .jpg, in Temp or MosaicturePhotos under the storage root;
     * creates the folder when absent and returns null if the file cannot be created.
     */
    private static File createImageFile(boolean tempFile) {
        File imageFile;
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File folder = new File(AppCache.getStorageRoot() + (tempFile ? "/Temp" : "/MosaicturePhotos"));
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }
            imageFile = File.createTempFile(imageFileName, ".jpg", folder);
        } catch (IOException e) {
            e.printStackTrace();
            imageFile = null;
        }
        return imageFile;
    }

    /** Averages the colour of each cell of a 3x3 grid laid over the pixels. */
    public static ArrayList averageColors(int[] pixels, int imageWidth, int imageHeight) {
        ArrayList colors = new ArrayList();
        int cellCount = 3 * 3;
        // Each cell reads a block of pixels.length / 9 entries starting at i times that step, at
        // offset + x*h + y; e.g. a 9x9 image gives 81 pixels, step 9 and w = h = 3, so cell 4
        // reads entries 36 to 44.
        int step = pixels.length / cellCount;
        int w = imageWidth / 3;
        int h = imageHeight / 3;
        int offset = 0;
        for (int i = 0; i < cellCount; i++) {
            int r = 0;
            int g = 0;
            int b = 0;
            int count = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = pixels[(x * h) + y + offset];
                    // Red, green and blue are unpacked from an ARGB int; alpha is ignored.
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    count++;
                }
            }
            ColorCell cell = new ColorCell();
            // Averages truncate; a width or height under 3 leaves count at 0, and this division
            // throws ArithmeticException.
            cell.red = r / count;
            cell.green = g / count;
            cell.blue = b / count;
            colors.add(cell);
            offset += step;
        }
        return colors;
    }

    /**
     * Resets the tile counter and allocates the whole mosaic as one bitmap; e.g. 30 rows and 20
     * columns of 36-pixel tiles give a bitmap 720 wide and 1080 high.
     */
    public static void initCanvas(int canvasVerticalTilesQuantity, int canvasHorizontalTilesQuantity, float newTileWidth, float newTileHeight) {
        Log.d("MosaicGenerationDebug", "Canvas Initialized: canvasVerticalTilesQuantity=" + String.valueOf(canvasVerticalTilesQuantity) + ", canvasHorizontalTilesQuantity=" + String.valueOf(canvasHorizontalTilesQuantity));
        drawnTiles = 0;
        verticalTiles = canvasVerticalTilesQuantity;
        horizontalTiles = canvasHorizontalTilesQuantity;
        tileWidth = newTileWidth;
        tileHeight = newTileHeight;
        mosaicBitmap = Bitmap.createBitmap(Math.round(((float) horizontalTiles) * tileWidth), Math.round(((float) verticalTiles) * tileHeight), Bitmap.Config.RGB_565);
        canvas = new Canvas(mosaicBitmap);
        canvasReady = true;
    }

    /**
     * Tiles fill each row left to right, then move down: with 20 columns, zero-based tile 23 lands
     * in column 3, row 1, at (108, 36) for 36-pixel tiles.
     */
    public static void drawTile(Bitmap image) {
        if (!canvasReady) {
            throw new InvalidParameterException("The canvas should be initialized first.");
        }
        canvas.drawBitmap(image, ((float) (drawnTiles % horizontalTiles)) * tileWidth, ((float) Math.round(drawnTiles / horizontalTiles)) * tileHeight, null);
        drawnTiles++;
        // Saving comes before the progress message so that the 100 percent message already carries
        // outputPath.
        if (drawnTiles == horizontalTiles * verticalTiles) {
            saveMosaic();
        }
        // Integer percent; with 200 tiles the first tile gives 0 and the second 1.
        percent = (drawnTiles * 100) / (horizontalTiles * verticalTiles);
        if (percent != lastPercent) {
            Message msg = progressHandler.obtainMessage();
            // Message what 1 carries a Bundle with percent and imagePath keys.
            msg.what = 1;
            Bundle b = new Bundle();
            b.putInt("percent", percent);
            b.putString("imagePath", outputPath);
            msg.obj = b;
            progressHandler.sendMessage(msg);
        }
        lastPercent = percent;
    }

    public static void setProgressHandler(Handler handler) {
        progressHandler = handler;
    }

    /**
     * Missing files are ignored.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new file in Temp and returns that file; a
     * write error is only logged, so the file may be empty or partly written.
     */
    public static File saveTempBitmap(Bitmap originalImage) {
        File src = createImageFile(true);
        try {
            FileOutputStream out = new FileOutputStream(src);
            originalImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Runs once the last tile is drawn: it checks the resources and drawing state, stamps the
     * watermark and writes the JPEG under MosaicsLite. On success it also starts a media scan and
     * bumps the mosaic count. In every case it then drops the canvas, publishes outputPath and
     * evicts the temporary thumbnails.
     */
    private static void saveMosaic() {
        File dir;
        String path = AppCache.getStorageRoot() + "/MosaicsLite/IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        Resources res = AppCache.getContext().getResources();
        if (res == null) {
            throw new InvalidParameterException("res cannot be null.");
        } else if (mosaicBitmap == null) {
            throw new InvalidParameterException("bitmap cannot be null");
        } else if (canvas == null) {
            throw new InvalidParameterException("canvas cannot be null");
        } else {
            int mosaicHeight = mosaicBitmap.getHeight();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            Bitmap watermark = BitmapFactory.decodeResource(res, R.drawable.watermark);
            // Scales the watermark to a quarter of the mosaic height; e.g. a 1080-pixel mosaic and
            // a 90-pixel watermark give a factor of 3 and a 270-pixel stamp.
            float proportion = (float) ((((float) mosaicHeight) * 0.25d) / ((float) watermark.getHeight()));
            Matrix transforms = new Matrix();
            transforms.postScale(proportion, proportion);
            // The rectangle is mapped through the scale to learn the drawn height, which then
            // shifts the stamp down so its bottom meets the mosaic's bottom edge at x 0.
            RectF newSize = new RectF(0.0f, 0.0f, (float) watermark.getWidth(), (float) watermark.getHeight());
            transforms.mapRect(newSize);
            transforms.postTranslate(0.0f, ((float) mosaicHeight) - newSize.height());
            canvas.drawBitmap(watermark, transforms, paint);
            watermark.recycle();
            // A path whose only slash is the leading one is rejected, since its parent directory
            // would be empty.
            if (mosaicBitmap == null || path == null || path.length() == 0 || path.lastIndexOf("/") == 0) {
                throw new InvalidParameterException("The parameter bitmap and path cannot be null.");
            }
            try {
                dir = new File(path.substring(0, path.lastIndexOf("/")));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(path);
                FileOutputStream out = new FileOutputStream(file);
                mosaicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                mosaicBitmap.recycle();
                Context applicationContext = AppCache.getContext();
                // The listener's scanner field is set before connect because
                // onMediaScannerConnected uses it to start the scan.
                MediaScanListener mediaScanListener = new MediaScanListener(path);
                mediaScanListener.scanner = new MediaScannerConnection(applicationContext, mediaScanListener);
                mediaScanListener.scanner.connect();
                // Counted only when the file was written without an IOException.
                AppCache.settings.incrementMosaicCount();
            } catch (IOException e) {
                e.printStackTrace();
                // An unwritten mosaic is not counted and publishes no path.
                path = null;
            }
            mosaicBitmap.recycle();
            canvas = null;
            outputPath = path;
            // Thumbnails loaded for this mosaic are dropped from the shared cache.
            if (tempImageIds != null && tempImageIds.size() > 0) {
                for (Long currId : tempImageIds) {
                    AppCache.bitmapCache.remove(currId);
                }
            }
            generating = false;
        }
    }

    /**
     * Walks the cells as averageColors does, but stores red, green and blue of cell i at 3i, 3i+1
     * and 3i+2; e.g. cell 4 fills 12 to 14.
     */
    public static float[] averageColorVector(int[] pixels, int imageWidth, int imageHeight) {
        float[] colors = new float[27];
        int cellCount = 3 * 3;
        int offset = 0;
        for (int i = 0; i < cellCount; i++) {
            int r = 0;
            int g = 0;
            int b = 0;
            int count = 0;
            for (int y = 0; y < imageHeight / 3; y++) {
                for (int x = 0; x < imageWidth / 3; x++) {
                    int c = pixels[(x * (imageHeight / 3)) + y + offset];
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    count++;
                }
            }
            colors[i * 3] = (float) (r / count);
            colors[(i * 3) + 1] = (float) (g / count);
            colors[(i * 3) + 2] = (float) (b / count);
            offset += pixels.length / cellCount;
        }
        return colors;
    }
}
