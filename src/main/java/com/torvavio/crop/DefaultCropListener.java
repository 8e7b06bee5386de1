/*
 * No-op CropListener; a subclass can override just the callbacks it needs.
 */
package com.torvavio.crop;

public class DefaultCropListener implements CropListener {
	public DefaultCropListener() {}

	@Override
	public void onCropStart() {}

	@Override
	public void onCropStop() {}

	@Override
	public void onCropEnd() {}
}
