/*
 * Feeds an adapter view one thumbnail per photo of FolderViewActivity.currentFolder, taking the
 * count from FolderViewActivity.photoCount. Each bound view tags its image with the position under
 * key 1 and the photo id under key 3. It shows the selected border and corner when the activity's
 * selectedStates entry is true, and asks its ImageLoader to load the photo by id. Clicks go to
 * FolderViewItemClickListener, which reads the position back from the tag.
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
import com.torvavio.view.entity.PhotoInfo;

/**
 * Adapter showing the thumbnails of a folder's photos
 */
public final class FolderViewAdapter extends BaseAdapter {
    final FolderViewActivity activity;

    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    
    public FolderViewAdapter(final FolderViewActivity theActivity) {
        this.activity = theActivity;

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader();
    }

    @Override
    public final int getCount() {
        // getView indexes currentFolder.photos and selectedStates by position, so both must hold
        // at least photoCount entries.
        return FolderViewActivity.photoCount;
    }

    @Override
    public final Object getItem(final int value) {
        // The position itself stands for the item; no photo object is returned.
        return value;
    }

    @Override
    public final long getItemId(final int value) {
        return value;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        
        // Recycled views come back with an earlier position's tags and border, so every branch
        // below resets them.
        if (view == null) {
            view = this.inflater.inflate(R.layout.gallery_item, null);
        }
      
        final ImageView thumbImage = (ImageView) view.findViewById(R.id.thumbImage);
        final ImageView thumbCorner = (ImageView) view.findViewById(R.id.thumbImageSelectedCorner);
        ViewTagger.setTagValue(thumbImage, 1, Integer.valueOf(position));
        ViewTagger.setTagValue(thumbImage, 3, Long.valueOf(FolderViewActivity.currentFolder.photos.get(position).id));
        
        // A new listener is attached on each bind. It reads the position from the tag, so a
        // recycled view acts on its current photo.
        thumbImage.setOnClickListener(new FolderViewItemClickListener(this));
        
        if (this.activity.selectedStates[position]) {
            thumbImage.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.image_selected_border));
            thumbCorner.setVisibility(View.VISIBLE);
        } else {
            // Cleared explicitly so a view recycled from a selected position drops the border and
            // corner.
            thumbImage.setBackgroundDrawable(null);
            thumbCorner.setVisibility(View.GONE);
        }
        
        final PhotoInfo photoInfo = FolderViewActivity.currentFolder.photos.get(position);
        this.imageLoader.load(photoInfo.id, thumbImage);
        
        return view;
    }
}
