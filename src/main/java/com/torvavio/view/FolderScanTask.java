/*
 * Reads external-storage images from MediaStore, newest first, skipping any path that contains
 * "Mosaicture", and groups them into FolderInfo entries by parent directory. A photo found in
 * TabSettingsActivity.baseImages takes its selected flag from that entry. Otherwise it is selected
 * while BaseApp.isScanning() is true, or when its file still exists, in which case it is also
 * added to newPhotoIds and newPhotoPaths. A missing file has its MediaStore row deleted.
 * onPreExecute shows dialog 1, and onPostExecute publishes the sorted list to
 * TabSettingsActivity.folders, refreshes the adapter and removes the dialog.
 */
package com.torvavio.view;

import android.database.Cursor;
import android.database.StaleDataException;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.torvavio.app.AppCache;
import com.torvavio.model.MosaicData;
import com.torvavio.view.entity.FolderInfo;
import com.torvavio.view.entity.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FolderScanTask extends AsyncTask {
	// Built off the UI thread; onPostExecute hands it to TabSettingsActivity.folders.
	private ArrayList<FolderInfo> folders;

	private Void scanFolders() {
		String path = null;
		long id = -1L;

		try {
			// Without a live activity no list is built, so onPostExecute leaves the existing
			// TabSettingsActivity.folders in place.
			if (TabSettingsActivity.activityRef == null
					|| TabSettingsActivity.activityRef.get() == null) {
				return null;
			}

			// A new list is made before the query and is filled in place during the loop.
			folders = new ArrayList<FolderInfo>();

			final String[] projection = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			final String selection = MediaStore.Images.Media.DATA + " not like ? ";
			// The % wildcards make this a substring match, so any path containing Mosaicture
			// anywhere is excluded.
			final String[] selectionArgs = { "%Mosaicture%" };
			final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

			final Cursor cursor = TabSettingsActivity.activityRef
					.get().managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, selection, selectionArgs, sortOrder);

			final int idColumn = cursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

			// imageCount bounds the loop below, and both new-photo lists start empty on each scan.
			TabSettingsActivity.imageCount = cursor.getCount();
			TabSettingsActivity.newPhotoIds = new ArrayList<Long>();
			TabSettingsActivity.newPhotoPaths = new ArrayList<String>();

			// One key object is reused for every row; contains and indexOf compare it with the
			// entries through FolderInfo.equals.
			final FolderInfo folderKey = new FolderInfo();
			for (int index = 0; index < TabSettingsActivity.imageCount; index++) {
				// A closed cursor ends the scan early, and onPostExecute still publishes the
				// partial, unsorted list gathered so far.
				if (cursor.isClosed()) {
					// force immediate termination
					return null;
				}
				cursor.moveToPosition(index);

				path = cursor.getString(dataColumn);
				// The id is read as an int and widened to long.
				id = cursor.getInt(idColumn);

				final PhotoInfo photo = new PhotoInfo();
				photo.id = id;

				// The key is the parent directory, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM"; a
				// null path, or one whose only slash is at index 0, gives a null key.
				folderKey.path = path == null || path == ""
						|| path.lastIndexOf("/") <= 0 ? null : path.substring(
						0, path.lastIndexOf("/"));

				final FolderInfo folder;
				// A directory seen for the first time gets a new entry with an empty photo list;
				// because rows arrive newest first, entries are created in order of their newest
				// photo until the sort below.
				if (!folders.contains(folderKey)) {
					folder = new FolderInfo();
					folder.path = folderKey.path;
					folder.photos = new ArrayList<PhotoInfo>();
					folders.add(folder);
				} else {
					folder = folders
							.get(folders.indexOf(folderKey));
				}

				// A known base image is selected only when its checked is 1. Its entry is
				// removed, so baseImages ends up holding only paths this scan did not meet.
				final MosaicData baseImage = TabSettingsActivity.baseImages
						.get(path);
				if (baseImage != null) {
					photo.selected = baseImage.checked == 1;
					TabSettingsActivity.baseImages.remove(path);
				} else if (BaseApp.isScanning()) {
					photo.selected = true;
				} else {
					// Otherwise the file is checked on disk: a missing file has its MediaStore row
					// deleted by id and is skipped, while an existing one is recorded as new and
					// selected.
					File f = new File(path);
					boolean stale = !f.exists();
					if (stale) {
						// cleanup
						AppCache.getContext()
								.getContentResolver()
								.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"_ID=?",
										new String[] { String.valueOf(id) });
						// A folder created only for this stale row still has no photos, so it is
						// dropped rather than shown with zero items.
						if (folder != null
								&& (folder.photos == null || folder.photos
										.size() == 0)) {
							folders.remove(folder);
						}

						// ignore stale photo
						continue;
					} else {
						TabSettingsActivity.newPhotoIds.add(Long
								.valueOf(id));
						TabSettingsActivity.newPhotoPaths.add(path);
					}

					photo.selected = true;
				}

				folder.photos.add(photo);
			}

			// The case-insensitive sort by path runs only after the loop completes.
			if (folders != null
					&& folders.size() > 0) {
				Collections.sort(folders,
						new FolderNameComparator(this));
			}
		} catch (StaleDataException sde) {
		} catch (IllegalStateException ise) {
		}

		return null;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		return scanFolders();
	}

	@Override
	protected void onPostExecute(final Object unused) {
		super.onPostExecute(unused);

		// Reset to false here, the opposite of the value CacheRefreshTask sets.
		TabSettingsActivity.settingsLoaded = false;

		// The list shown is replaced only here, on the UI thread.
		if (folders != null) {
			TabSettingsActivity.folders = folders;
		}

		// The adapter is refreshed even when no new list was built.
		TabSettingsActivity.foldersAdapter.notifyDataSetChanged();

		if (TabSettingsActivity.activityRef != null
				&& TabSettingsActivity.activityRef.get() != null) {
			TabSettingsActivity.activityRef.get().removeDialog(1);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Dialog 1 stays up from here until onPostExecute removes it.
		if (TabSettingsActivity.activityRef != null
				&& TabSettingsActivity.activityRef.get() != null) {
			TabSettingsActivity.activityRef.get().showDialog(1);
		}
	}
}
