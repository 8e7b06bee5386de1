/*
 * Runs the main activity with storage mounted, the first run marked done and scanning off. It
 * switches to the second tab and drives the gallery grid, tapping thumbnails by position and
 * pressing actions by index in the shared static action bar. Mosaics are JPEGs written under
 * MosaicsLite and registered with the media-store provider with a date. tearDown restores the
 * default async-task executor and resets the provider so each test starts from an empty store.
 */
package com.torvavio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.host.MediaStoreProvider;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private MosaictureActivity main;
    private TabGalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        Fixtures.mountMedia();
        // Without this, the main screen would start the first-run scan that MainScreenTest
        // exercises.
        AppCache.settings.markFirstTimeRunDone();
        BaseApp.setScanning(false);
        main = Robolectric.buildActivity(MosaictureActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        MediaStoreProvider.reset();
    }

    private static File mosaic(String name, long date) throws Exception {
        File f = Fixtures.writeJpeg(new File(AppCache.getStorageRoot() + "/MosaicsLite/" + name),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The date orders the grid newest first: m2 (date 2) is expected at position 0.
        MediaStoreProvider.add(f, date);
        return f;
    }

    private void open() {
        main.tabHost.setCurrentTab(1);
        // The tab's activity is looked up by the gallery tab's label string.
        gallery = (TabGalleryActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_gallery));
    }

    private GridView grid(int count) {
        GridView g = gallery.findViewById(R.id.gdvGallery);
        Fixtures.waitFor(() -> g.getCount() == count);
        // Measuring and laying out at 480×800 makes the grid create its child views, which tap()
        // needs. getChildCount only counts views that were created, so every item must fit on
        // screen.
        g.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        g.layout(0, 0, 480, 800);
        assertEquals(count, g.getChildCount());
        return g;
    }

    private void tap(int i) {
        ((GridView) gallery.findViewById(R.id.gdvGallery)).getChildAt(i).findViewById(R.id.thumbImage).performClick();
    }

    private static void act(int i) {
        ((ViewGroup) MosaictureActivity.actionBar.getChildAt(2)).getChildAt(i).performClick();
    }

    private Intent started() {
        return shadowOf((Activity) main).getNextStartedActivity();
    }

    @Test
    public void listsOpensSharesAndDeletes() throws Exception {
        File older = mosaic("m1.jpg", 1);
        File newer = mosaic("m2.jpg", 2);
        open();
        grid(2);
        tap(0);
        Intent viewer = started();
        assertEquals(MosaicViewerPinchActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), viewer.getStringExtra("imagePath"));
        // After act(0), taps toggle checks instead of opening. Both checked items are shared in
        // grid order. After tap(0) unchecks the newer one, act(0) asks to delete only the older.
        act(0);
        tap(0);
        tap(1);
        act(1);
        // The send intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(newer), Uri.fromFile(older)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        tap(0);
        act(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        grid(1);
        assertFalse(gallery.progressDialog.isShowing());
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // The delete also removes the media-store row, so only the newer file's path is left.
        try (Cursor c = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertEquals(newer.getAbsolutePath(), c.getString(0));
        }
    }

    @Test
    public void emptyViewAndDeleteWithNoneChecked() throws Exception {
        // A photo is present but no mosaic, so the switcher is expected to move to child 1.
        Fixtures.addPhoto("DCIM/p.jpg", 40, 30, 0xFF00FF00, 1);
        open();
        Fixtures.waitFor(() -> TabGalleryActivity.getGallerySwitcher(gallery).getDisplayedChild() == 1);
        mosaic("m1.jpg", 2);
        // Leaving the tab and coming back starts a reload. The paused executor holds its
        // background part until runAll.
        PausedExecutorService pool = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        main.tabHost.setCurrentTab(0);
        main.tabHost.setCurrentTab(1);
        pool.runAll();
        // the reload has run; the grid's count changes with its arrays, on the UI thread
        assertEquals(0, gallery.galleryAdapter.getCount());
        ShadowPausedAsyncTask.overrideExecutor(null);
        grid(1);
        // With a mosaic listed, the switcher is back on child 0.
        assertEquals(0, TabGalleryActivity.getGallerySwitcher(gallery).getDisplayedChild());
        act(0);
        act(0);
        // Two presses of action 0 with nothing checked bring up no delete dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        act(2);
        // After action 2 the bar holds a single action again, as on a freshly opened gallery tab.
        assertEquals(1, ((ViewGroup) MosaictureActivity.actionBar.getChildAt(2)).getChildCount());
    }
}
