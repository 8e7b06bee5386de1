/*
 * Robolectric tests for the two mosaic viewers, the pinch viewer and the one-hand viewer, opened
 * on a 400 by 300 JPEG stored under Mosaicture/MosaicsLite and passed through the imagePath extra.
 * They check the shown bitmap, sharing through a chooser, the home button, EXIF rotation, zoom
 * limits, panning bounds, spring-back and reset, and closing on a file that cannot be decoded.
 * shot() draws the view into a bitmap and samples two points, so a test compares what is on screen
 * before and after a gesture. touch() sends single-pointer events, and fingers() builds
 * multi-pointer ones for pinching.
 */
package com.torvavio.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.host.MediaStoreProvider;
import com.torvavio.zoom.ImageZoomViewTouch;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private File file;

    @Before
    public void setUp() throws Exception {
        Fixtures.mountMedia();
        Bitmap photo = Fixtures.quadrants(400, 300);
        file = Fixtures.writeJpeg(Fixtures.storageFile("Mosaicture/MosaicsLite/IMG_1.jpg"), photo);
    }

    @After
    public void tearDown() {
        MediaStoreProvider.reset();
    }

    /**
     * Reads the file field at call time, so a test can point it at a different file before opening
     * a viewer.
     */
    private Intent intent() {
        return new Intent().putExtra("imagePath", file.getPath());
    }

    private <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent()).setup().get();
        Fixtures.settle(50);
        return activity;
    }

    private void sharedBy(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share is an ACTION_SEND wrapped in a chooser, and its stream is the file URI of the
        // opened image.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pinchViewerShowsSharesAndGoesHome() {
        MosaicViewerPinchActivity viewer = open(MosaicViewerPinchActivity.class);
        ImageZoomViewTouch image = viewer.findViewById(R.id.imageView);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap is shown at its full 400 by 300 size, not scaled down.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        ViewGroup bar = viewer.findViewById(R.id.actionbarViewer);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        sharedBy(viewer);
        bar.getChildAt(0).performClick();
        assertEquals(MosaictureActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    private static int[] shot(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so a sample of 0 means nothing was
        // drawn at that point.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        // Samples a point near the left edge, 20 px above the middle, and a point a quarter of the
        // way across the top strip.
        return new int[] {b.getPixel(5, b.getHeight() / 2 - 20), b.getPixel(b.getWidth() / 4, 5)};
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void oneHandViewerPansResetsAndShares() {
        MosaicViewerOneHandActivity viewer = open(MosaicViewerOneHandActivity.class);
        View zoom = viewer.findViewById(R.id.zoomview);
        int h = zoom.getHeight();
        int[] start = shot(zoom);
        // At first the left sample shows the image, while the top sample is empty, above the
        // fitted image.
        assertArrayEquals(new int[] {Color.RED, 0}, start);
        // A long press, then a drag up from the middle to a quarter of the height, enlarges the
        // image until it covers the top sample.
        longPressDrag(zoom, h / 2, h / 4);
        assertEquals(Color.RED, shot(zoom)[1]);
        touch(zoom, MotionEvent.ACTION_DOWN, 100, h / 2);
        touch(zoom, MotionEvent.ACTION_MOVE, 300, h / 2);
        // A plain drag of 200 px to the right moves the image off the left sample.
        assertEquals(0, shot(zoom)[0]);
        // Menu item 0 brings the view back to exactly its starting state.
        shadowOf(viewer).clickMenuItem(0);
        assertArrayEquals(start, shot(zoom));
        viewer.findViewById(R.id.btnShare).performClick();
        sharedBy(viewer);
    }

    private static void longPressDrag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2, fromY);
        // 600 ms is longer than the platform's default long-press timeout of 500 ms, so the
        // following move counts as a drag after a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2, toY);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2, toY);
    }

    private static void fingers(View view, int action, float... xy) {
        // xy holds one x, y pair per finger, and finger i gets pointer id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        // Builds the event with no meta or button state, a precision of 1 and the touchscreen as
        // source.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    // a viewer on a file that cannot be decoded closes without a crash
    @Test
    public void viewersOnAnUnreadableFileCloseCleanly() {
        // This file does not exist, so both viewers must get through setup and destroy without
        // throwing.
        file = new File(file.getParent(), "missing.jpg");
        Robolectric.buildActivity(MosaicViewerPinchActivity.class, intent()).setup().destroy();
        Robolectric.buildActivity(MosaicViewerOneHandActivity.class, intent()).setup().destroy();
    }

    @Test
    public void pinchViewerTurnsByExifZoomsAndPansInsideTheView() throws Exception {
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 means the image must be turned 90 degrees clockwise to be upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        MosaicViewerPinchActivity viewer = open(MosaicViewerPinchActivity.class);
        ImageZoomViewTouch image = viewer.findViewById(R.id.imageView);
        RectF shown = new RectF(0, 0, 400, 300);
        image.getImageMatrix().mapRect(shown);
        // The mapped bounds have an aspect of 300 / 400 = 0.75, so the image is drawn turned on
        // its side.
        assertEquals(0.75f, shown.width() / shown.height(), 0.01f);
        fingers(image, MotionEvent.ACTION_DOWN, 60, 200);
        fingers(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200);
        fingers(image, MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
        // Spreading the fingers from 200 px apart to 480 px apart reads a scale of 2.
        fingers(image, MotionEvent.ACTION_MOVE, -80, 200, 400, 200);
        assertEquals(2f, image.getScale(), 0.01f);
        // An extreme spread to 3000 px apart still stops at a scale of 4.
        fingers(image, MotionEvent.ACTION_MOVE, -1000, 200, 2000, 200);
        fingers(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -1000, 200, 2000, 200);
        fingers(image, MotionEvent.ACTION_UP, -1000, 200);
        assertEquals(4f, image.getScale(), 0.01f);
        fingers(image, MotionEvent.ACTION_DOWN, 100, 200);
        fingers(image, MotionEvent.ACTION_MOVE, 150, 200);
        // A drag of 1400 px to the right would push the image's left edge into the view, but the
        // edge stays at 0.
        fingers(image, MotionEvent.ACTION_MOVE, 1500, 200);
        shown.set(0, 0, 400, 300);
        image.getImageMatrix().mapRect(shown);
        assertEquals(0f, shown.left, 0.5f);
    }

    @Test
    public void oneHandDragSpringsBackAndZoomStopsAtFit() {
        View zoom = open(MosaicViewerOneHandActivity.class).findViewById(R.id.zoomview);
        int[] start = shot(zoom);
        touch(zoom, MotionEvent.ACTION_DOWN, 100, 200);
        touch(zoom, MotionEvent.ACTION_MOVE, 300, 200);
        assertEquals(0, shot(zoom)[0]);
        touch(zoom, MotionEvent.ACTION_UP, 300, 200);
        // Three seconds of idle time let the spring-back after release finish, which restores the
        // start picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(start, shot(zoom));
        // A long-press drag downward cannot shrink the image below its fitted size, so the picture
        // stays as it started.
        longPressDrag(zoom, 100, 400);
        assertArrayEquals(start, shot(zoom));
    }
}
