/*
 * Loads the four newest images outside the MosaicsLite folder and shows their mini thumbnails in
 * the activity's last-photo views. The background step records each path in lastPhotoPaths and
 * publishes the index together with the decoded bitmap. onProgressUpdate runs on the UI thread,
 * finds the matching ImageView and sets the bitmap.
 */
package com.torvavio.view;

import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

public final class RecentThumbsLoadTask extends AsyncTask {
	final TabMosaictureActivity activity;

	public RecentThumbsLoadTask(TabMosaictureActivity mosaictureActivity) {
		activity = mosaictureActivity;
	}

	private Void loadRecentThumbs() {
		try {
			final String[] projection = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			final String selection = MediaStore.Images.Media.DATA + " not like ? ";
			final String[] selectionArgs = { "%/Mosaicture/MosaicsLite/%" };
			final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			final int numThumbsToDisplay = 4;
			// The limit parameter asks the provider for at most four rows, and the count below is
			// also capped at four, so no further rows are read.
			uri = uri.buildUpon()
					.appendQueryParameter("limit",
							String.valueOf(numThumbsToDisplay)).build();

			final Cursor cursor = activity.managedQuery(uri, projection,
					selection, selectionArgs, sortOrder);

			final int idColumn = cursor
					.getColumnIndex(MediaStore.Images.Media._ID);
			final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

			// Always four slots; slots past the returned count stay null, so two matching images
			// leave indexes 2 and 3 null.
			activity.lastPhotoPaths = new String[numThumbsToDisplay];

			final BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel with no alpha, half the size of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			final int count = cursor.getCount() < numThumbsToDisplay ? cursor
					.getCount() : numThumbsToDisplay;
			for (int index = 0; index < count; index++) {
				cursor.moveToPosition(index);

				activity.lastPhotoPaths[index] = cursor.getString(dataColumn);

				// The thumbnail is decoded here, off the UI thread; only the index and the
				// finished bitmap pass to onProgressUpdate.
				this.publishProgress(
						Integer.valueOf(index),
						MediaStore.Images.Thumbnails.getThumbnail(activity
								.getContentResolver(), cursor.getInt(idColumn),
								MediaStore.Images.Thumbnails.MINI_KIND, options));
			}

			return null;
		} catch (StaleDataException sde) {
		} catch (IllegalStateException ise) {
		}

		return null;
	}

	@Override
	protected Object doInBackground(final Object... args) {
		return loadRecentThumbs();
	}

	@Override
	protected void onProgressUpdate(final Object... values) {
		super.onProgressUpdate(values);

		// An update with no values is ignored.
		if (values == null || values.length == 0) {
			return;
		}

		final ImageView thumb = (ImageView) activity
				.findViewById(TabMosaictureActivity.getLastPhotoViewId((Integer) values[0]));
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setImageBitmap((Bitmap) values[1]);
	}
}
