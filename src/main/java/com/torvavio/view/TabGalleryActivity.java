/*
 * Shows saved mosaics in a grid for the gallery tab, with different action bar actions in a
 * default mode and a select mode. GalleryLoadTask reloads the gallery on each resume, including
 * the first one after onCreate. On pause the activity detaches drawable callbacks from each grid
 * cell's photo and check images; on destroy it also drops their click listeners. Dialog id 999 is
 * the removal progress dialog.
 */
package com.torvavio.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.markupartist.android.widget.Action;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseController;

public class TabGalleryActivity extends StandardLeakSafeActivity implements ActionProvider {
	ViewSwitcher gallerySwitcher;
	int mosaicCount = 0;
	private DatabaseController repository;
	long[] mosaicIds;
	String[] mosaicPaths;
	boolean[] checkedStates;
	static final int modeDefault = 0;
	static final int modeSelect = 1;
	GalleryAdapter galleryAdapter;
	ProgressDialog progressDialog;
	int mode = modeDefault;
	boolean busy = false;	
	
	@Override
	public final Action[] getActions() {
		Action[] result = null;
		
		if(mode == modeSelect){
			result = new Action[]{
					new GalleryDeleteAction(this), 
					new GalleryShareAction(this), 
					new GallerySelectAction(this, this)
			};
		}
		else{
			result = new Action[]{
					new TabGalleryEditAction(this)
			};
		}
				
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		setContentView(R.layout.tab_gallery_activity);
		
	    // The field starts null, so this assignment always happens on the first create.
	    if(repository == null){
			repository = AppCache.getDatabase(getApplicationContext());
		}
		
	    GridView gridGallery = (GridView)findViewById(R.id.gdvGallery);
		galleryAdapter = new GalleryAdapter(this);
		gridGallery.setAdapter(galleryAdapter);
	}
	
	final void loadGallery(){
		GalleryLoadTask loadTask = new GalleryLoadTask(this, this);
		loadTask.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadGallery();
	}
	
	DialogInterface.OnClickListener dialogClickListener = new TabGalleryDeleteListener(this);

	// Looks up the gallery switcher lazily
	static ViewSwitcher getGallerySwitcher(TabGalleryActivity activity){
		if(activity.gallerySwitcher == null){
			activity.gallerySwitcher = (ViewSwitcher)activity.findViewById(R.id.gallerySwitcher);
		}
		return activity.gallerySwitcher;
	}

	private void clearImageClicks(boolean withListener){
		GridView gridView = (GridView) findViewById(R.id.gdvGallery);
    	// getCount counts adapter items, but getChildAt only returns children currently attached
    	// to the grid, so positions past them give null and are skipped.
    	int c = gridView.getCount();
    	for (int i = 0; i < c; i++) 
    	{
    		FrameLayout layout = (FrameLayout)gridView.getChildAt(i);
    		if(layout != null){
    			// Child 0 of each cell is the photo and child 1 the check mark image.
    			ImageView imageView = (ImageView)layout.getChildAt(0);
    			if(imageView != null){
    				if(withListener){
    					imageView.setOnClickListener(null);
    				}
    				
    				if(imageView.getDrawable() != null){
    					imageView.getDrawable().setCallback(null);
    				}    				
    			}
    			
    			ImageView checkImageView = (ImageView)layout.getChildAt(1);
    			if(checkImageView != null){
    				if(withListener){
    					checkImageView.setOnClickListener(null);
    				}
    				
    				if(checkImageView.getDrawable() != null){
    					checkImageView.getDrawable().setCallback(null);
    				}    				
    			}
    		}
    	}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // The dialog is kept in progressDialog as well as returned; any id but 999 yields no
	    // dialog.
	    switch(id) {
	    
		//progress
	    case 999:
	    	
		    progressDialog = new ProgressDialog(this);
		    
		    progressDialog.setMessage(getString(R.string.progress_removing));
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    progressDialog.setCancelable(false);
		    progressDialog.show();
		        
		    return progressDialog;
		        
	    default:
	        return null;
	    }
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, whose base class clears the view tree, so the grid cells
		// are still attached here.
		clearImageClicks(true);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Only drawable callbacks are cleared on pause; click listeners stay so the grid still
		// responds after resuming.
		clearImageClicks(false);
		super.onPause();
	}
}
