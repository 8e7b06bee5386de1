/*
 * Toggles the selection flag of the clicked thumbnail in the folder view and redraws the grid.
 */
package com.torvavio.view;

import android.view.View;

import com.torvavio.image.ViewTagger;

final class FolderViewItemClickListener implements View.OnClickListener {
    final FolderViewAdapter adapter;
    
    FolderViewItemClickListener(final FolderViewAdapter theAdapter) {
        this.adapter = theAdapter;
    }
    
    @Override
    public final void onClick(final View view) {
        // The position comes from tag key 1, set by FolderViewAdapter.getView. A missing tag makes
        // the unboxing throw.
        final int position = (Integer) ViewTagger.getTagValue(view, 1);
        
        // toggle state - so if it's checked become unchecked (or vice versa)
        this.adapter.activity.selectedStates[position] = !this.adapter.activity.selectedStates[position];
        // The redraw goes through the static adapter, so border and corner follow the new flag.
        FolderViewActivity.adapter.notifyDataSetChanged();
    }
}
