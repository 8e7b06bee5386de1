/*
 * List adapter that draws one row per entry in the static TabSettingsActivity.folders list,
 * showing the folder name, photo total, selected count and up to three preview thumbnails. Each
 * row's preview and details panels are tagged with the row position under key 1.
 * FolderPreviewClickListener and FolderSelectAllClickListener read that tag back to find the
 * folder. Thumbnails come from AppCache.bitmapCache when it holds them, and otherwise from this
 * adapter's ImageLoader. Rows whose getSelectedCount() is above zero get the selected background
 * and text colors.
 */
package com.torvavio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.image.ImageLoader;
import com.torvavio.image.ViewTagger;
import com.torvavio.view.entity.FolderInfo;

public final class FolderAdapter extends BaseAdapter {
	/**
	 * Fetches thumbnails that AppCache.bitmapCache does not hold.
	 */
	public ImageLoader thumbLoader;
	/**
	 * Supplies resources here, and the click listeners use it to start activities.
	 */
	final TabSettingsActivity activity;

	private LayoutInflater inflater = null;

	public FolderAdapter(final TabSettingsActivity settingsActivity) {
		activity = settingsActivity;
		inflater = (LayoutInflater) settingsActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thumbLoader = new ImageLoader();
	}

	/**
	 * A null shared list counts as zero rows.
	 */
	@Override
	public int getCount() {
		return TabSettingsActivity.folders != null ? TabSettingsActivity.folders
				.size() : 0;
	}

	/**
	 * Items are identified only by position; callers look the folder up in
	 * TabSettingsActivity.folders themselves.
	 */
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
		final String folderName;
		final FolderInfo folder;

		// Returns null instead of a row when the list is null or empty, or when the entry at this
		// position is null.
		if (TabSettingsActivity.folders == null
				|| TabSettingsActivity.folders.size() == 0) {
			vi = null;
		} else {
			folder = TabSettingsActivity.folders.get(position);
			if (folder == null) {
				vi = null;
			} else {
				// A recycled row is reused as is, but its tags and listeners are set again below,
				// so it reports the current position rather than the old one.
				if (convertView == null) {
					vi = inflater.inflate(R.layout.folder_preview, null);
				} else {
					vi = convertView;
				}

				final RelativeLayout previewPanel = (RelativeLayout) vi
						.findViewById(R.id.pnlPreviewPictures);
				// Key 1 holds the position as an Integer, autoboxed here and explicit below; both
				// click listeners cast it back to Integer.
				ViewTagger.setTagValue(previewPanel, 1, position);
				previewPanel.setOnClickListener(new FolderPreviewClickListener(
						this));

				final RelativeLayout detailsPanel = (RelativeLayout) vi
						.findViewById(R.id.pnlFolderDetails);
				ViewTagger.setTagValue(detailsPanel, 1,
						Integer.valueOf(position));
				detailsPanel
						.setOnClickListener(new FolderSelectAllClickListener(this));

				final ImageView pic1 = (ImageView) vi
						.findViewById(R.id.imgFolderPreviewPicture1);
				final ImageView pic2 = (ImageView) vi
						.findViewById(R.id.imgFolderPreviewPicture2);
				final ImageView pic3 = (ImageView) vi
						.findViewById(R.id.imgFolderPreviewPicture3);
				final TextView txtName = (TextView) vi
						.findViewById(R.id.txtFolderName);
				final TextView txtTotal = (TextView) vi
						.findViewById(R.id.txtFolderTotalItems);
				final TextView txtSelected = (TextView) vi
						.findViewById(R.id.txtFolderSelectedItems);

				final CheckableLinearLayout root = (CheckableLinearLayout) vi
						.findViewById(R.id.pnlFolderPreviewRoot);

				// The name is the text after the last slash, so "/sdcard/DCIM/camera" gives
				// "camera"; a path like "/a" or "a", with no slash past index 0, gives no name.
				if (folder.path != null && folder.path != ""
						&& folder.path.lastIndexOf("/") > 0) {
					folderName = folder.path.substring(folder.path
							.lastIndexOf("/") + 1);
				} else {
					folderName = null;
				}

				// Capitalises only the first letter, so "camera" is shown as "Camera"; a null name
				// shows no text.
				txtName.setText(folderName != null ? folderName.substring(0, 1)
						.toUpperCase()
						+ folderName.substring(1)
						: null);
				// The total is the size of photos, or 0 when photos is null.
				txtTotal.setText(String
						.format(activity.getResources().getString(
								R.string.folder_preview_total_items_text),
								folder.photos == null ? 0
										: folder.photos.size()));
				txtSelected
						.setText(String.format(activity.getResources()
								.getString(
										R.string.folder_preview_selected_items_text),
								folder.getSelectedCount()));

				// Slots 1 to 3 get the ids at indexes 0, 1 and 2, with Long.MIN_VALUE marking a
				// slot that has no photo; for example, a folder with two photos fills pic1 and
				// pic2 and hides pic3.
				if (folder.photos != null) {
					bindThumbnail(pic1,
							folder.photos.size() > 0 ? folder.photos.get(0).id
									: Long.MIN_VALUE);
					bindThumbnail(pic2,
							folder.photos.size() > 1 ? folder.photos.get(1).id
									: Long.MIN_VALUE);
					bindThumbnail(pic3,
							folder.photos.size() > 2 ? folder.photos.get(2).id
									: Long.MIN_VALUE);
				}

				// The background and all three text colors follow this one test.
				boolean chosen = folder.getSelectedCount() > 0;
				root.setBackgroundColor(chosen ? activity.getResources()
						.getColor(R.color.selected_folder_background)
						: activity.getResources().getColor(
								R.color.normal_folder_background));
				final int txtColor = activity.getResources().getColor(
						chosen ? R.color.folder_preview_selected_text_color
								: R.color.folder_preview_normal_text_color);
				txtName.setTextColor(txtColor);
				txtTotal.setTextColor(txtColor);
				txtSelected.setTextColor(txtColor);
			}
		}

		return vi;
	}

	/**
	 * Long.MIN_VALUE makes the thumbnail's parent INVISIBLE, so it keeps its layout space. Any
	 * other id shows the parent and takes the bitmap from the shared cache, keyed by the boxed id.
	 * It falls back to the ImageLoader when the cache is null or has no entry.
	 */
	private void bindThumbnail(ImageView thumb, long id) {
		if (id != Long.MIN_VALUE) {
			((View) thumb.getParent()).setVisibility(View.VISIBLE);

			Bitmap cached = AppCache.bitmapCache != null ? AppCache.bitmapCache
					.get(Long.valueOf(id)) : null;
			if (cached != null) {
				thumb.setImageBitmap(cached);
			} else {
				thumbLoader.load(id, thumb);
			}
		} else {
			((View) thumb.getParent()).setVisibility(View.INVISIBLE);
		}
	}
}
