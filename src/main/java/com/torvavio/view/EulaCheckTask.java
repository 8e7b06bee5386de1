/*
 * Does the Eula's start-up check off the UI thread and expects a Context as the first parameter;
 * with none it does nothing. It sets the Eula's callback and an a_2 built from the salt, the
 * package name and ANDROID_ID. It then either opens the main activity from a stored licence or
 * builds an i from a t and the public key and passes the callback to its a.
 */
package com.torvavio.view;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

final class EulaCheckTask extends AsyncTask<Object, Object, Object> {
    final Eula eula;
    
    EulaCheckTask(final Eula theEula) {
        this.eula = theEula;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        if (params != null && params.length > 0) {
            final Context ctx = (Context) params[0];
            // Set before either branch, so the i below has a callback to call.
            this.eula.callback = new EulaCallback(this.eula);

            final String deviceId = Settings.Secure.getString(this.eula.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.eula.obfuscator = new com.a.a.a.a.a_2(this.eula.salt, this.eula.getPackageName(), deviceId);
            
            if (this.eula.hasStoredLicense()) {
                this.eula.launchMainActivity();
            } else {
                this.eula.licenseChecker = new com.a.a.a.a.i(ctx, new com.a.a.a.a.t(ctx, this.eula.obfuscator), this.eula.publicKey);
                this.eula.licenseChecker.a(this.eula.callback);
            }
        }
        
        return null;
    }
}
