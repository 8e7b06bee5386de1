/*
 * Seek bar listener that stores each progress value as the mosaic dimension through a new
 * ThumbnailPrefetchTask. It also flags BaseApp as tracking touch from drag start until drag stop.
 */
package com.torvavio.view;

import android.widget.SeekBar;

final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final  TabSettingsActivity activity;
	
	SettingsSeekBarListener(TabSettingsActivity settingsActivity) {
		activity = settingsActivity;
	}
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A separate task runs for each progress change, whether or not it comes from the user.
		new ThumbnailPrefetchTask(activity).execute(new Integer[] { Integer.valueOf(progress) });
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		BaseApp.setTrackingTouch(true);
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		BaseApp.setTrackingTouch(false);
	}
}
