/*
 * One-shot layout listener that sizes the last-photo views once their panel has been laid out.
 */
package com.torvavio.view;

import android.view.ViewTreeObserver;

final class MosaictureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TabMosaictureActivity activity;

	MosaictureLayoutListener(TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	public final void onGlobalLayout() {
		// Removed first so that later layout passes do not resize the photos again.
		activity.lastPhotosPanel.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);

		TabMosaictureActivity.adjustLastPhotoSizes(activity);
	}
}
