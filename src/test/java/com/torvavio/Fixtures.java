package com.torvavio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.torvavio.host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helpers: mounted storage with a media provider, photo files, and waiting for the app's threads. */
public final class Fixtures {
    private Fixtures() {
    }

    /**
     * Mounts external storage and registers the media provider stand-in (empty). Decodes one image
     * on the main thread first: the native decoder aborts the JVM when a test's first decode runs
     * on a pool thread.
     */
    public static void mountMedia() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.reset();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(
                writeJpeg(storageFile("warmup.jpg"), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
    }

    /** A file under external storage, its folders made. */
    public static File storageFile(String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes a bitmap as a JPEG. */
    public static File writeJpeg(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A bitmap of four quadrants: red, green (top), blue, yellow (bottom). */
    public static Bitmap quadrants(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            canvas.drawRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2, paint);
        }
        return bitmap;
    }

    /** Writes a solid-colour JPEG under external storage and adds it to the media provider; returns its media id. */
    public static long addPhoto(String relativePath, int width, int height, int color, long dateAdded)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return MediaStoreProvider.add(writeJpeg(storageFile(relativePath), bitmap), dateAdded);
    }

    /** Lets background threads run and the main looper idle until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background threads and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
