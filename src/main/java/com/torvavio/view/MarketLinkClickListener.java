/*
 * Dialog button handler that, whichever button was pressed, opens a market: details page through
 * an ACTION_VIEW intent started from the mosaic activity.
 */
package com.torvavio.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkClickListener implements
		DialogInterface.OnClickListener {
	final TabMosaictureActivity activity;

	MarketLinkClickListener(TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final Uri uri = Uri
				.parse("market://details?id=com.mosaicture");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
