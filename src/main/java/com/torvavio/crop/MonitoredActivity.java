package com.torvavio.crop;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An Activity that tells its CropListeners of its lifecycle: start gives onCropStart, stop (the
 * activity moves to the background) gives onCropStop and destroy gives onCropEnd.
 */
public class MonitoredActivity extends Activity {
    private final ArrayList<CropListener> listeners = new ArrayList<CropListener>();

    public void addCropListener(CropListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCropListener(CropListener listener) {
        listeners.remove(listener);
    }

    /**
     * A copy is walked, so a listener may remove itself while it is told.
     */
    private ArrayList<CropListener> copyListeners() {
        return new ArrayList<CropListener>(listeners);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (CropListener listener : copyListeners()) {
            listener.onCropStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (CropListener listener : copyListeners()) {
            listener.onCropStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (CropListener listener : copyListeners()) {
            listener.onCropEnd();
        }
    }
}
