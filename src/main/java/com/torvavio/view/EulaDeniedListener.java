package com.torvavio.view;

import android.content.DialogInterface;

/**
 * Finishes the Eula held by the given EulaCallback when the dialog button it is attached to is
 * clicked.
 */
final class EulaDeniedListener implements DialogInterface.OnClickListener {
    final EulaCallback callback;
    
    EulaDeniedListener(final EulaCallback theCallback) {
        this.callback = theCallback;
    }
    
    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.callback.eula.finish();
    }
}
