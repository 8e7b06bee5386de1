/*
 * Background task that deletes each entry directly inside the Temp folder under the storage root;
 * non-empty subdirectories are not removed.
 */
package com.torvavio.task;

import android.os.AsyncTask;

import com.torvavio.app.AppCache;

import java.io.File;

public final class CacheCleanupTask extends AsyncTask {
    final MosaicTask generator;

    public CacheCleanupTask(MosaicTask generator) {
        this.generator = generator;
    }

    @Override
    protected final Object doInBackground(Object... params) {

        File toDelete = new File(AppCache.getStorageRoot() + "/Temp");

        // Skips cleanup when Temp is missing or is not a directory.
        if (toDelete.isDirectory()) {
            File files[] = toDelete.listFiles();
            // Each entry is rebuilt from its name under Temp before deleting, and any failed
            // delete is ignored.
            for (int fl = 0; fl < files.length; fl++)
                new File(toDelete, files[fl].getName()).delete();
        }

        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
