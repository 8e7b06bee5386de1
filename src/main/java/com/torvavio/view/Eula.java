/*
 * Splash activity that shows the splash layout and hands itself to an EulaCheckTask when it is
 * created. Its public methods open the main screen, show an error toast and test the shared
 * preferences for a stored key pair. The fields are package-visible or public for that task's use.
 */
package com.torvavio.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.licensing.core.key.codec.DeviceLimiter;
import com.licensing.core.key.codec.KeyCodec;
import com.licensing.core.key.codec.KeyValidationException;
import com.torvavio.R;

public class Eula extends Activity
	{
		public com.a.a.a.a.i licenseChecker;
		com.a.a.a.a.a_2 obfuscator;
		EulaCallback callback;
		DeviceLimiter deviceLimiter;
		String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
		Class mainActivityClass = MosaictureActivity.class;
		final byte[] salt =
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0};
		boolean checkStarted = false;
		boolean checkDenied = false;

		public Eula()
			{			
			}


		public final void launchMainActivity()
			{
				// REORDER_TO_FRONT brings an existing main activity forward instead of stacking a
				// new one. NO_ANIMATION and the zero transitions keep the switch still, and finish
				// takes this screen off the back stack.
				overridePendingTransition (0, 0);
				Intent mainIntent = new Intent();
				mainIntent.setClass(this.getApplicationContext(),
						mainActivityClass);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mainIntent
						.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
				this.startActivity (mainIntent);
				this.finish ();
			}


		public final void showError(String errorMessage)
			{
				ToastHelper.show (this, "Error: " + errorMessage, MessageLevel.ERROR);
			}


		public final boolean hasStoredLicense()
			{
				// Returns true only when both keys exist in the eula2 preferences and decoding
				// obfu_access_key with publicKey gives exactly access_key. A missing key, a
				// mismatch or a KeyValidationException all give false.
				boolean licensed = false;
				SharedPreferences preferences =
						getSharedPreferences ("eula2", 0);
				if (preferences.contains ("access_key")
						&& preferences.contains ("obfu_access_key"))
					{
						String currentKey =
								preferences.getString ("access_key", "");
						String lastKey = preferences.getString ("obfu_access_key", "");
						try
							{
								if (currentKey.equals (obfuscator.decode(lastKey,
										publicKey)))
									{
										licensed = true;
									}
							} catch (KeyValidationException e)
							{
								e.printStackTrace ();
							}
					}
				return licensed;
			}


		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);
				/* Inflate our UI from its XML layout description. */
				setContentView (R.layout.splash_dialog);
				// The activity goes both to the task's constructor and to execute.
				new EulaCheckTask(this).execute (this);
			}


	}
