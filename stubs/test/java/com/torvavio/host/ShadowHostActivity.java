package com.torvavio.host;

import android.app.Activity;
import android.app.Dialog;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity shadow whose getParent() falls back to the real mParent (set for tab children) and whose
 * removeDialog(id) dismisses a showing dialog, as Android's does.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        if (parent != null) {
            return parent;
        }
        try {
            Field field = Activity.class.getDeclaredField("mParent");
            field.setAccessible(true);
            return (Activity) field.get(realActivity);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.removeDialog(id);
    }
}
