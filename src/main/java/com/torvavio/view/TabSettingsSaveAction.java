/*
 * Action with the save icon that stores the settings through TabSettingsActivity.saveSettings.
 * While BaseApp reports a scan in progress it only shows a warning toast.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

/**
 * Custom action for saving the settings
 */
public final class TabSettingsSaveAction implements Action {
    final TabSettingsActivity activity;
    
    public TabSettingsSaveAction(final TabSettingsActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final int getDrawable() {
        return R.drawable.icon_save;
    }

    @Override
    public final void performAction() {
        // Refused during a scan because MediaScanTask is still writing base images and has not yet
        // marked the first run done.
        if (BaseApp.isScanning()) {
            ToastHelper.show(this.activity.getApplicationContext(), this.activity.getApplicationContext().getString(R.string.wait_scanning_completion_settings), MessageLevel.WARNING);
        } else {
            this.activity.saveSettings();
        }
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
