/*
 * Robolectric tests for the settings tab, the third tab of MosaictureActivity. The tab lists photo
 * folders with a total and a selected count for each, lets the user toggle a whole folder, all
 * folders or single photos in FolderViewActivity, and saves the choice to TB_BASE_IMAGE. open()
 * builds the host and waits for the folder load to end, and rows() lays out the list and flattens
 * it into "name total selected;" text. save() presses the save button while the AsyncTask executor
 * is paused, so it can check the progress dialog before the work runs. It then runs the work and
 * waits for the database handler before dumping the table. Static state on TabSettingsActivity and
 * on the AsyncTask executor is reset around each test.
 */
package com.torvavio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.host.MediaStoreProvider;
import com.torvavio.model.MosaicData;

import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MosaictureActivity main;
    private TabSettingsActivity tab;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Fixtures.mountMedia();
        AppCache.settings.markFirstTimeRunDone();
        // open() waits for folders to become non-null, so a list left over from an earlier test
        // would end that wait before the new load has run.
        TabSettingsActivity.folders = null;
        TabSettingsActivity.baseImages = null;
        TabSettingsActivity.settingsChanged = false;
        TabSettingsActivity.settingsLoaded = false;
        TabSettingsActivity.allSelected = false;
        BaseApp.setScanning(false);
        BaseApp.setTrackingTouch(false);
    }

    @After
    public void tearDown() {
        // overrideExecutor is static, so a paused executor left in place would hold back
        // AsyncTasks in later tests.
        ShadowPausedAsyncTask.overrideExecutor(null);
        MediaStoreProvider.reset();
    }

    private void open() {
        main = Robolectric.buildActivity(MosaictureActivity.class).setup().get();
        // Index 2 is the settings tab; showing it makes the TabHost create the tab activity
        // fetched on the next line.
        main.tabHost.setCurrentTab(2);
        tab = (TabSettingsActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.tab_settings));
        list = tab.findViewById(R.id.foldersList);
        // The load counts as finished once the folder list exists and settingsLoaded is false
        // again.
        Fixtures.waitFor(() -> TabSettingsActivity.folders != null && !TabSettingsActivity.settingsLoaded);
    }

    private String rows() {
        // A ListView creates its row views only after measure and layout; 480 by 800 leaves room
        // for every row these tests list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.txtFolderName, R.id.txtFolderTotalItems, R.id.txtFolderSelectedItems}) {
                TextView t = list.getChildAt(i).findViewById(id);
                // Each text view must be at least one line tall, so a row whose layout squeezes a
                // text to nothing fails here.
                assertTrue(t.getHeight() >= t.getLineHeight());
                // The name and the total end with a space and the selected count with ';', giving
                // for example "Alpha 3 photos 2 selected;".
                s.append(t.getText()).append(id == R.id.txtFolderSelectedItems ? ";" : " ");
            }
        }
        return s.toString();
    }

    private void click(int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
    }

    /**
     * Child 2 of an action bar is the button group: in these tests button 0 selects all and button
     * 1 saves.
     */
    private static void act(View bar, int i) {
        ((ViewGroup) ((ViewGroup) bar).getChildAt(2)).getChildAt(i).performClick();
    }

    private String save() throws InterruptedException {
        PausedExecutorService pool = new PausedExecutorService();
        // The paused pool holds the save's background work, so the dialog can be checked in the
        // state it has before that work runs.
        ShadowPausedAsyncTask.overrideExecutor(pool);
        act(MosaictureActivity.actionBar, 1);
        assertTrue(tab.progressDialog.isShowing());
        // the bar is set up on the UI thread before the work runs: new photos give its total
        int news = TabSettingsActivity.newPhotoIds.size();
        // With no new photos, the bar is indeterminate with a max of 100; with 3 new photos it is
        // determinate with a max of 3.
        assertEquals(news == 0, tab.progressDialog.isIndeterminate());
        assertEquals(news == 0 ? 100 : news, tab.progressDialog.getMax());
        // AsyncTasks started after this line go to the default executor again.
        ShadowPausedAsyncTask.overrideExecutor(null);
        pool.runAll();
        // Waits until dialog 0, the progress dialog shown through showDialog, has been removed.
        Fixtures.waitFor(() -> shadowOf(tab).getDialogById(0) == null);
        assertFalse(tab.progressDialog.isShowing());
        Semaphore written = new Semaphore(0);
        // The handler handles its messages in order, so when this posted release runs, every
        // database write queued before it has been handled.
        AppCache.getDatabaseHelper().getHandler().post(written::release);
        written.acquire();
        StringBuilder s = new StringBuilder();
        try (Cursor c = AppCache.getDatabaseHelper().getReadableDatabase().rawQuery(
                "SELECT DC_PATH, ID_CHECKED, NM_RED_1, NM_BLUE_1 FROM TB_BASE_IMAGE ORDER BY DC_PATH", null)) {
            while (c.moveToNext()) {
                // Each row becomes its file name without folders, ID_CHECKED, NM_RED_1 and
                // NM_BLUE_1, as in "a3.jpg 1 254 0;".
                s.append(c.getString(0).replaceAll(".*/", "")).append(' ').append(c.getInt(1)).append(' ')
                        .append(c.getInt(2)).append(' ').append(c.getInt(3)).append(';');
            }
        }
        return s.toString();
    }

    /**
     * Inserts a row as if it had already been saved, with a media id and a checked flag, through
     * the application context, since it runs before any activity exists.
     */
    private static void base(String path, long id, int checked) {
        MosaicData d = new MosaicData(Fixtures.storageFile(path).getAbsolutePath());
        d.imageId = id;
        d.checked = checked;
        AppCache.getDatabase(AppCache.getContext()).saveBaseImage(d);
    }

    @Test
    public void listsTogglesAndSavesTheChoice() throws Exception {
        // a1 is stored as selected and a2 as unselected, while a3 and b1 exist only in the media
        // store.
        base("DCIM/alpha/a1.jpg", Fixtures.addPhoto("DCIM/alpha/a1.jpg", 64, 48, 0xFF00FF00, 1), 1);
        base("DCIM/alpha/a2.jpg", Fixtures.addPhoto("DCIM/alpha/a2.jpg", 64, 48, 0xFF00FF00, 2), 0);
        Fixtures.addPhoto("DCIM/alpha/a3.jpg", 64, 48, 0xFFFF0000, 3);
        Fixtures.addPhoto("Pictures/beta/b1.jpg", 64, 48, 0xFF0000FF, 4);
        // This row's file was never added, so it must neither show as a folder nor survive the
        // save.
        base("Gone/g.jpg", 99, 1);
        open();
        // Alpha counts a1 and the unsaved a3 as selected but not a2, so photos not yet stored
        // start as selected; folder names appear capitalised.
        assertEquals("Alpha 3 photos 2 selected;Beta 1 photos 1 selected;", rows());
        // The first tap selects a partly selected folder fully (3), and the second clears it (0).
        click(0, R.id.pnlFolderDetails);
        assertEquals("Alpha 3 photos 3 selected;Beta 1 photos 1 selected;", rows());
        click(0, R.id.pnlFolderDetails);
        assertEquals("Alpha 3 photos 0 selected;Beta 1 photos 1 selected;", rows());
        act(MosaictureActivity.actionBar, 0);
        assertEquals("Alpha 3 photos 3 selected;Beta 1 photos 1 selected;", rows());
        click(1, R.id.pnlPreviewPictures);
        // The preview was started through the host, so its intent is read from the main activity's
        // shadow and not from the tab's.
        FolderViewActivity folder = Robolectric.buildActivity(FolderViewActivity.class,
                shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        GridView grid = folder.findViewById(R.id.gdvGallery);
        assertEquals(1, grid.getChildCount());
        // Tapping b1's thumbnail unselects it; button 1 then closes the folder view, and the list
        // shows Beta with 0 selected.
        grid.getChildAt(0).findViewById(R.id.thumbImage).performClick();
        act(folder.findViewById(R.id.actionbarFolderView), 1);
        assertTrue(folder.isFinishing());
        assertEquals("Alpha 3 photos 3 selected;Beta 1 photos 0 selected;", rows());
        ((SeekBar) tab.findViewById(R.id.slider)).setProgress(7);
        // a1 keeps its stored zero colours, a2 becomes selected, a3 and b1 gain colour values with
        // b1 unselected, and the Gone row is dropped.
        assertEquals("a1.jpg 1 0 0;a2.jpg 1 0 0;a3.jpg 1 254 0;b1.jpg 0 0 254;", save());
        // The dimension is polled because it is not assumed to be stored by the time save()
        // returns.
        Fixtures.waitFor(() -> AppCache.settings.getMosaicDimension() == 7);
    }

    // a rescan builds its folder list in the background; the list shows it once the scan ends
    @Test
    public void rescanShowsNewFoldersOnlyWhenItEnds() throws Exception {
        Fixtures.addPhoto("DCIM/alpha/a1.jpg", 64, 48, 0xFFFF0000, 1);
        open();
        assertEquals("Alpha 1 photos 1 selected;", rows());
        // b1 is added after the first load, so only a fresh scan can list Beta.
        Fixtures.addPhoto("Pictures/beta/b1.jpg", 64, 48, 0xFF0000FF, 2);
        PausedExecutorService pool = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        TabSettingsActivity.ensureLoaded();
        // The first run starts the rescan's work, and the second, after dialog 1 has appeared,
        // runs what that work queued.
        pool.runAll();
        Fixtures.waitFor(() -> shadowOf(tab).getDialogById(1) != null);
        pool.runAll();
        // While dialog 1 is still showing, the adapter still has only the old single row.
        assertEquals(1, list.getAdapter().getCount());
        Fixtures.waitFor(() -> shadowOf(tab).getDialogById(1) == null);
        assertEquals("Alpha 1 photos 1 selected;Beta 1 photos 1 selected;", rows());
    }

    @Test
    public void dropsStalePhotosWarnsOnceAndStoresOnce() throws Exception {
        Fixtures.addPhoto("DCIM/alpha/a1.jpg", 64, 48, 0xFFFF0000, 1);
        long stale = Fixtures.addPhoto("DCIM/stale/s1.jpg", 64, 48, 0xFFFF0000, 2);
        // The media store still has the entry while its file is gone.
        Fixtures.storageFile("DCIM/stale/s1.jpg").delete();
        open();
        assertEquals("Alpha 1 photos 1 selected;", rows());
        // Querying the stale id returns no rows, so loading the list also removed the entry from
        // the media store.
        try (Cursor c = tab.getContentResolver().query(ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stale), null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        int toasts = ShadowToast.shownToastCount();
        // Selecting all leaves unsaved changes, so leaving the tab shows settings_not_saved.
        act(MosaictureActivity.actionBar, 0);
        main.tabHost.setCurrentTab(0);
        assertEquals(main.getString(R.string.settings_not_saved),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText());
        main.tabHost.setCurrentTab(2);
        main.tabHost.setCurrentTab(1);
        // Going back to the tab and leaving it again adds no toast, so the warning is shown only
        // once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        main.tabHost.setCurrentTab(2);
        assertEquals("a1.jpg 1 254 0;", save());
        // A second save of the same choice still leaves a single a1 row.
        assertEquals("a1.jpg 1 254 0;", save());
    }
}
