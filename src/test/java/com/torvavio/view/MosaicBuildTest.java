/*
 * Builds mosaics end to end. base() registers a solid-colour photo, analyses its thumbnail into a
 * checked base image and saves it. build() writes a striped source JPEG, runs the progress
 * activity on it and decodes the saved mosaic it hands to the pinch viewer. Pixels are checked at
 * fractions of the mosaic's size, so the checks don't depend on output dimensions. setUp clears
 * the generator's static state and sets the mosaic dimension setting to 0, and tearDown empties
 * the bitmap cache and the media-store provider.
 */
package com.torvavio.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.provider.MediaStore;
import android.widget.TextView;
import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseController;
import com.torvavio.host.MediaStoreProvider;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.model.MosaicData;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MosaicBuildTest {
    /**
     * DARK is only used for a base image whose photo is deleted before the build.
     */
    private static final int GREEN = 0xFF00FF00, DARK = 0xFFC80000;
    private Application app;
    private DatabaseController db;

    @Before
    public void setUp() throws Exception {
        Fixtures.mountMedia();
        MosaicGenerator.generating = false;
        MosaicGenerator.tileIndex = null;
        app = RuntimeEnvironment.getApplication();
        AppCache.settings.setMosaicDimension(0);
        db = AppCache.getDatabase(app);
    }

    @After
    public void tearDown() {
        AppCache.bitmapCache.evictAll();
        MediaStoreProvider.reset();
    }

    private File base(int colour) throws Exception {
        // The file name is the colour in hex, so each colour gets its own photo.
        String name = "DCIM/" + Integer.toHexString(colour) + ".jpg";
        MosaicData d = new MosaicData(name);
        // addPhoto returns the media id, and loadThumbnail reads the thumbnail by that id.
        d.imageId = Fixtures.addPhoto(name, 120, 90, colour, 1);
        d.analyzeBitmap(MosaicGenerator.loadThumbnail(d.imageId, app.getContentResolver()));
        d.checked = 1;
        db.saveBaseImage(d);
        return Fixtures.storageFile(name);
    }

    private Bitmap build(int w, int h, int... stripes) throws Exception {
        Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < stripes.length; i++) {
            paint.setColor(stripes[i]);
            // Stripe i spans x from i·w/n to (i+1)·w/n with integer division. For w = 800 and
            // three stripes: 0–266, 266–533, 533–800.
            new Canvas(src).drawRect(i * w / stripes.length, 0, (i + 1) * w / stripes.length, h, paint);
        }
        File file = Fixtures.writeJpeg(Fixtures.storageFile("DCIM/source.jpg"), src);
        int count = AppCache.settings.getMosaicCount();
        MosaicViewerProgressActivity screen = Robolectric.buildActivity(MosaicViewerProgressActivity.class,
                new Intent().putExtra("imagePath", file.getPath())).setup().get();
        // Polls with peekNextStartedActivity, which leaves the intent in place, then takes it with
        // getNextStartedActivity.
        Fixtures.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MosaicViewerPinchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.txtProgress)).getText().toString());
        assertEquals(app.getString(R.string.drawing_mosaic_pieces),
                ((TextView) screen.findViewById(R.id.txvGeneratingMosaicProgress)).getText().toString());
        // A successful build increments the stored mosaic count by exactly one.
        assertEquals(count + 1, AppCache.settings.getMosaicCount());
        String path = next.getStringExtra("imagePath");
        assertTrue(path, path.startsWith(AppCache.getStorageRoot() + "/MosaicsLite/"));
        return BitmapFactory.decodeFile(path);
    }

    private static void assertPixel(int expected, Bitmap mosaic, float x, float y) {
        // x and y are fractions of the size. On a 1000-px-wide mosaic, x = 0.15 samples column
        // 150.
        int actual = mosaic.getPixel((int) (x * mosaic.getWidth()), (int) (y * mosaic.getHeight()));
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 24);
    }

    // the progress screen builds the mosaic from the nearest base images and opens the pinch viewer on the saved JPEG; Temp is emptied
    @Test
    public void buildsMosaicOfMatchingTilesAndOpensViewer() throws Exception {
        // White matches no stripe, so no sampled tile may come out white.
        for (int colour : new int[] {Color.RED, GREEN, Color.BLUE, Color.WHITE}) base(colour);
        // A file placed in Temp that the build's cleanup is expected to delete.
        File temp = Fixtures.writeJpeg(new File(AppCache.getStorageRoot() + "/Temp/t.jpg"), Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
        Bitmap mosaic = build(800, 400, Color.RED, GREEN, Color.BLUE);
        assertTrue(mosaic.getWidth() > mosaic.getHeight());
        // 0.15, 0.5 and 0.85 fall inside the first, second and third stripes, and each is sampled
        // at two heights.
        for (float y : new float[] {0.1f, 0.5f}) {
            assertPixel(Color.RED, mosaic, 0.15f, y);
            assertPixel(GREEN, mosaic, 0.5f, y);
            assertPixel(Color.BLUE, mosaic, 0.85f, y);
        }
        Fixtures.waitFor(() -> !temp.exists());
        // the media scanner indexed the saved mosaic, so the Gallery tab lists it
        Fixtures.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                return c.getCount() == 5;
            }
        });
        // With the first run marked done, the main screen opens without a library scan.
        AppCache.settings.markFirstTimeRunDone();
        MosaictureActivity main = Robolectric.buildActivity(MosaictureActivity.class).setup().get();
        main.tabHost.setCurrentTab(1);
        TabGalleryActivity gallery = (TabGalleryActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_gallery));
        // The gallery loads in the background, so mosaicCount is polled.
        Fixtures.waitFor(() -> gallery.mosaicCount == 1);
        assertTrue(gallery.mosaicPaths[0].startsWith(AppCache.getStorageRoot() + "/MosaicsLite/"));
    }

    // a mosaic that cannot be written is not counted and opens no viewer
    @Test
    public void unwrittenMosaicIsNotCountedNorOpened() throws Exception {
        base(Color.RED);
        // A plain file at the MosaicsLite path keeps that directory from being created, so the
        // mosaic can't be written.
        assertTrue(Fixtures.storageFile("Mosaicture/MosaicsLite").createNewFile());
        File file = Fixtures.writeJpeg(Fixtures.storageFile("DCIM/source.jpg"), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        File temp = Fixtures.writeJpeg(new File(AppCache.getStorageRoot() + "/Temp/t.jpg"), Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
        int count = AppCache.settings.getMosaicCount();
        MosaicViewerProgressActivity screen = Robolectric.buildActivity(MosaicViewerProgressActivity.class,
                new Intent().putExtra("imagePath", file.getPath())).setup().get();
        TextView progress = screen.findViewById(R.id.txtProgress);
        // Progress still reaches 100% even though the save fails.
        Fixtures.waitFor(() -> progress.getText().toString().equals("100%"));
        // the cleanup task has run, so it cannot read the storage root after this test has ended
        Fixtures.waitFor(() -> !temp.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals(count, AppCache.settings.getMosaicCount());
    }

    // a tile whose photo is gone is replaced by the next nearest and its base image is removed (portrait photo)
    @Test
    public void missingTilePhotoIsReplacedByNextNearestAndRemoved() throws Exception {
        base(Color.RED);
        base(Color.BLUE);
        // The DARK base image is saved and then its photo file is deleted. Evicting the cache
        // keeps a cached bitmap from standing in for the missing file.
        assertTrue(base(DARK).delete());
        AppCache.bitmapCache.evictAll();
        // A portrait 300×600 source made of one DARK stripe. Every sampled tile is expected to
        // come out RED.
        Bitmap mosaic = build(300, 600, DARK);
        assertTrue(mosaic.getHeight() > mosaic.getWidth());
        assertPixel(Color.RED, mosaic, 0.2f, 0.2f);
        assertPixel(Color.RED, mosaic, 0.8f, 0.6f);
        // The base image of the missing photo is removed, leaving RED and BLUE selected.
        Fixtures.waitFor(() -> db.countSelectedBaseImages() == 2);
    }
}
