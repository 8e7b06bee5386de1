/*
 * Drives creating a mosaic from one source image: taken with the camera (request 1), picked as
 * content (request 2) or tapped among four recent photo thumbnails. Each route stores the file
 * path in the static pendingImagePath and calls startCrop, which sends it to CropImage as request
 * 3. The cropped path returned then opens MosaicViewerProgressActivity. pendingImagePath is
 * static, so it carries across those activity round trips, and it is cleared once handed on.
 * canCreateMosaic guards the thumbnail route, and adjustLastPhotoSizes scales the four thumbnails
 * to the screen.
 */
package com.torvavio.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.markupartist.android.widget.Action;
import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.crop.CropImage;
import com.torvavio.database.DatabaseController;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.image.DensityUtils;

import java.io.File;
import java.io.IOException;

public class TabMosaictureActivity extends StandardLeakSafeActivity implements ActionProvider {
	private DatabaseController repository;
	String[] lastPhotoPaths;		
	static String pendingImagePath;
	
	LinearLayout lastPhotosPanel;

	final Boolean canCreateMosaic(){
		// Checks run in order and stop at the first that fails, each showing its own toast or
		// dialog: a scan in progress, a mosaic being generated, too few selected base images, then
		// the mosaic limit.
		Boolean result = true;
		
		if(BaseApp.isScanning()){
			ToastHelper.show(getApplicationContext(), 
					getApplicationContext().getString(R.string.wait_scanning_completion), MessageLevel.WARNING);
			result = false;
		}
		else if(MosaicGenerator.generating){
			ToastHelper.show(getApplicationContext(), 
					getApplicationContext().getString(R.string.wait_mosaic_completion), MessageLevel.WARNING);
			result = false;
		}
		else{
			if(repository == null){
				repository = AppCache.getDatabase(getApplicationContext());
			}
			
			// More than 12 base images must be selected, so 12 is refused and 13 is accepted. The
			// message shows the number 12.
			if(repository.countSelectedBaseImages() <= 12L){
				ToastHelper.show(getApplicationContext(), 
						String.format(getString(R.string.minimum_of_selected_images), 12), MessageLevel.WARNING);
				
				result = false;
			}
			else{
				int existentSynced = 0;
				int existentUnsynced = 0;
				
				if(AppCache.settings != null){
					existentSynced = AppCache.settings.getMosaicCount();
				}
				
				// Counts entries in the MosaicsLite folder; list returns null when the folder is
				// missing, which leaves the count at 0.
				File directory = new File(AppCache.getStorageRoot()+"/MosaicsLite/");
				String[] existentUnsyncedFiles = directory.list();
				if(existentUnsyncedFiles != null){
					existentUnsynced = existentUnsyncedFiles.length;
				}
				
				// The larger of the two counts decides. For example, 40 in settings and 100 files
				// gives 100, which reaches the limit and shows the dialog whose buttons use
				// MarketLinkClickListener and NoOpDialogClickListener.
				if(Math.max(existentSynced, existentUnsynced) >= 100){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.max_mosaic_count_alert_title));
					builder.setMessage(getString(R.string.max_mosaic_count_alert_text));
					builder.setPositiveButton("OK", new MarketLinkClickListener(this));
					builder.setNegativeButton("Cancel", new NoOpDialogClickListener(this));
					builder.show();
					result = false;
				}
			}
		}

		return result;
	}
	
	@Override
	public final Action[] getActions() {
		// A null array leaves the action bar empty while this tab is current.
		return null;
	}

	/**
	 * Reads the MediaStore DATA column of the first row returned by managedQuery for the URI; a
	 * null URI, a stale cursor or an illegal state yields null.
	 */
	private String getPathFromUri(Uri uri){
		String result = null;
		
		if(uri != null){
			try{
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if(cursor != null){
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					result = cursor.getString(column_index);
				}
				
			} catch(StaleDataException e){
				result = null;
			} catch(IllegalStateException e){
				result = null;
			}
				
		}
		
		return result;
	}
	
	// 1 = take a picture with the camera, 2 = pick an existing image
	static void startImageRequest(TabMosaictureActivity activity, int requestCode){
		switch (requestCode) {
		case 1:
			// The path is recorded before the camera starts, and the file URI goes in EXTRA_OUTPUT
			// so the camera writes the photo there. Any failure clears the path, and nothing is
			// launched.
			try{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File photoFile = MosaicGenerator.newPhotoFile();
				pendingImagePath = photoFile.getAbsolutePath();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				activity.startActivityForResult(intent, requestCode);
			} catch(Exception e){
				e.printStackTrace();
				pendingImagePath = null;
			}
			break;
			
		case 2:
		{
			// Only a content URI comes back from this request; onActivityResult turns it into a
			// file path.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, requestCode);
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * Maps thumbnail positions 0 to 3 to their view ids; any other position gives 0.
	 */
	static int getLastPhotoViewId(int position)
	{
		int result;
		
		switch (position) {
		case 0:
			result = R.id.imgLastPhotos1;
			break;
			
		case 1:
			result = R.id.imgLastPhotos2;
			break;
		case 2:
			result = R.id.imgLastPhotos3;
			break;
		case 3:
			result = R.id.imgLastPhotos4;
			break;

		default:
			result = 0;
			break;
		}
		
		return result;
	}
	
	/**
	 * Does nothing without a pending path. The crop screen gets maxImageSize 800 and request code
	 * 3. The path is cleared after launch, so the request 3 result must carry its own imagePath.
	 */
	private void startCrop(){
		if(pendingImagePath != null){
		    Uri tempUri = Uri.fromFile(new File(pendingImagePath));	        
		    Intent intent = new Intent(this, CropImage.class);
		    intent.setDataAndType(tempUri, "image/*");
		    Bundle extras = new Bundle();
		    extras.putInt("maxImageSize", 800);
		    intent.putExtras(extras);
		    startActivityForResult(intent, 3);
		    pendingImagePath = null;
		}			
	}
	
	// Sizes the last photo thumbnails to fit the available screen space
	static void adjustLastPhotoSizes(TabMosaictureActivity activity){
		// Measured pixels are turned into dp, so the constants below are in dp.
		int width = (int) DensityUtils.pxToDp(LayoutMessure.measuredWidth, activity.getApplicationContext());
		int height = (int) DensityUtils.pxToDp(LayoutMessure.measuredHeight, activity.getApplicationContext());
		// Fits two thumbnails per row after 24 dp of margin, each 0.6 as tall as it is wide; width
		// is an int, so the halving truncates. For example, 360 dp wide gives (336 / 2) * 0.6 =
		// 100.8, cast to 100.
		int photoHeight = (int) ((width - 24) / 2 * 0.6F);
		
		// Two rows plus 300 dp of other content must fit. With 100 dp photos and a 480 dp height,
		// 500 exceeds 480, so the buttons panel's bottom padding drops by 20 pixels (left, top and
		// right become 0) and the height becomes (480 - 300) * 0.48 = 86.4, cast to 86.
		if(photoHeight * 2 + 300 > height){
			LinearLayout buttonsPanel = (LinearLayout) activity.findViewById(R.id.pnlMosaicButtons);
			if(buttonsPanel != null){
				buttonsPanel.setPadding(0, 0, 0, buttonsPanel.getPaddingBottom() - 20);
			}
			photoHeight = (int) ((height - 300) * 0.48);
		}
		
		// Converts the dp height back to pixels with densityDpi / 160, so 86 dp at 240 dpi becomes
		// 129 pixels.
		for(int i = 0; i < 4; i++){
			((ImageView) activity.findViewById(getLastPhotoViewId(i))).getLayoutParams().height = (int) (photoHeight
					* (activity.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160.0F));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String path;
		
	    switch(requestCode) { 
	    
	    // On success, the photo the camera wrote to pendingImagePath is cropped. On cancel, that
	    // file is deleted, and any failure of the delete, such as a null path, is ignored.
	    case 1:
				if(resultCode == RESULT_OK)
			{
		        startCrop();
			}
			else if (resultCode == RESULT_CANCELED){
				try{
					new File(pendingImagePath).delete();
				} catch (Exception e){					
				}
				
			}
	       	break;
	 
	    case 2:
	    	if(resultCode == RESULT_OK)
	    	{	    		
			    // The resolved path may be null, in which case startCrop does nothing.
			    pendingImagePath = getPathFromUri(data.getData());		        		
			    startCrop();
	    	}
		    break; 
	    
	    case 3:
	    	if(resultCode == RESULT_OK)
	    	{	    		
	    		Bundle extras = data.getExtras();
	    		if (extras != null) {
	    			// Without extras, pendingImagePath keeps its value, which startCrop already
	    			// cleared when it launched the crop, so nothing opens.
	    			path = extras.getString("imagePath");
	    			pendingImagePath = path;
	    		}
	    		
	    		if(pendingImagePath != null){
	    			Intent mosaicIntent = new Intent();
	    			mosaicIntent.setClass(this, MosaicViewerProgressActivity.class);
	    			mosaicIntent.putExtra("imagePath", pendingImagePath);
	    			startActivity(mosaicIntent);
	        		pendingImagePath = null;
	    		}
	    	}
		    break; 	    
	 
	    } 
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.tab_mosaicture_activity);
	
		Button btnTakePicture = (Button) findViewById(R.id.btnTakePicture);		
		lastPhotosPanel = (LinearLayout) findViewById(R.id.pnlLastPhotos);
		repository = AppCache.getDatabase(getApplicationContext());
		
		// Registered on the thumbnail panel's view tree, so MosaictureLayoutListener is called on
		// global layout passes once the panel is laid out.
		lastPhotosPanel.getViewTreeObserver().addOnGlobalLayoutListener(new MosaictureLayoutListener(this));
	
		btnTakePicture.setOnClickListener(new MosaictureFirstClickListener(this));

		Button btnPickImage = (Button) findViewById(R.id.btnPickImage); 
		btnPickImage.setOnClickListener(new MosaictureSecondClickListener(this));
		RecentThumbsLoadTask thumbsLoadTask = new RecentThumbsLoadTask(this);
		thumbsLoadTask.execute();
	}
	
	/**
	 * Uses lastPhotoPaths to find the tapped photo's path, and only after canCreateMosaic passes.
	 * An unknown view id falls back to index 0. A tap on a slot with no loaded path, such as the
	 * third slot when two paths are loaded, does nothing.
	 */
	public void onLastPhotoClick(View src){
		if(canCreateMosaic()){
			if(src != null){
				if((lastPhotoPaths != null) && (lastPhotoPaths.length > 0)){
					int pathIndex = 0;
					int viewId = src.getId();
					
					if(viewId == R.id.imgLastPhotos1){
						pathIndex = 0;
					}
					else if(viewId == R.id.imgLastPhotos2){
						pathIndex = 1;
					}
					else if(viewId == R.id.imgLastPhotos3){
						pathIndex = 2;
					}
					else if(viewId == R.id.imgLastPhotos4){
						pathIndex = 3;
					}
					
					if(lastPhotoPaths.length > pathIndex){
						pendingImagePath = lastPhotoPaths[pathIndex];
					    startCrop();
					}				
				}
			}		
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		//refresh db connection
		repository = AppCache.getDatabase(getApplicationContext());
	}
}
