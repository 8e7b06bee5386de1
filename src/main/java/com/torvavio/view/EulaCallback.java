/*
 * Implements m for the Eula activity it holds and reacts to its three calls. a() stores a random
 * UUID under access_key and a value made from it with the Eula's public key under obfu_access_key,
 * each only when that preference is still absent, then opens the main activity unless the Eula is
 * finishing. For a(int) and b(), a stored licence opens the main activity. Otherwise a(int) shows
 * the reason code and closes the Eula, and b() shows an access-denied dialog whose OK button
 * closes it.
 */
package com.torvavio.view;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.torvavio.R;

import java.util.UUID;

final class EulaCallback implements com.a.a.a.a.m {
    final Eula eula;
    
    EulaCallback(final Eula theEula) {
        this.eula = theEula;
    }
    
    @Override
    public final void a() {
        // the license check passed, so persist a unique access key
        final SharedPreferences prefs = this.eula.getSharedPreferences("eula2", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        // A fresh UUID is made on each call; when both keys are missing, both are built from this
        // one value.
        final String accessKey = UUID.randomUUID().toString();
        final String closedLoopAccessKey = "access_key";
        final String openLoopAccessKey = "obfu_access_key";
        
        // A key that is already stored is never replaced. commit() writes synchronously before the
        // next check.
        if (!prefs.contains(closedLoopAccessKey)) {
            editor.putString(closedLoopAccessKey, accessKey);
            editor.commit();
        }
        
        if (!prefs.contains(openLoopAccessKey)) {
            // the access key is also saved in obfuscated form
            final String secretKey = this.eula.obfuscator.a(accessKey, this.eula.publicKey);
            editor.putString(openLoopAccessKey, secretKey);
            editor.commit();
        }

        // Skipped once the Eula is finishing, so no main activity is started from a screen that is
        // closing.
        if (!this.eula.isFinishing()) {
            this.eula.launchMainActivity();
        }
    }
    
    @Override
    public final void a(final int reason) {
        // A stored licence takes precedence: the main activity opens and the reason code is never
        // shown.
        if (this.eula.hasStoredLicense()) {
            this.eula.launchMainActivity();
        } else {
            // The numeric reason is shown as text, for example 3 becomes "3". The Eula closes
            // right after.
            this.eula.showError(String.valueOf(reason));
            this.eula.finish();
        }
    }
    
    @Override
    public final void b() {
        if (this.eula.hasStoredLicense()) {
            this.eula.launchMainActivity();
        } else {
            // access to this application is denied by the licensing server
            AlertDialog.Builder builder = new AlertDialog.Builder(this.eula);
            builder.setMessage(this.eula.getString(R.string.access_denied));
            // OK goes through EulaDeniedListener, which finishes the Eula.
            builder.setPositiveButton("OK", new EulaDeniedListener(this));
            builder.create().show();
        }
    }
}
