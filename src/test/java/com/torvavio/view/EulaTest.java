/*
 * Runs the splash activity under Robolectric, polls until an alert dialog exists, then asserts on
 * its message and on what its positive button does.
 */
package com.torvavio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvavio.Fixtures;
import com.torvavio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EulaTest {
    /** The refusing licence server gives the access-denied dialog; OK closes the splash without starting the main screen. */
    @Test
    public void deniedLicenceShowsDialogAndOkFinishes() {
        Eula eula = Robolectric.buildActivity(Eula.class).setup().get();
        // getLatestAlertDialog stays null until the licence answer arrives, so it is polled rather
        // than read once.
        Fixtures.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(eula.getString(R.string.access_denied), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before finishing is checked.
        Fixtures.settle(50);
        assertTrue(eula.isFinishing());
        assertNull(shadowOf(eula).getNextStartedActivity());
    }
}
