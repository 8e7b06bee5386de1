/*
 * Activity that decodes the image named by the intent's data URI, shrunk by a power of two toward
 * the maxImageSize extra, and hands it to a CropImageView for rotating and cropping. onCreate
 * loads the bitmap and builds the action bars, then startCrop runs a CropTask on a worker thread
 * behind a modal progress dialog. The cropMode flag picks which actions and title the bars show,
 * and updateActionBar rebuilds them on each resume. The chosen image is saved to a file, and its
 * path goes back in the "imagePath" result extra.
 */
package com.torvavio.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.markupartist.android.widget.Action;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.IntentAction;
import com.torvavio.R;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.view.ActionProvider;
import com.torvavio.view.MessageLevel;
import com.torvavio.view.MosaictureActivity;
import com.torvavio.view.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropImage extends MonitoredActivity implements ActionProvider
{

	int aspectX, aspectY;
	
	boolean flag;	
	private int maxImageSize;
	CropImageView cropView;
	/**
	 * Read by CropImageView.onTouchEvent; while it is true the view ignores all touches.
	 */
	boolean locked;
	private ContentResolver contentResolver;
	Bitmap bitmap;
	/**
	 * Static, and looked up by updateActionBar only while null; onDestroy resets both so the
	 * next instance finds its own views.
	 */
	public static ActionBar actionBar, titleBar;
	Uri sourceUri;
	/**
	 * Created as the activity is constructed, so it is bound to the main thread's looper;
	 * runWithProgress passes it to the worker task.
	 */
	final Handler handler = new Handler();
	int cropSquare;
	int spare;
	boolean enabled = true;
	boolean pending = false;
	/**
	 * False selects the rotate actions and title, true the apply and cancel crop actions;
	 * updateActionBar must be called after changing it.
	 */
	boolean cropMode = false;
	HighlightView highlight;
	Runnable cropRunnable = new CropRunnable(this);
	
	// Scales the source to the target size and crops the center of it
	static Bitmap scaleAndCenterCrop(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp)
	{
		// Holds the scaler only when a resize is needed. Both branches recycle source, so callers
		// must not touch it afterwards, and the scaler's matrix is overwritten.
		Matrix appliedMatrix = null;
		int deltaX = source.getWidth() - targetWidth;
		int deltaY = source.getHeight() - targetHeight;
		Bitmap result;
		// Without scaleUp, a source that is short on either axis is never enlarged. Example:
		// source 100x300 and target 200x200 copy source rows 50 to 250 into the rect
		// (50,0)-(150,200), leaving the rest of the new bitmap unfilled.
		if (!scaleUp && (deltaX < 0 || deltaY < 0))
		{
			// The source is smaller than the target: draw it centered on a new bitmap
			result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(result);
			int left = Math.max(0, deltaX / 2);
			int top = Math.max(0, deltaY / 2);
			Rect src = new Rect(left, top, Math.min(targetWidth, source.getWidth()) + left,
					Math.min(targetHeight, source.getHeight()) + top);
			int dstX = (targetWidth - src.width()) / 2;
			int dstY = (targetHeight - src.height()) / 2;
			canvas.drawBitmap(source, src, new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY), null);
			source.recycle();
		}
		else
		{
			float sourceWidth = source.getWidth();
			float sourceHeight = source.getHeight();
			// Scales by the axis that leaves the other axis at least target size. Example: source
			// 400x200 and target 100x100 give a ratio of 2 > 1, scale 0.5, a 200x100 bitmap, then
			// a 100-wide crop starting at x 50.
			if (sourceWidth / sourceHeight > (float) targetWidth / targetHeight)
			{
				float scale = targetHeight / sourceHeight;
				// Scales from 0.9 up to 1.0 are skipped and the bitmap is used as is, still at
				// least target size on that axis.
				if (scale < 0.9F || scale > 1.0F)
				{
					scaler.setScale(scale, scale);
					appliedMatrix = scaler;
				}
			}
			else
			{
				float scale = targetWidth / sourceWidth;
				if (scale < 0.9F || scale > 1.0F)
				{
					scaler.setScale(scale, scale);
					appliedMatrix = scaler;
				}
			}
			Bitmap scaled;
			if (appliedMatrix != null)
			{
				scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), appliedMatrix, true);
			}
			else
			{
				scaled = source;
			}
			if (scaled != source)
			{
				source.recycle();
			}
			int cropX = Math.max(0, scaled.getWidth() - targetWidth);
			int cropY = Math.max(0, scaled.getHeight() - targetHeight);
			result = Bitmap.createBitmap(scaled, cropX / 2, cropY / 2, targetWidth, targetHeight);
			if (result != scaled)
			{
				scaled.recycle();
			}
		}
		return result;
	}
	
	private Bitmap loadBitmap(Uri data, int maxSize) {
		
		Bitmap tempBitmap;
				
		try {
			InputStream is = contentResolver.openInputStream(data);
			BitmapFactory.Options dbo = new BitmapFactory.Options();
			dbo.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, dbo);
			is.close();

			// Picks the power of two nearest the ratio of the largest side to maxSize. Example:
			// 4000 pixels with maxSize 1000 gives log2(4) = 2 and inSampleSize 4; 2500 pixels
			// gives log2(2.5) rounded to 1, so inSampleSize 2 and a 1250-pixel result, above
			// maxSize.
			int scaleFactor = dbo.outHeight <= maxSize && dbo.outWidth <= maxSize ? 1
					: (int) Math.pow(2.0, (int) Math.round(Math.log(maxSize / (double) Math.max(dbo.outHeight, dbo.outWidth)) / Math.log(0.5)));
			BitmapFactory.Options options = new BitmapFactory.Options();				
			options.inSampleSize = scaleFactor;
				
			is = contentResolver.openInputStream(data	);
		    tempBitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
   
		} catch (IOException e) {
			// On a read failure the activity shows an error, finishes and returns null; onCreate
			// then also finishes.
			ToastHelper.show(this, getResources().getString(R.string.read_picture_error, e.getMessage()), MessageLevel.ERROR);
			finish();
			tempBitmap = null;

		}
		return tempBitmap;
	}
	
	// Saves the image, returns its path as the activity result and finishes
	static void returnCroppedImage(CropImage activity, Bitmap croppedImage)
	{
		File file = MosaicGenerator.saveTempBitmap(croppedImage);
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", file.getAbsolutePath());
		activity.setResult(RESULT_OK, new Intent().putExtras(bundle));
		// The bitmap is recycled once saved, so callers must not draw it afterwards.
		croppedImage.recycle();
		activity.finish();
	}

	static void runWithProgress(MonitoredActivity monitoredActivity,
			String message, Runnable job, Handler handler) 
	{

		// The dialog is indeterminate and not cancelable; the job runs on a new thread, not the
		// caller's.
		ProgressDialog dialog = ProgressDialog.show(monitoredActivity, null, message, true, false);
		new Thread(new ProgressTask(monitoredActivity, job, dialog, handler)).start();
	}
	
	final void startCrop() {
		// Skipped once finish has been called, as after a failed load.
		if (!isFinishing()) {
			
			cropView.setBaseBitmap(bitmap);
				
			runWithProgress
			(
				this, null, new CropTask(this), handler
					
			); 		
			
		}
	}
	
	public final void refresh()
	{
		cropView.invalidate();
		// With exactly one crop box present it is removed, so the view shows none; other counts
		// leave the boxes in place.
		if (cropView.highlights.size() == 1) 
		{
			cropView.removeHighlight(cropView.highlights.get(0));
		}
	}
	
	public final void updateActionBar()
	{
		if(actionBar == null)
		{
			actionBar = (ActionBar)findViewById(R.id.actionbarCrop);
		}
		// Actions are rebuilt from getActions on every call, so the bar always matches cropMode.
		actionBar.removeAllActions();
		final Action[] actions = getActions();
		if(actions != null)
		{
			for (Action action : actions) 
			{
				actionBar.addAction(action);
			}
		}
		if(titleBar == null)
		{
			titleBar = (ActionBar)findViewById(R.id.actionbarTittle);
		}
		titleBar.setTitle(cropMode?getString(R.string.cropp_title):getString(R.string.cropp_rotate_title));
	}
	
	@Override
	public final Action[] getActions()
	{
		Action[] actions;
		if(cropMode)
		{
		actions = new Action[]{	new ApplyCropAction(this),
				new CancelCropAction(this, this)		
			};
			
		}
		else
		{
		actions = new Action[]{	
					new RotateLeftAction(this), 
					new RotateRightAction(this),
					new SaveRotatedAction(this)
				
			};
					
		}
		return actions;
		
	}	
		@Override
		    public void onCreate(Bundle icicle) 
			{
				super.onCreate(icicle);
				
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.cropimage);		
				
				contentResolver = getContentResolver();		
				
				cropView = (CropImageView) findViewById(R.id.imageViewCrop);	
				// Lets the view reach this activity's locked flag when it handles touches.
				cropView.cropActivity = this;				
				Intent intent = getIntent();
				Bundle extras = intent.getExtras();
				if (extras != null) 
				{
					bitmap = (Bitmap) extras.getParcelable("data"); 
					aspectX = extras.getInt("aspectX");
					aspectY = extras.getInt("aspectY");
					maxImageSize = extras.getInt("maxImageSize");

				}
				sourceUri = intent.getData();
				

				bitmap = loadBitmap(sourceUri, maxImageSize);
				
				if (bitmap == null) {
					finish();
					return;
				}
				// Make UI fullscreen.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				updateActionBar();
				titleBar = (ActionBar)findViewById(R.id.actionbarTittle);
				titleBar.setHomeAction(new IntentAction(this,  MosaictureActivity.createIntent(this), R.drawable.logo_mini));
				titleBar.showHome();
				startCrop();	
					
			
		}

	
	   @Override
	    protected void onDestroy()
	    {
		    super.onDestroy();
		    // Clears the statics so a later instance looks up its own bars rather than ones from a
		    // destroyed layout.
		    if(actionBar != null)
		    {
		    	actionBar = null;
		    }
		    titleBar = null;
	    }
	   
	   @Override
	    protected void onPause()
	    {
	    	super.onPause();
	    }
	   
	   @Override
	    protected void onResume()
	    {
	    	super.onResume();
	    	updateActionBar();    	
	    }


		

}
