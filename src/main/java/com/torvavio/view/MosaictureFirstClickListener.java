/*
 * Click handler that starts image request 1 on the activity, but only when canCreateMosaic()
 * returns true; the second listener uses request 2.
 */
package com.torvavio.view;

import android.view.View;

final class MosaictureFirstClickListener implements View.OnClickListener {
	final TabMosaictureActivity activity;

	MosaictureFirstClickListener(TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	public final void onClick(View v) {
		if (activity.canCreateMosaic()) {
			TabMosaictureActivity.startImageRequest(activity, 1);
		}
	}
}
