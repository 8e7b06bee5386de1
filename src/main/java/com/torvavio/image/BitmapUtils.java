package com.torvavio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public final class BitmapUtils {
	public static int getExifRotation(String path) {
		ExifInterface exifInterface = null;

		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException ex) {
			Log.e("cannot read exif", ex.toString());
			exifInterface = null;
		}

		// An unreadable file, a missing tag or any other orientation value all give 0.
		if (exifInterface == null) return 0;

		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

		if (orientation == -1) return 0;

		// Maps EXIF orientations 6, 3 and 8 to 90, 180 and 270 degrees. Mirrored orientations fall
		// through to 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			break;
		}

		return 0;
	}

	public static Bitmap decodeSampled(String path, int width, int height, ScaleMode mode) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		final int imageWidth = options.outWidth;
		final int imageHeight = options.outHeight;

		// If we're fitting, we'll use the larger padding to calculate the inSize (so that the final image is smaller than
		// the view).
		// In crop mode we use the smaller padding value to allow scaling up the inSize, since the smaller dimension
		// might be greater than ultimate cropped dimension

		if (mode == ScaleMode.FIT) {
			// Uses integer division. FIT with 3000x2000 into 800x800 gives 3000/800 = 3, so the
			// decode is about 1000x667.
			if (((float) imageWidth / (float) imageHeight) > ((float) width / (float) height)) {
				options.inSampleSize = imageWidth / width;
			}
			else {
				options.inSampleSize = imageHeight / height;
			}
		}
		else {
			if (((float) imageWidth / (float) imageHeight) > ((float) width / (float) height)) {
				options.inSampleSize = imageHeight / height;
			}
			else {
				options.inSampleSize = imageWidth / width;
			}
		}

		return BitmapFactory.decodeFile(path, options);
	}
}
