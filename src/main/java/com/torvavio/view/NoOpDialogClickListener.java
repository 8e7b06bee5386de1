/*
 * Dialog button handler with an empty body; pressing the button triggers no action beyond the
 * dialog's own behavior.
 */
package com.torvavio.view;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements
		DialogInterface.OnClickListener {
	final TabMosaictureActivity activity;

	NoOpDialogClickListener(final TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	public final void onClick(DialogInterface dialog, final int which) {
	}
}
