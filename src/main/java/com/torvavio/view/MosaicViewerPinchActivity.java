/*
 * Full-screen pinch viewer for the image at the imagePath extra. onCreate gives the action bar a
 * home action that returns to MosaictureActivity and a share action that opens a chooser sending
 * the file. It reads the EXIF rotation, decodes the file with 2000 by 2000 bounds in FIT mode, and
 * hands bitmap and rotation to an ImageZoomViewTouch. The bitmap is held only through a
 * WeakReference and recycled in onDestroy if still reachable.
 */
package com.torvavio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.IntentAction;
import com.torvavio.R;
import com.torvavio.image.BitmapUtils;
import com.torvavio.image.ScaleMode;
import com.torvavio.zoom.ImageZoomViewTouch;

import java.io.File;
import java.lang.ref.WeakReference;

public class MosaicViewerPinchActivity extends Activity
	{
		/**
		 * Static, so it outlives the instance until onDestroy sets it to null.
		 */
		public static ActionBar actionBar;
		private String imagePath;
		private WeakReference<Bitmap> bitmapRef;
		private int rotation = 0;
		private ImageZoomViewTouch imageView;


		@Override
		public void onContentChanged()
			{
				super.onContentChanged ();
				// Activity.setContentView calls onContentChanged, so imageView is already found by
				// the time onCreate reaches setImage.
				imageView = (ImageZoomViewTouch) findViewById (R.id.imageView);
			}


		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);

				//remove title
				requestWindowFeature (Window.FEATURE_NO_TITLE);

				// go full screen
				Window window = getWindow ();
				window.addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView (R.layout.mosaic_image_viewer_touch_activity);

				Bundle extras = getIntent ().getExtras ();
				if (extras != null)
					{
						this.imagePath = extras.getString ("imagePath");
					}

				actionBar = (ActionBar) findViewById (R.id.actionbarViewer);

				//Identify the return action
				Intent returnIntent = MosaictureActivity.createIntent (this);
				actionBar.setHomeAction(new IntentAction(this, returnIntent,
						R.drawable.logo_mini));

				actionBar.showHome();

				//Identify the share action
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType ("image/*");
				// imagePath must be non-null here; without the extra, new File throws before the
				// decode step is reached.
				sendIntent.putExtra (Intent.EXTRA_STREAM,
						Uri.fromFile (new File(
								this.imagePath)));
				Intent shareIntent =
						Intent.createChooser (sendIntent,
								getString (R.string.popup_share_title));

				actionBar.addAction(new IntentAction(this, shareIntent,
						R.drawable.icon_share));


				rotation = BitmapUtils.getExifRotation (imagePath);

				try
					{
						Bitmap bitmap =
								BitmapUtils.decodeSampled (this.imagePath, 2000, 2000,
										ScaleMode.FIT);
						// The field holds the bitmap only weakly, so if nothing else keeps it, get
						// can return null and onDestroy then skips the recycle.
						bitmapRef = new WeakReference<Bitmap>(bitmap);
						if (bitmapRef != null)
							imageView.setImage(bitmapRef.get (),
									rotation, true);
					} catch (Exception e)
					{
						Log.e ("Image Viewer", e.toString ());
					}
			}



		@Override
		protected void onDestroy()
			{
				// attempt to be memory friendly
				if (bitmapRef != null && bitmapRef.get () != null)
					{
						bitmapRef.get ().recycle ();
						bitmapRef.clear ();
						bitmapRef = null;
					}
				if (actionBar != null)
					{
						actionBar = null;
					}
				super.onDestroy ();
			}


		@Override
		protected void onResume()
			{
				super.onResume ();
			}
	}
