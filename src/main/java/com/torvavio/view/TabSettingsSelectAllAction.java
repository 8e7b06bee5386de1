/*
 * Action that flips TabSettingsActivity.allSelected and applies the new value to every photo of
 * every loaded folder. It then redraws the folder list and marks the settings changed, which the
 * tab change listener warns about.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;
import com.torvavio.view.entity.FolderInfo;
import com.torvavio.view.entity.PhotoInfo;

/**
 * Custom action for selecting/deselecting photos
 */
public final class TabSettingsSelectAllAction implements Action {
    final TabSettingsActivity activity;
    
    public TabSettingsSelectAllAction(final TabSettingsActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final int getDrawable() {
        return R.drawable.icon_select_all;
    }

    @Override
    public final void performAction() {
        // The flag alternates on each tap: from false the first tap selects every photo and the
        // next deselects them all.
        TabSettingsActivity.allSelected = !TabSettingsActivity.allSelected;

        // With no folders nothing is redrawn and settingsChanged keeps its value.
        if (TabSettingsActivity.folders != null && TabSettingsActivity.folders.size() > 0) {
            for (final FolderInfo tmpFolder : TabSettingsActivity.folders) {
                // Folders whose photos list is null or empty are passed over.
                if (tmpFolder.photos != null && tmpFolder.photos.size() > 0) {
                    for (final PhotoInfo tmpInfo : tmpFolder.photos) {
                        tmpInfo.selected = TabSettingsActivity.allSelected;
                    }
                }
            }
            
            // The redraw comes after the loop, so every row shows the new flags at once.
            TabSettingsActivity.foldersAdapter.notifyDataSetChanged();
            
            // update settings state since changes were made
            TabSettingsActivity.settingsChanged = true;
        }
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
