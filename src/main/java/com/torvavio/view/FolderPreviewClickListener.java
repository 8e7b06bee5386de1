/*
 * Click handler for a folder row's preview panel: it reads the row position tagged under key 1 and
 * opens FolderViewActivity with that position as the "folderPos" extra.
 */
package com.torvavio.view;

import android.content.Intent;
import android.view.View;

import com.torvavio.image.ViewTagger;

final class FolderPreviewClickListener implements View.OnClickListener {
	final FolderAdapter adapter;

	FolderPreviewClickListener(FolderAdapter folderAdapter) {
		adapter = folderAdapter;
	}

	public void onClick(View view) {
		final Integer position = (Integer) ViewTagger.getTagValue(view, 1);

		// Nothing is opened while the shared folder list is null or empty.
		if (TabSettingsActivity.folders == null
				|| TabSettingsActivity.folders.size() <= 0) {
			return;
		}

		final Intent viewFolder = new Intent();
		viewFolder.setClass(adapter.activity.getBaseContext(),
				FolderViewActivity.class);
		viewFolder.putExtra("folderPos", position.intValue());
		adapter.activity.startActivity(viewFolder);
	}
}
