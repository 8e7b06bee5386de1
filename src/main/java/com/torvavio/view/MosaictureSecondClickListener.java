/*
 * Click handler that starts image request 2 on the activity, but only when canCreateMosaic()
 * returns true; request 1 comes from the first listener.
 */
package com.torvavio.view;

import android.view.View;

final class MosaictureSecondClickListener implements View.OnClickListener {
	final TabMosaictureActivity activity;

	MosaictureSecondClickListener(TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	public final void onClick(View v) {
		if (activity.canCreateMosaic()) {
			TabMosaictureActivity.startImageRequest(activity, 2);
		}
	}
}
