/*
 * Off the UI thread, sets the shared settingsLoaded flag to true and then calls
 * queryBaseImage(null, false) on the shared repository.
 */
package com.torvavio.view;

import android.os.AsyncTask;

public final class CacheRefreshTask extends AsyncTask {
	@Override
	protected final Object doInBackground(final Object... args) {
		TabSettingsActivity.settingsLoaded = true;

		TabSettingsActivity.repository.queryBaseImage(null, false);

		return null;
	}
}
