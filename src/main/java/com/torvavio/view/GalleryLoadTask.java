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
	// Filled off the UI thread; onPostExecute hands them to the gallery.
	private int count;
	private long[] ids;
	private String[] paths;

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

			// The count is set first and the arrays are sized from it, so index i refers to
			// the same image in each array.
			count = cursor.getCount();
			ids = new long[count];
			paths = new String[count];
			// Rows follow DATE_ADDED DESC, so index 0 is the newest mosaic.
			for (int index = 0; index < count; index++) {
				cursor.moveToPosition(index);
				final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				paths[index] = cursor.getString(dataColumn);
				ids[index] = cursor.getInt(idColumn);
				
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
		// The grid's count and arrays change together, here on the UI thread.
		gallery.mosaicCount = count;
		gallery.mosaicIds = ids;
		gallery.mosaicPaths = paths;
		gallery.checkedStates = new boolean[count];

		// Child 1 of the switcher is shown when there are no mosaics. Child 0 shows the grid.
		TabGalleryActivity.getGallerySwitcher(gallery)
				.setDisplayedChild(gallery.mosaicCount == 0 ? 1 : 0);

		gallery.galleryAdapter.notifyDataSetChanged();
	}
}
