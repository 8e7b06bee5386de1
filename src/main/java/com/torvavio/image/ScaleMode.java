/*
 * Chooses which dimension BitmapUtils.decodeSampled divides by for the sample size.
 */
package com.torvavio.image;

public enum ScaleMode {
	CROP,
	FIT
}
