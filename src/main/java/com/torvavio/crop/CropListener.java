package com.torvavio.crop;

/**
 * Three notifications: start, stop and end.
 */
public interface CropListener {
	void onCropStart();

	void onCropStop();

	void onCropEnd();
}
