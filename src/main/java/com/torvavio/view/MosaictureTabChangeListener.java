/*
 * Keeps the activity in step whenever the tab host's tab changes. It refreshes the action bar and
 * shows the flipper child for the new tab. On an actual change it sets slide animations and
 * handles leaving or entering tab 2. previousTab is updated last, so each call compares against
 * the tab shown before it.
 */
package com.torvavio.view;

import android.widget.TabHost;

import com.torvavio.R;
import com.torvavio.app.AppCache;

final class MosaictureTabChangeListener implements TabHost.OnTabChangeListener {
    final MosaictureActivity activity;
    
    MosaictureTabChangeListener(final MosaictureActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final void onTabChanged(final String tabId) {
        this.activity.updateActionBar();

        // currentTab holds the new tab index and previousTab the previous one. Their
        // difference picks the slide direction.
        this.activity.currentTab = this.activity.tabHost.getCurrentTab();             
        this.activity.flipper.setDisplayedChild(this.activity.currentTab);
     
        // Example: from tab 0 to tab 2 the difference is 2, giving slide-left; from 2 to 1 it is
        // -1, giving slide-right.
        final int difference = this.activity.currentTab - this.activity.previousTab;
        
        if (this.activity.currentTab != this.activity.previousTab) {
            if (difference > 0) {
                this.activity.flipper.setInAnimation(this.activity.slideLeftIn);
                this.activity.flipper.setOutAnimation(this.activity.slideLeftOut);
                this.activity.flipper.setDisplayedChild(this.activity.currentTab);
            } else if (difference < 0) {
                this.activity.flipper.setInAnimation(this.activity.slideRightIn);
                this.activity.flipper.setOutAnimation(this.activity.slideRightOut);
                this.activity.flipper.setDisplayedChild(this.activity.currentTab);
            }
            
            // display a warning message if a user switches from Settings without saving
            if (this.activity.previousTab == 2 && TabSettingsActivity.settingsChanged) {
                ToastHelper.show(AppCache.getContext(), this.activity.getResources().getString(R.string.settings_not_saved), 
                    MessageLevel.WARNING);
                // Cleared right after the warning, so one unsaved change produces one toast.
                TabSettingsActivity.settingsChanged = false;
            }

            // Entering tab 2 loads the settings only when the first-run state is 1.
            if (this.activity.currentTab == 2 && AppCache.settings != null) {
                if (AppCache.settings.getFirstTimeRunning() == 1) {
                    TabSettingsActivity.ensureLoaded();
                }
            }
            
            // Updated only inside this block; switching to the same tab leaves it as is.
            this.activity.previousTab = this.activity.currentTab;
        }
    }
}
