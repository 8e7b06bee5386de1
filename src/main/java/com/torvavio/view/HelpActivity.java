/*
 * Full-screen help screen. Its action bar has a logo home action and a cancel action, and a
 * WebView loads an HTML page from the app's assets, named by the help_file_name string resource
 * plus ".html".
 */
package com.torvavio.view;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.markupartist.android.widget.Action;
import com.markupartist.android.widget.ActionBar;
import com.torvavio.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends StandardLeakSafeActivity implements
		ActionProvider
	{
		private ActionBar actionBar;

		@Override
		public final Action[] getActions()
			{
				// The list stays empty, so this returns a zero-length array; onCreate adds the
				// cancel action to the bar itself.
				List<Action> actions = new ArrayList<Action>();
				Action[] actionsArray = new Action[actions.size ()];
				actions.toArray (actionsArray);
				return actionsArray;
			}


		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);

				//remove title
				requestWindowFeature (Window.FEATURE_NO_TITLE);

				// go full screen
				Window window = getWindow ();
				window.addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView (R.layout.help_activity);

				// Set action bar items.
				actionBar = (ActionBar) findViewById (R.id.actionbarHelpActivity);
				HelpLogoAction logoAction = new HelpLogoAction(this);
				actionBar.setHomeAction(logoAction);

				actionBar.hideTitle();
				actionBar.showHome();
				actionBar.addAction(new HelpCancelAction(this));

				WebView webView = (WebView) this.findViewById (R.id.helpWebView);
				webView.loadUrl ("file:///android_asset/"
						+ this.getString (R.string.help_file_name) + ".html");
			}


	}
