package com.torvavio.crop;

/**
 * Three notifications: start, move and end.
 */
public interface CropListener {
	void onCropStart();

	void onCropMove();

	void onCropEnd();
}
