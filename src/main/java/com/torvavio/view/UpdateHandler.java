/*
 * Handler that starts a new FolderScanTask for every message, whatever the message holds.
 */
package com.torvavio.view;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	public final void handleMessage(final Message msg) {
		(new FolderScanTask()).execute();
	}
}
