/*
 * Boots the app the way the launcher would, under Robolectric: it resolves the package's launch
 * intent, builds and sets up that activity, then pumps the main looper until a dialog appears or
 * about five seconds pass. It then walks the view tree of the activity, of each shown toast and of
 * any showing dialog, and prints one indented line per visible view. Finally it draws the
 * activity, with the dialog on top, into one bitmap and writes it as a PNG.
 */
package com.torvavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, from the launcher activity of the manifest, under Robolectric;
 * prints what the screen shows and saves it to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity for
        // the package, and launch.getComponent() would then fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torvavio");
        // The class is read from the manifest's component name, so the test holds no compile-time
        // reference to the launcher activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // The licence check runs in the background and answers on the main thread.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all. The sleep gives
            // the background work time to run, and idle() then runs whatever it has posted to the
            // main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + main.getName());
        print(activity.getWindow().getDecorView(), "  ");
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("Toast:");
            print(toast.getView(), "  ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view's layout after setup(). A zero width or height would
        // make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(shot);
            // Drawn in the lower part of the screen so that the screen behind it stays visible.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, root.getHeight() - d.getHeight() - 16);
            d.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first, printing a parent before its children and indenting each level two more
     * spaces. An invisible or gone view is skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with an id of 0 or below, such as View.NO_ID, print no name. getResourceEntryName
        // gives the part after the slash, so an id declared as @+id/title prints as " #title".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and other TextView subclasses also print their text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
