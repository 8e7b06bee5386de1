/*
 * Robolectric tests that drive the Mosaicture tab through its host MosaictureActivity. They cover
 * the recent-photo thumbnails, the chain of pick, camera and crop requests, and the rules that
 * allow or refuse a new mosaic. Each test calls startTab first, then inserts base-image rows with
 * storeBaseImages so that the tab's count check has rows to find. Started activities are popped
 * from the tab's shadow one at a time, in the order the tab started them. setUp and tearDown put
 * the static flags of BaseApp, MosaicGenerator, TabMosaictureActivity and MosaictureActivity back
 * to their idle values, so no test starts with a scan, a running mosaic or a pending path left by
 * another.
 */
package com.torvavio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.crop.CropImage;
import com.torvavio.host.MediaStoreProvider;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.model.MosaicData;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MosaictureTabTest {
    /**
     * Thumbnail slots in display order; the first test expects slot i to show the (i+1)-th newest
     * photo, so slot 0 holds the newest.
     */
    private static final int[] VIEWS = {R.id.imgLastPhotos1, R.id.imgLastPhotos2, R.id.imgLastPhotos3, R.id.imgLastPhotos4};
    /**
     * Set by startTab; the helpers below read it, so they need startTab to have run first.
     */
    private TabMosaictureActivity tab;

    @Before
    public void setUp() throws Exception {
        BaseApp.setScanning(false);
        BaseApp.setTrackingTouch(false);
        MosaicGenerator.generating = false;
        TabMosaictureActivity.pendingImagePath = null;
        Fixtures.mountMedia();
        AppCache.settings.markFirstTimeRunDone();
    }

    @After
    public void tearDown() {
        MediaStoreProvider.reset();
        BaseApp.setScanning(false);
        MosaicGenerator.generating = false;
        MosaictureActivity.instance = null;
        MosaictureActivity.actionBar = null;
    }

    private void startTab() {
        // setup() runs the host through create, start, resume and visible, and the tab activity is
        // then looked up in the host's LocalActivityManager under the tab's label string.
        MosaictureActivity main = Robolectric.buildActivity(MosaictureActivity.class).setup().get();
        tab = (TabMosaictureActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_mosaicture));
    }

    private void storeBaseImages(int count, int selected) {
        SQLiteDatabase db = AppCache.getDatabaseHelper().getReadableDatabase();
        // The target is taken before inserting, so the wait below needs exactly count new rows: 12
        // existing rows and count 1 wait for 13.
        long expected = DatabaseUtils.queryNumEntries(db, "TB_BASE_IMAGE") + count;
        for (int i = 0; i < count; i++) {
            // Paths restart at p0 on every call, so repeated calls add rows with the same path;
            // the count wait relies on each save still adding a row.
            MosaicData data = new MosaicData("p" + i);
            // A value of 1 counts toward the selected total in canCreateMosaic and 0 does not, as
            // canCreateMosaicRules shows.
            data.checked = selected;
            AppCache.getDatabase(tab).saveBaseImage(data);
        }
        // The saves are not assumed to be visible when saveBaseImage returns, so the table is
        // polled until the new rows appear.
        Fixtures.waitFor(() -> DatabaseUtils.queryNumEntries(db, "TB_BASE_IMAGE") == expected);
    }

    private int pixel(int view) {
        // Samples pixel (5, 5) of the bitmap behind the slot's drawable, which must be a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) tab.findViewById(view)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    /**
     * Sums the red, green and blue differences and ignores alpha, so a thumbnail whose colour
     * shifted slightly after scaling still matches: (250, 3, 2) against pure red gives 5 + 3 + 2 =
     * 10, below 30.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    private Intent nextForResult(String className) {
        // Pops the next activity started for a result. An explicit intent is checked by its class
        // name and an implicit one by its action, so callers must ask in the order the tab started
        // them.
        Intent intent = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(className, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    private static String toastText() {
        // The toast uses a custom layout, so its text is read from R.id.text_toast inside the
        // toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    /** The four newest photos show as thumbnails; a pick result and a tapped photo open the crop, whose result opens the progress screen. */
    @Test
    public void recentThumbsPickAndCropResult() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
        long[] ids = new long[5];
        for (int i = 0; i < 5; i++) {
            // The last argument rises with i, and the assertions below expect p4 in slot 0, so a
            // larger value counts as a newer photo.
            ids[i] = Fixtures.addPhoto("DCIM/p" + i + ".jpg", 120, 90, colors[i], 100 + i);
        }
        // This is the newest photo of all, yet no slot is expected to show white, so files under
        // Mosaicture/MosaicsLite are kept out of the thumbnails.
        Fixtures.addPhoto("Mosaicture/MosaicsLite/m.jpg", 120, 90, Color.WHITE, 200);
        startTab();
        // Slot 3 is the last slot to be filled and should show p1, so its colour signals that
        // loading has finished.
        Fixtures.waitFor(() -> near(pixel(VIEWS[3]), colors[1]));
        for (int i = 0; i < 4; i++) {
            // Slot i shows colors[4 - i], so slot 0 is magenta (p4) and slot 3 is green (p1); the
            // red p0 is the fifth newest and is left out.
            assertTrue("view " + i, near(pixel(VIEWS[i]), colors[4 - i]));
        }
        // Thirteen selected rows pass the minimum checked in canCreateMosaicRules, so the pick
        // button is not refused.
        storeBaseImages(13, 1);
        tab.findViewById(R.id.btnPickImage).performClick();
        Intent pick = nextForResult(Intent.ACTION_GET_CONTENT);
        shadowOf(tab).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[2])));
        Intent crop = nextForResult(CropImage.class.getName());
        assertEquals(800, crop.getIntExtra("maxImageSize", 0));
        // The crop request carries the file path behind that content URI, DCIM/p2.jpg, and not the
        // URI itself.
        assertEquals(Fixtures.storageFile("DCIM/p2.jpg").getAbsolutePath(), crop.getData().getPath());
        shadowOf(tab).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", "/x/crop.jpg"));
        // The crop result's imagePath goes unchanged to the progress screen, which is started
        // without asking for a result.
        Intent progress = shadowOf(tab).getNextStartedActivity();
        assertEquals(MosaicViewerProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("/x/crop.jpg", progress.getStringExtra("imagePath"));
        // The second slot shows colors[3], which is p3, so tapping it asks to crop DCIM/p3.jpg.
        tab.findViewById(R.id.imgLastPhotos2).performClick();
        assertEquals(Fixtures.storageFile("DCIM/p3.jpg").getAbsolutePath(),
                nextForResult(CropImage.class.getName()).getData().getPath());
    }

    /** The camera writes into a new file under MosaicturePhotos: cancelling deletes it, a result crops it. */
    @Test
    public void cameraRequestCancelDeletesAndResultCrops() {
        startTab();
        storeBaseImages(13, 1);
        // Holds the file from the last round, the RESULT_OK one, once the loop ends.
        File photo = null;
        // The cancelled round runs first, so the file from the OK round is the one left at the
        // end.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            tab.findViewById(R.id.btnTakePicture).performClick();
            Intent camera = nextForResult(MediaStore.ACTION_IMAGE_CAPTURE);
            photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            assertEquals(new File(AppCache.getStorageRoot(), "MosaicturePhotos"), photo.getParentFile());
            // The file is created before the camera returns, so the camera writes into an existing
            // file.
            assertTrue(photo.exists());
            // The data intent is null, so the tab has to find the photo through the file it passed
            // as EXTRA_OUTPUT.
            shadowOf(tab).receiveResult(camera, result, null);
        }
        // Each camera intent was popped inside the loop, so the next request is the crop for the
        // OK round's file.
        assertEquals(photo.getAbsolutePath(), nextForResult(CropImage.class.getName()).getData().getPath());
        // Only one of the two created files remains, so the cancelled round's file was deleted.
        assertEquals(1, new File(AppCache.getStorageRoot(), "MosaicturePhotos").list().length);
    }

    /** canCreateMosaic: 12 selected base images refuse, 13 accept; a running scan or mosaic refuses; 100 mosaics show the limit dialog. */
    @Test
    public void canCreateMosaicRules() {
        startTab();
        storeBaseImages(12, 1);
        // Rows with checked 0 do not count, so 12 selected rows plus 3 unselected ones are still
        // refused.
        storeBaseImages(3, 0);
        assertFalse(tab.canCreateMosaic());
        assertEquals(String.format(tab.getString(R.string.minimum_of_selected_images), 12), toastText());
        // One more selected row brings the count to 13, which is accepted.
        storeBaseImages(1, 1);
        assertTrue(tab.canCreateMosaic());
        BaseApp.setScanning(true);
        assertFalse(tab.canCreateMosaic());
        assertEquals(tab.getString(R.string.wait_scanning_completion), toastText());
        BaseApp.setScanning(false);
        MosaicGenerator.generating = true;
        assertFalse(tab.canCreateMosaic());
        assertEquals(tab.getString(R.string.wait_mosaic_completion), toastText());
        MosaicGenerator.generating = false;
        // Calling incrementMosaicCount 100 times brings the stored mosaic count to the limit that
        // shows the dialog.
        for (int i = 0; i < 100; i++) {
            AppCache.settings.incrementMosaicCount();
        }
        assertFalse(tab.canCreateMosaic());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tab.getString(R.string.max_mosaic_count_alert_title), shadowOf(dialog).getTitle().toString());
        // The positive button leads to an ACTION_VIEW start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fixtures.settle(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(tab).getNextStartedActivity().getAction());
    }
}
