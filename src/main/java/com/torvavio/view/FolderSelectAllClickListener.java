/*
 * Click handler for a folder row's details panel that sets every photo in the folder to one state,
 * then refreshes the shared adapter and sets settingsChanged. The position comes from tag key 1.
 */
package com.torvavio.view;

import android.view.View;

import com.torvavio.image.ViewTagger;
import com.torvavio.view.entity.FolderInfo;
import com.torvavio.view.entity.PhotoInfo;

final class FolderSelectAllClickListener implements View.OnClickListener {
	final FolderAdapter adapter;

	FolderSelectAllClickListener(FolderAdapter folderAdapter) {
		adapter = folderAdapter;
	}

	public void onClick(View view) {
		final Integer position = (Integer) ViewTagger.getTagValue(view, 1);

		if (TabSettingsActivity.folders == null
				|| TabSettingsActivity.folders.size() <= 0) {
			return;
		}

		final FolderInfo folder = TabSettingsActivity.folders.get(position
				.intValue());

		if (folder.photos != null && folder.photos.size() > 0) {
			final int totalItems = folder.photos.size();
			final int selectedItems = folder.getSelectedCount();
			// Unless the folder is fully selected, everything becomes selected; for example, 3 of
			// 5 selected gives all 5 selected, while 5 of 5 clears all 5.
			final boolean selectMore = selectedItems != totalItems;

			for (PhotoInfo photo : folder.photos) {
				photo.selected = selectMore;
			}
		}

		TabSettingsActivity.foldersAdapter.notifyDataSetChanged();

		TabSettingsActivity.settingsChanged = true;
	}
}
