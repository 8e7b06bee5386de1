/*
 * Tests the tabbed main activity under Robolectric: the three hosted tab activities and the
 * actions each adds to a shared bar, tab changes by swipe, the help menu and help screen, the
 * unmounted-storage error, and the first-run library scan into base images. Much of this state
 * lives in static fields: the scanning and touch flags, the main instance, the action bar and the
 * settings tab fields. setUp and tearDown reset them around every test.
 */
package com.torvavio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvavio.Fixtures;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.host.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        BaseApp.setScanning(false);
        BaseApp.setTrackingTouch(false);
        TabSettingsActivity.folders = null;
    }

    @After
    public void tearDown() {
        MediaStoreProvider.reset();
        BaseApp.setScanning(false);
        BaseApp.setTrackingTouch(false);
        MosaictureActivity.instance = null;
        MosaictureActivity.actionBar = null;
        TabSettingsActivity.folders = null;
        TabSettingsActivity.activityRef = null;
        TabSettingsActivity.settingsLoaded = false;
        TabSettingsActivity.settingsChanged = false;
    }

    private static int actionCount(MosaictureActivity main) {
        // Actions are the children of the bar's third child.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.actionbar)).getChildAt(2)).getChildCount();
    }

    /**
     * Sends a down at x = from, a move at 250 and an up at 500 − from, all at y 300 and 10 ms
     * apart. From 400 this swipes leftward 400→100, and from 100 rightward 100→400. Returns the
     * tab shown afterwards.
     */
    private static int swipe(MosaictureActivity main, float from) {
        long t = SystemClock.uptimeMillis();
        float[] xs = {from, 250, 500 - from};
        for (int i = 0; i < 3; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, xs[i], 300, 0));
        }
        Fixtures.settle(0);
        return main.tabHost.getCurrentTab();
    }

    private static ActivityController<MosaictureActivity> startMain() throws Exception {
        Fixtures.mountMedia();
        // Marking the first run done keeps setup from starting the scan tested in
        // firstRunScanStoresBaseImages.
        AppCache.settings.markFirstTimeRunDone();
        return Robolectric.buildActivity(MosaictureActivity.class).setup();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_toast)).getText().toString();
    }

    /** Three full-screen tabs host their activities, whose actions fill the action bar; a fling moves to the next tab; the menu starts Help. */
    @Test
    public void tabsActionsFlingAndHelpMenu() throws Exception {
        ActivityController<MosaictureActivity> controller = startMain();
        MosaictureActivity main = controller.get();
        assertEquals(3, main.tabHost.getTabWidget().getTabCount());
        assertTrue(main.getLocalActivityManager().getActivity("Mosaicture") instanceof TabMosaictureActivity);
        assertEquals(0, actionCount(main));
        // A leftward swipe from tab 0 reaches tab 1, which adds one action. The next reaches tab
        // 2, which adds two.
        assertEquals(1, swipe(main, 400));
        assertTrue(main.getLocalActivityManager().getActivity("Gallery") instanceof TabGalleryActivity);
        assertEquals(1, actionCount(main));
        assertEquals(2, swipe(main, 400));
        assertTrue(main.getLocalActivityManager().getActivity("Settings") instanceof TabSettingsActivity);
        assertEquals(2, actionCount(main));
        // Waits until folders is set and settingsLoaded is false before the menu is used.
        Fixtures.waitFor(() -> TabSettingsActivity.folders != null && !TabSettingsActivity.settingsLoaded);
        shadowOf((Activity) main).clickMenuItem(R.id.helpMenu);
        assertEquals(HelpActivity.class.getName(),
                shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
        // Masks only these two flags, so other window flags can't affect the comparison.
        int both = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        for (String tab : new String[] {"Mosaicture", "Gallery", "Settings"})
            assertEquals(both, main.getLocalActivityManager().getActivity(tab).getWindow().getAttributes().flags & both);
        assertEquals(both, main.getWindow().getAttributes().flags & both);
        assertEquals(main, MosaictureActivity.instance);
        // The full pause, stop and destroy sequence clears the static instance.
        controller.pause().stop().destroy();
        assertNull(MosaictureActivity.instance);
    }

    /** A right fling goes back but not past the first tab; flings are ignored while busy. */
    @Test
    public void flingRightStopsAtFirstTabAndBusyIgnores() throws Exception {
        MosaictureActivity main = startMain().get();
        BaseApp.setTrackingTouch(true);
        // With touch tracking on, the leftward swipe leaves tab 0 in place.
        assertEquals(0, swipe(main, 400));
        BaseApp.setTrackingTouch(false);
        assertEquals(1, swipe(main, 400));
        // A rightward swipe from tab 1 returns to tab 0, and a second one stays there.
        assertEquals(0, swipe(main, 100));
        assertEquals(0, swipe(main, 100));
    }

    /** Without writable external storage the error toast shows and the main screen finishes. */
    @Test
    public void unmountedStorageShowsErrorAndFinishes() throws Exception {
        // Storage is never mounted in this test and only create() runs, which is enough for the
        // error toast and finish.
        MosaictureActivity main = Robolectric.buildActivity(MosaictureActivity.class).create().get();
        assertEquals(main.getString(R.string.external_storage_is_unmounted), toastText());
        assertTrue(main.isFinishing());
    }

    /** The first run analyses the three photos (not the one under Mosaicture) into base images and flips the scan state. */
    @Test
    public void firstRunScanStoresBaseImages() throws Exception {
        Fixtures.mountMedia();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Fixtures.addPhoto("DCIM/p" + i + ".jpg", 90, 90, colors[i], i);
        }
        // A photo under the app's own folder is left out of the scan, so 3 rows are expected.
        Fixtures.addPhoto("Mosaicture/MosaicsLite/m.jpg", 90, 90, Color.WHITE, 9);
        // 1 marks the first run as pending, and the scan sets it to 0.
        assertEquals(1, AppCache.settings.getFirstTimeRunning());
        MosaictureActivity main = Robolectric.buildActivity(MosaictureActivity.class).setup().get();
        Fixtures.waitFor(() -> !BaseApp.isScanning());
        assertEquals(0, AppCache.settings.getFirstTimeRunning());
        assertEquals(main.getString(R.string.scan_library_completed), toastText());
        assertTrue(main.progressBar.getProgress() > 0);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        Fixtures.waitFor(() -> AppCache.getDatabase(main).countSelectedBaseImages() == 3);
        try (Cursor c = AppCache.getDatabaseHelper().getReadableDatabase().rawQuery("SELECT DC_PATH,"
                + " NM_RED_5, NM_GREEN_5, NM_BLUE_9 FROM TB_BASE_IMAGE ORDER BY NM_ANDROID_IMAGE_ID", null)) {
            assertEquals(3, c.getCount());
            for (int i = 0; c.moveToNext(); i++) {
                assertEquals(Fixtures.storageFile("DCIM/p" + i + ".jpg").getAbsolutePath(), c.getString(0));
                // Each stored channel is mapped back to 0 or 255. Integer division by 128 gives 0
                // below 128 and 1 from 128 to 255. For example, a red of 250 gives 1 and then 255,
                // and a green of 3 gives 0.
                assertEquals(colors[i], Color.rgb(c.getInt(1) / 128 * 255, c.getInt(2) / 128 * 255, c.getInt(3) / 128 * 255));
            }
        }
    }

    /** Help loads its asset page; its logo and cancel actions close it. */
    @Test
    public void helpLoadsAssetPageAndActionsClose() throws Exception {
        // Help is built twice so each closing control is clicked on a fresh activity. A control
        // that is a group takes the click on its first child.
        for (int child : new int[] {0, 2}) {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            assertEquals("file:///android_asset/help.html",
                    shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl());
            View button = ((ViewGroup) help.findViewById(R.id.actionbarHelpActivity)).getChildAt(child);
            (button instanceof ViewGroup ? ((ViewGroup) button).getChildAt(0) : button).performClick();
            assertTrue(help.isFinishing());
        }
    }
}
