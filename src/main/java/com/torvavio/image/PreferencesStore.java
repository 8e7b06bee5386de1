/*
 * Wraps one private SharedPreferences file holding a first-run flag, the mosaic dimension (default
 * 6) and a count of mosaics made. All setters share one editor and commit synchronously.
 */
package com.torvavio.image;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesStore {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PreferencesStore(Context context) {
        prefs = context.getSharedPreferences("com.torvavio.general_preferences", Context.MODE_PRIVATE);
        // This editor is kept for the object's lifetime and reused by every setter.
        editor = prefs.edit();
    }

    public final int getFirstTimeRunning() {
        // Returns 1 until markFirstTimeRunDone stores 0.
        return prefs.getInt("first_time_running", 1);
    }

    public final synchronized void setMosaicDimension(int dim) {
        editor.putInt("mosaic_dimension", dim);
        editor.commit();
    }

    public final void markFirstTimeRunDone() {
        editor.putInt("first_time_running", 0);
        editor.commit();
    }

    public final synchronized int getMosaicDimension() {
        return prefs.getInt("mosaic_dimension", 6);
    }

    public final synchronized int getMosaicCount() {
        return prefs.getInt("mosaic_count", 0);
    }

    /**
     * Read, increment, then write, for example 4 becomes 5; synchronized so concurrent callers on
     * this instance do not lose an increment.
     */
    public final synchronized void incrementMosaicCount() {
        int count = prefs.getInt("mosaic_count", 0);

        editor.putInt("mosaic_count", ++count);
        editor.commit();
    }
}
