/*
 * Handles the gallery's delete confirmation. On the positive button it counts the true entries in
 * checkedStates and, if there are any, starts TabGalleryDeleteTask with that count as its progress
 * total. The negative button, and any other button code, does nothing.
 */
package com.torvavio.view;

import android.content.DialogInterface;

final class TabGalleryDeleteListener implements DialogInterface.OnClickListener {
    final TabGalleryActivity activity;
    
    TabGalleryDeleteListener(final TabGalleryActivity theActivity) {
        this.activity = theActivity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                int totalChecked = 0;
                
                for (final boolean tmpChecked : this.activity.checkedStates) {
                    if (tmpChecked) {
                        totalChecked++;
                    }
                }
                
                // With nothing checked no task starts and no progress dialog opens.
                if (totalChecked > 0) {
                    new TabGalleryDeleteTask(this.activity).execute(totalChecked);
                }
            break;
    
            case DialogInterface.BUTTON_NEGATIVE:
                // do nothing
            break;
        }
    }
}
