/*
 * Cell click handler for the gallery grid: in select mode it flips the tapped cell's checked state
 * and redraws the grid, and otherwise it opens MosaicViewerPinchActivity with the cell's path.
 */
package com.torvavio.view;

import android.content.Intent;
import android.view.View;

import com.torvavio.image.ViewTagger;

final class GalleryItemClickListener implements View.OnClickListener {
	final GalleryAdapter adapter;
	
	GalleryItemClickListener(GalleryAdapter galleryAdapter) {
		adapter = galleryAdapter;
	}
	
	public final void onClick(View v) {
		if (adapter.gallery.mode == TabGalleryActivity.modeSelect) {
			// The position was stored under tag key 1 by GalleryAdapter.getView and is
			// auto-unboxed to index checkedStates.
			final Integer position = (Integer) ViewTagger.getTagValue(v, 1);

			adapter.gallery.checkedStates[position] = !adapter.gallery.checkedStates[position];
			adapter.gallery.galleryAdapter.notifyDataSetChanged();
		} else {
			final Intent viewer = new Intent();
			viewer.setClass(adapter.gallery.getApplicationContext(),
					MosaicViewerPinchActivity.class);
			viewer.putExtra("imagePath",
					(String) ViewTagger.getTagValue(v, 2));
			// REORDER_TO_FRONT brings an existing viewer instance forward instead of stacking a
			// new one.
			viewer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			adapter.gallery.startActivity(viewer);
		}
	}
}
