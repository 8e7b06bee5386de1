package com.torvavio.view;

import android.os.AsyncTask;

import com.torvavio.app.AppCache;

public final class ThumbnailPrefetchTask extends AsyncTask {
	final TabSettingsActivity activity;

	public ThumbnailPrefetchTask(TabSettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	protected final Object doInBackground(final Object... args) {
		// Expects an Integer[] whose first element is the seek bar progress. The value is stored
		// as the mosaic dimension.
		Integer[] data = (Integer[]) args;

		AppCache.settings.setMosaicDimension(data[0].intValue());

		return null;
	}
}
