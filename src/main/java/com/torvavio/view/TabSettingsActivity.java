/*
 * The settings tab lists folders through FolderAdapter, sets the mosaic size with a 0 to 12 seek
 * bar and offers select-all and save actions. Its state is static and shared with the tasks and
 * handler it starts: the folder list, the base image map, flags and a weak reference to the
 * current instance. It registers with the shared repository for results and keeps base image
 * results in a map keyed by path, then signals UIHandler; it unregisters on destroy.
 * CacheRefreshTask runs on every create, while ensureLoaded runs it only when settingsLoaded is
 * false.
 */
package com.torvavio.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.markupartist.android.widget.Action;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.database.DbOperation;
import com.torvavio.database.DatabaseController;
import com.torvavio.database.QueryResult;
import com.torvavio.database.ResultObserver;
import com.torvavio.model.MosaicData;
import com.torvavio.view.entity.FolderInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class TabSettingsActivity extends StandardLeakSafeActivity implements ResultObserver, ActionProvider {
	static ArrayList<String> newPhotoPaths;
	static ArrayList<Long> newPhotoIds;
	static ConcurrentHashMap<String, MosaicData> baseImages;
	public static ArrayList<FolderInfo> folders;
	/**
	 * Weak, so static code can reach the live activity without keeping a destroyed one in memory.
	 */
	static WeakReference<TabSettingsActivity> activityRef;
	static int imageCount = 0;
	static boolean allSelected = false;	
	public static FolderAdapter foldersAdapter;
	public static DatabaseController repository;	
	static boolean settingsLoaded = false;
	public static boolean settingsChanged = false;
	
	static Handler UIHandler = new UpdateHandler();
	/**
	 * Starts a CacheRefreshTask only while settingsLoaded is false; this method never sets the
	 * flag itself.
	 */
	public static void ensureLoaded(){
		if(!settingsLoaded){
			CacheRefreshTask refreshTask = new CacheRefreshTask();
			refreshTask.execute();
		}	
	}
	
	ProgressDialog progressDialog;
	
	@Override
	public final void onResult(QueryResult result){
		// Only base image query results are handled. Each replaces the map with a new one keyed by
		// path, so a later item with the same path overwrites an earlier one. result.data must be
		// an ArrayList of MosaicData for the casts to hold.
		if((result != null) && (result.operation == DbOperation.QUERY_BASE_IMAGE)){
			TabSettingsActivity.baseImages = new ConcurrentHashMap<String, MosaicData>();
			
			if(result.data != null){
				MosaicData[] dataArray = (MosaicData[])((ArrayList)result.data)
						.toArray(new MosaicData[((ArrayList)result.data).size()]);
				for(MosaicData data : dataArray){
					TabSettingsActivity.baseImages.put(data.path, data);
				}
			}
		
			// Message 0 goes to UIHandler even when data is null, leaving the map empty.
			TabSettingsActivity.UIHandler.sendEmptyMessage(0);
		}
	}
	
	public final void saveSettings(){
		// Saving runs in TabSettingsSyncTask rather than in this call.
		new TabSettingsSyncTask(this).execute();
	}
	
	@Override
	public final Action[] getActions(){
		return new Action[]{
				new TabSettingsSelectAllAction(this),
				new TabSettingsSaveAction(this),	
			};
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.tab_settings_activity);
		
		activityRef = new WeakReference<TabSettingsActivity>(this);
		
		ListView foldersList = (ListView)findViewById(R.id.foldersList);				
		foldersAdapter = new FolderAdapter(this);
		foldersList.setAdapter(foldersAdapter);
		
		repository = AppCache.getDatabase(getApplicationContext());
		repository.addListener(TabSettingsActivity.this);
		
		SeekBar mosaictureSizeBar = (SeekBar)findViewById(R.id.slider);
		// The bar runs from 0 to 12 and starts at the stored mosaic dimension.
		mosaictureSizeBar.setMax(12);
		mosaictureSizeBar.setProgress(AppCache.settings.getMosaicDimension());
		mosaictureSizeBar.setOnSeekBarChangeListener(new SettingsSeekBarListener(this));
		
		CacheRefreshTask refreshTask = new CacheRefreshTask();
		refreshTask.execute();	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Id 0 is a horizontal saving progress dialog and id 1 an indeterminate loading spinner.
	    // Neither can be cancelled, both are kept in progressDialog, and any other id gives no
	    // dialog.
	    switch(id) {
	    
		//progress
	    case 0:
	    	
		    progressDialog = new ProgressDialog(this);
		    
		    progressDialog.setMessage(getString(R.string.progress_saving));
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    progressDialog.setCancelable(false);
		    progressDialog.show();
		        
		    return progressDialog;
		
		//progress
	    case 1:
	    	
		    progressDialog = new ProgressDialog(this);
		    
		    progressDialog.setMessage(getString(R.string.progress_loading));
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.setCancelable(false);
		    progressDialog.setIndeterminate(true);
		    progressDialog.show();
		        
		    return progressDialog;
		    
	    default:
	        return null;
	    }
	}
	
	@Override
	protected void onDestroy() {
		// The repository is static and shared, so the activity removes itself from its listeners
		// before being destroyed; the null check covers a destroy with no repository set.
		if(repository != null){
			repository.removeListener(this);
		}
		
		super.onDestroy();
		System.gc();
	}
}
