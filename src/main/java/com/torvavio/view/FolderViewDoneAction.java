/*
 * Action that commits the folder view's selection. Unless a scan is running, it copies each
 * selectedStates flag onto the matching photo of currentFolder, puts the folder back into
 * TabSettingsActivity.folders at folderPosition, redraws the folder list, marks the settings
 * changed and closes the view. During a scan it only shows a warning.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for confirming the thumbnails selection
 */
public final class FolderViewDoneAction implements Action {
    final FolderViewActivity activity;
    
    public FolderViewDoneAction(final FolderViewActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_done_dark;
    }

    @Override
    public final void performAction() {
        if (!BaseApp.isScanning()) {
            // Photos are indexed by selectedStates position, so the folder must hold at least that
            // many photos.
            for (int counter = 0; counter < this.activity.selectedStates.length; counter++) {
                FolderViewActivity.currentFolder.photos.get(counter).selected = this.activity.selectedStates[counter];
            }
            
            // The tab change listener warns about this flag when the user leaves the settings tab.
            TabSettingsActivity.settingsChanged = true;
            TabSettingsActivity.folders.set(FolderViewActivity.folderPosition, FolderViewActivity.currentFolder);
            TabSettingsActivity.foldersAdapter.notifyDataSetChanged();
            
            this.activity.finish();
        } else {
            ToastHelper.show(this.activity.getApplicationContext(), 
                this.activity.getApplicationContext().getString(R.string.wait_scanning_completion), MessageLevel.WARNING);
        }
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
