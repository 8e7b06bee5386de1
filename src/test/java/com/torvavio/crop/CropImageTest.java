/*
 * Drives the crop activity under Robolectric on a 1200×900 four-colour JPEG started with a
 * maxImageSize of 800. The tests press its action-bar buttons by index and touch its crop view
 * directly. They check rotate and crop modes, the on-screen box and its hit codes, the saved crop
 * file returned in the result intent, and the error path for a file that can't be read. setUp
 * first resets the static actionBar and titleBar fields, which outlive any one activity instance.
 */
package com.torvavio.crop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.host.MediaStoreProvider;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    private CropImage crop;
    private ActivityController<CropImage> controller;

    @Before
    public void setUp() throws Exception {
        CropImage.actionBar = null;
        CropImage.titleBar = null;
        Fixtures.mountMedia();
        Bitmap photo = Fixtures.quadrants(1200, 900);
        start(Fixtures.writeJpeg(Fixtures.storageFile("DCIM/photo.jpg"), photo));
        // Assumes start() has shown a dialog, since getLatestDialog() is dereferenced without a
        // null check. Every test begins only after that dialog has closed.
        Fixtures.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void start(File file) {
        // The size cap shows in the first test: a 600-px-wide bitmap is expected from the 1200-px
        // photo, not 800.
        Intent intent = new Intent().setDataAndType(Uri.fromFile(file), "image/*").putExtra("maxImageSize", 800);
        controller = Robolectric.buildActivity(CropImage.class, intent).setup();
        crop = controller.get();
    }

    @After
    public void tearDown() {
        MediaStoreProvider.reset();
    }

    private void action(int index) {
        ViewGroup bar = (ViewGroup) crop.findViewById(R.id.actionbarCrop);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(index).performClick();
        Fixtures.settle(50);
    }

    private String title() {
        // The title text is the second child of the title bar.
        return ((TextView) ((ViewGroup) crop.findViewById(R.id.actionbarTittle)).getChildAt(1)).getText().toString();
    }

    /**
     * Sums the absolute red, green and blue differences and accepts a total under 60, so JPEG
     * noise passes. For example, 0xFF0A14F0 against pure blue gives 10+20+15 = 45. Alpha is
     * ignored, and the failure message is the actual colour in hex.
     */
    private static void assertColour(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    @Test
    public void rotatesCropsAndReturnsTheSavedCrop() {
        assertEquals(600, crop.bitmap.getWidth());
        assertEquals(crop.getString(R.string.cropp_rotate_title), title());
        // In rotate mode, action 0 turns the display. The 600×450 image, mapped through the image
        // matrix, then has a width-to-height ratio of 450/600, which is a quarter turn.
        action(0);
        RectF shown = new RectF(0, 0, 600, 450);
        crop.cropView.getImageMatrix().mapRect(shown);
        assertEquals(450f / 600f, shown.width() / shown.height(), 0.01f);
        action(1);
        action(1);
        // After these presses the crop title is shown, the bitmap itself is 450 wide (the rotation
        // was applied to it), and one highlight box exists.
        action(2);
        assertEquals(crop.getString(R.string.cropp_title), title());
        assertEquals(450, crop.bitmap.getWidth());
        assertEquals(1, crop.cropView.highlights.size());
        // In crop mode, action 1 returns to rotate mode, drops the box and sets locked.
        action(1);
        assertTrue(crop.cropView.highlights.isEmpty());
        assertEquals(crop.getString(R.string.cropp_rotate_title), title());
        assertTrue(crop.locked);
        action(2);
        // The box is copied before saving so its size can be compared with the output file.
        RectF box = new RectF(crop.highlight.cropRect);
        action(0);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("imagePath");
        assertTrue(path.startsWith(AppCache.getStorageRoot() + "/Temp/"));
        Bitmap out = BitmapFactory.decodeFile(path);
        // The output size equals the crop rectangle rounded, so the crop is saved in bitmap
        // pixels, not screen pixels.
        assertEquals(Math.round(box.width()), out.getWidth());
        assertEquals(Math.round(box.height()), out.getHeight());
        int w = out.getWidth() - 5, h = out.getHeight() - 5;
        // Samples 5 px in from each corner. The expected colours fix which source quadrant lands
        // in each corner after the rotation.
        assertColour(Color.BLUE, out.getPixel(5, 5));
        assertColour(Color.RED, out.getPixel(w, 5));
        assertColour(Color.YELLOW, out.getPixel(5, h));
        assertColour(Color.GREEN, out.getPixel(w, h));
        controller.destroy();
        assertNull(CropImage.titleBar);
    }

    private boolean touch(int action, float x, float y) {
        // Down time and event time are both 0. The return value tells whether the crop view
        // consumed the event.
        return crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void boxIsHitMovedAndGrownInsideTheImageOnlyInCropMode() {
        // Before crop mode, the view consumes no touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 100));
        action(2);
        HighlightView box = crop.highlight;
        Rect r = new Rect(box.displayRect);
        // The default box is inset 10% on each side of the 600×450 bitmap: 60 = 0.1×600, 45 =
        // 0.1×450, 540 = 600−60, 405 = 450−45.
        assertEquals(new RectF(60, 45, 540, 405), box.cropRect);
        // hitTest returns a bit set: one code inside, one outside, one near an edge, and at a
        // corner the OR of two edge bits.
        assertEquals(32, box.hitTest(r.centerX(), r.centerY()));
        assertEquals(1, box.hitTest(r.left - 30, r.centerY()));
        assertEquals(2, box.hitTest(r.left + 3, r.centerY()));
        assertEquals(2 | 8, box.hitTest(r.left, r.top));
        assertEquals(4 | 16, box.hitTest(r.right, r.bottom));
        assertTrue(touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY()));
        // Dragging the centre far past the image moves the box, keeping its size, until it meets
        // the bitmap's far edges: it shifts by 60,45 so that 540+60 = 600 and 405+45 = 450.
        touch(MotionEvent.ACTION_MOVE, r.centerX() + 1000, r.centerY() + 1000);
        touch(MotionEvent.ACTION_UP, r.centerX() + 1000, r.centerY() + 1000);
        Fixtures.settle(400);
        assertEquals(new RectF(120, 90, 600, 450), box.cropRect);
        // moveHandle works in bitmap units. Pulling one corner far out stops at 0,0. Pulling the
        // opposite corner far in stops at a 25×25 box, and code 1 moves nothing.
        box.moveHandle(2 | 8, -1000, -1000);
        assertEquals(new RectF(0, 0, 600, 450), box.cropRect);
        box.moveHandle(4 | 16, -1000, -1000);
        assertEquals(new RectF(0, 0, 25, 25), box.cropRect);
        box.moveHandle(1, 50, 50);
        assertEquals(new RectF(0, 0, 25, 25), box.cropRect);
        // Tapping the box corner zooms in past 2×. displayRect then equals cropRect mapped through
        // the image matrix and rounded, with its corner at the view origin.
        touch(MotionEvent.ACTION_DOWN, box.displayRect.left, box.displayRect.top);
        touch(MotionEvent.ACTION_UP, box.displayRect.left, box.displayRect.top);
        Fixtures.settle(400);
        assertTrue(crop.cropView.getScale() > 2);
        RectF shown = new RectF(box.cropRect);
        crop.cropView.getImageMatrix().mapRect(shown);
        shown.round(r);
        assertEquals(r, box.displayRect);
        assertEquals(0, r.left);
        assertEquals(0, r.top);
    }

    @Test
    public void unreadablePhotoShowsTheErrorAndFinishes() {
        // A path that does not exist makes the activity finish during setup. The toast text is
        // matched by prefix against the error string filled with an empty argument.
        start(new File("/nowhere/photo.jpg"));
        assertTrue(crop.isFinishing());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast);
        assertTrue(text.getText().toString().startsWith(crop.getString(R.string.read_picture_error, "")));
    }
}
