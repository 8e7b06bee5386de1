/*
 * Hosts the app's main screen. It is a fullscreen TabActivity that first checks that a DCIM folder
 * on external storage exists or can be created and is writable; if not, it shows an error toast
 * and finishes. When storage is usable, it runs MediaScanTask if the first-run setting reads 1. It
 * then builds three tabs, each hosting a child activity, and blanks the tab underline strip
 * through reflection. On each resume it rebuilds the shared action bar from the current tab's
 * activity through ActionProvider, which all three tab activities implement. A gesture detector
 * sees every touch before normal dispatch.
 */
package com.torvavio.view;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.markupartist.android.widget.Action;
import com.markupartist.android.widget.ActionBar;
import com.torvavio.R;
import com.torvavio.app.AppCache;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MosaictureActivity extends TabActivity{
	Animation slideLeftIn;
	Animation slideLeftOut;
	Animation slideRightIn;
	Animation slideRightOut;

	ViewFlipper flipper; 
	GestureDetector gestureDetector;
	View.OnTouchListener touchListener; 
	TabHost tabHost;
	ProgressBar progressBar;	
	
	public static MosaictureActivity instance;
	/**
	 * Static, and reassigned by each onCreate that gets past the storage check; updateActionBar
	 * refetches it only when it is null.
	 */
	public static ActionBar actionBar;
	
	int currentTab = 0;
	int previousTab = 0;
	int scanStatus = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.mosaicture_activity);
		
		progressBar = (ProgressBar)findViewById(R.id.scanprogress);
		
		// The returned controller is not kept here; the call runs before AppCache.settings is read
		// in the first-run check below.
		AppCache.getDatabase(getApplicationContext());
		boolean mounted = false;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		    // Can read and write the media		    
		    String pathToExternalStorage = Environment.getExternalStorageDirectory().toString();	    
		    String appFolderPath = pathToExternalStorage + "/DCIM";
		    		    
		    File appFolder = new File(appFolderPath);
		    
		    // isDirectory short-circuits, so mkdirs runs only when the folder is absent; if
		    // creating it fails, mounted stays false.
		    if (appFolder.isDirectory() || appFolder.mkdirs())
		    {
		    	mounted = appFolder.canWrite();
		    }	    		    
		}
		else{
			mounted = false;
		}
		
		if(!mounted){
			ToastHelper.show(getApplicationContext(), 
					getString(R.string.external_storage_is_unmounted), MessageLevel.ERROR);
			// Everything else in onCreate sits in the else branch, so a finishing activity builds
			// no tabs, action bar or gesture detector.
			finish();
		}
		else{
			scanStatus = AppCache.settings.getFirstTimeRunning();
			// Only the value 1 starts MediaScanTask; any other value hides the scan progress bar,
			// which is null-checked in case the layout lacks it.
			if(scanStatus == 1){			
				new MediaScanTask(this).execute();
			}
			else{
				if(progressBar!=null){
					progressBar.setVisibility(ProgressBar.GONE);
				}
			}
			
			actionBar = (ActionBar)findViewById(R.id.actionbar);
			actionBar.hideHome();
			
			tabHost = (TabHost)findViewById(android.R.id.tabhost);
			tabHost.setup();

			tabHost.setCurrentTab(0);
			
			final TabWidget tw = tabHost.getTabWidget();
			// Swaps the TabWidget's private bottom strip drawables for a blank one. Where those
			// fields do not exist, it calls setStripEnabled(false) reflectively instead. Any other
			// failure is ignored, so setup carries on with the default look.
			try {
			        Field leftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");
			        Field rightStrip = tw.getClass().getDeclaredField("mBottomRightStrip");

			        if (!leftStrip.isAccessible()) {
			                leftStrip.setAccessible(true);
			        }
			        if (!rightStrip.isAccessible()) {
			                rightStrip.setAccessible(true);
			        }

			        leftStrip.set(tw, this.getResources().getDrawable(R.drawable.blank));
			        rightStrip.set(tw, this.getResources().getDrawable(R.drawable.blank));

			} catch (NoSuchFieldException e) {
			        // Fall back to setStripEnabled(false)
				try {
					Method method = tw.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
					method.invoke(tw, false);
					
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
			}
			
			// Tabs get indices 0, 1 and 2 in this order. Each tag is the localized label and also
			// the key the local activity manager uses for the tab's activity, which
			// updateActionBar looks up.
			addTab(new Intent().setClass(this, TabMosaictureActivity.class), getString(R.string.tab_mosaicture));
			addTab(new Intent().setClass(this, TabGalleryActivity.class), getString(R.string.tab_gallery));
			addTab(new Intent().setClass(this, TabSettingsActivity.class), getString(R.string.tab_settings));

			flipper = (ViewFlipper)findViewById(R.id.flipper);
			
			slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
	        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
	        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
	        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	        
	        tabHost.setOnTabChangedListener(new MosaictureTabChangeListener(this));
	        
	        // Touches reach this detector through dispatchTouchEvent before any view sees them.
	        gestureDetector = new GestureDetector(new MosaictureGestureListener(this));

	        touchListener =  new MosaictureTouchListener(this);		
		}
	}

	/**
	 * CLEAR_TOP returns to an existing instance of this activity in the task and closes the
	 * activities stacked above it.
	 */
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, MosaictureActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}

	/**
	 * Rebuilds the shared action bar from scratch: it removes every action, finds the current
	 * tab's child activity by tab tag and adds the actions that activity returns. The child is
	 * cast to ActionProvider. A null array, as the mosaic tab returns, leaves the bar empty. A
	 * change in a tab's actions only shows once this runs again.
	 */
	public final void updateActionBar(){
		if(actionBar == null) {
			actionBar = (ActionBar)findViewById(R.id.actionbar);
		}
		
		actionBar.removeAllActions();
		LocalActivityManager am = getLocalActivityManager();
		String tabTag = getTabHost().getCurrentTabTag();
		Activity currentActivity = am.getActivity(tabTag);
	
		Action[] actions = ((ActionProvider) currentActivity).getActions();
		if(actions != null){
			for(Action action : actions){
				actionBar.addAction(action);
			}
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a handled gesture, the event is turned into ACTION_CANCEL
		// before normal dispatch, so child views drop a press or click already under way.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The indicator is a custom view inflated from tab_background with its text set to the label,
	 * and the intent's activity becomes the tab content.
	 */
	private void addTab(Intent intent, String tagName){
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		View view = inflater.inflate(R.layout.tab_background, null);
		TextView tabsText = (TextView) view.findViewById(R.id.tabsText);
	    tabsText.setText(tagName);
	    
		TabHost.TabSpec mosaicTab = 
			tabHost
				.newTabSpec(tagName)
				.setIndicator(view)
				.setContent(intent);			
		tabHost.addTab(mosaicTab);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.application_menu, menu);
	    return true;
	}

	/**
	 * Only the help item is handled here, opening HelpActivity; every other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
	    
		case R.id.helpMenu:
	    
	    	Intent intent = new Intent();
	    	intent.setClass(getBaseContext(), HelpActivity.class);
	        startActivity(intent);
	        result = true;
	        break;
	        
	    default:
	    	result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resumed instance is kept until it is destroyed; later instances never replace it.
		if(instance == null){
			instance = this;
		}
		// Runs on every resume, so returning to this screen refreshes the bar from whichever tab
		// is current.
		updateActionBar();
	}
	
	@Override
	protected void onDestroy() {
		// Released here, so a recreated activity keeps itself on its own resume.
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
}
