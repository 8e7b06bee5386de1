/*
 * Draws the mosaic gallery grid: each cell loads its image by id and, in select mode, marks
 * checked cells with a border and a corner image. Each cell's thumbnail view carries its position,
 * path and id under tag keys 1, 2 and 3, which GalleryItemClickListener reads.
 */
package com.torvavio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvavio.R;
import com.torvavio.image.ImageLoader;
import com.torvavio.image.ViewTagger;

/**
 * Grid adapter over the parallel arrays mosaicIds, mosaicPaths and checkedStates on the
 * activity. The row count is gallery.mosaicCount, so each array must hold at least that many
 * entries.
 */
public final class GalleryAdapter extends BaseAdapter {
	public ImageLoader thumbLoader;
	final TabGalleryActivity gallery;
	
	private LayoutInflater inflater = null;

	public GalleryAdapter(final TabGalleryActivity activity) {
		gallery = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thumbLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return gallery.mosaicCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		final View vi;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.gallery_item, null);
		} else {
			vi = convertView;
		}

		final ImageView thumb = (ImageView) vi.findViewById(R.id.thumbImage);
		final ImageView selectedCorner = (ImageView) vi
				.findViewById(R.id.thumbImageSelectedCorner);

		// Tags and listener are set on every bind, so a recycled cell reports its current
		// position, path and id rather than older ones.
		ViewTagger.setTagValue(thumb, 1, Integer.valueOf(position));
		ViewTagger.setTagValue(thumb, 2, gallery.mosaicPaths[position]);
		ViewTagger.setTagValue(thumb, 3,
				Long.valueOf(gallery.mosaicIds[position]));
		thumb.setOnClickListener(new GalleryItemClickListener(this));

		// Outside select mode the checked state is ignored and every cell is drawn unmarked.
		if (gallery.mode == TabGalleryActivity.modeSelect
				&& gallery.checkedStates[position] == true) {
			thumb.setBackgroundDrawable(gallery.getResources().getDrawable(
					R.drawable.image_selected_border));
			selectedCorner.setVisibility(View.VISIBLE);
		} else {
			thumb.setBackgroundDrawable(null);
			// GONE, so the corner image takes no layout space when the cell is unmarked.
			selectedCorner.setVisibility(View.GONE);
		}
		
		// The image is requested by MediaStore id on every bind, whichever branch ran above.
		thumbLoader.load(gallery.mosaicIds[position], thumb);

		return vi;
	}
}
