/*
 * Turns each checked gallery entry into a file URI and hands the list to the system share chooser
 * as images. The activity owns the check and path arrays, and this class only reads them,
 * returning early when nothing is checked.
 */
package com.torvavio.view;

import android.content.Intent;
import android.net.Uri;

import com.markupartist.android.widget.Action;
import com.torvavio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Custom action for sending the checked mosaics to another app
 */
public final class GalleryShareAction implements Action {
    /**
     * The gallery whose checkedStates and mosaicPaths are read each time the action runs.
     */
    final TabGalleryActivity activity;

    public GalleryShareAction(final TabGalleryActivity theActivity) {
        this.activity = theActivity;
    }

    @Override
    public final int getDrawable() {
        return R.drawable.icon_share;
    }

    @Override
    public final void performAction() {
        // checkedStates and mosaicPaths are parallel arrays filled by GalleryLoadTask.
        final ArrayList<Uri> uris = new ArrayList<Uri>();
        if (this.activity.checkedStates != null) {
            for (int i = 0; i < this.activity.checkedStates.length; i++) {
                if (this.activity.checkedStates[i]) {
                    // Index i picks the same mosaic in both arrays, so mosaicPaths must be at
                    // least as long as checkedStates.
                    uris.add(Uri.fromFile(new File(this.activity.mosaicPaths[i])));
                }
            }
        }
        // No chooser opens when nothing is checked or checkedStates is null.
        if (uris.isEmpty()) {
            return;
        }

        // One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE.
        final Intent shareIntent;
        if (uris.size() == 1) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The wildcard image type lists any app that accepts images, whatever the files' format.
        shareIntent.setType("image/*");
        this.activity.startActivity(Intent.createChooser(shareIntent,
                this.activity.getString(R.string.popup_share_title)));
    }

    @Override
    public final String getLabel() {
        return null;
    }
}
