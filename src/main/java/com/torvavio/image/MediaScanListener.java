/*
 * Scans one file path into the media store: the creator assigns scanner and then calls connect;
 * once connected, the listener asks it to scan the path, and when the scan completes it sends
 * message 0 to completionHandler if one is set and disconnects.
 */
package com.torvavio.image;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
    private Handler completionHandler;
    private final String filePath;
    private final String mimeType;
    MediaScannerConnection scanner;

    public MediaScanListener(String file) {
        this.filePath = file;
        this.mimeType = null;
        this.completionHandler = null;
    }

    @Override
    public final void onMediaScannerConnected() {
        this.scanner.scanFile(this.filePath, this.mimeType);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        if (this.completionHandler != null) {
            this.completionHandler.sendEmptyMessage(0);
        }
        this.scanner.disconnect();
    }
}
