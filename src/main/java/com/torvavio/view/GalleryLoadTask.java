package com.torvavio.view;

import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Lists the saved mosaics, meaning images whose path contains /Mosaicture/MosaicsLite/, newest
 * first. The results go into the activity's arrays.
 */
public final class GalleryLoadTask extends AsyncTask {
	Context context;
	final TabGalleryActivity gallery;

	public GalleryLoadTask(final TabGalleryActivity activity,
			final Context context) {
		gallery = activity;
		this.context = context;
	}

	private Void queryImages() {
		try {
			final String[] projection = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			final String selection = MediaStore.Images.Media.DATA + " like ? ";
			final String[] selectionArgs = { "%/Mosaicture/MosaicsLite/%" };
			final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

			final Cursor cursor = gallery
					.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, selection, selectionArgs, sortOrder);

			final int idColumn = cursor
					.getColumnIndex(MediaStore.Images.Media._ID);

			// The count is set first and the three arrays are sized from it, so index i refers to
			// the same image in each array.
			gallery.unusedCounter = cursor.getCount();
			gallery.selectedIds = new long[gallery.unusedCounter];
			gallery.selectedPaths = new String[gallery.unusedCounter];
			gallery.checkedStates = new boolean[gallery.unusedCounter];
			// Rows follow DATE_ADDED DESC, so index 0 is the newest mosaic.
			for (int index = 0; index < gallery.unusedCounter; index++) {
				cursor.moveToPosition(index);
				final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				gallery.selectedPaths[index] = cursor.getString(dataColumn);
				gallery.selectedIds[index] = cursor.getInt(idColumn);
				
				this.publishProgress();
			}
		} catch (StaleDataException sde) {
		} catch (IllegalStateException ise) {
		}
		// A stale or closed cursor ends the loop early. The arrays keep the rows already read.
		return null;
	}

	@Override
	protected Object doInBackground(final Object... args) {
		return queryImages();
	}

	@Override
	protected void onPostExecute(final Object unused) {
		// Child 1 of the switcher is shown when there are no mosaics. Child 0 shows the grid.
		TabGalleryActivity.getGallerySwitcher(gallery)
				.setDisplayedChild(gallery.unusedCounter == 0 ? 1 : 0);

		gallery.galleryAdapter.notifyDataSetChanged();
	}
}
