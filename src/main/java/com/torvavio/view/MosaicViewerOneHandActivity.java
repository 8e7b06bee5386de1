/*
 * Full-screen viewer for the image at the imagePath extra, with zoom and pan driven by a
 * ZoomTouchListener through a shared ZoomControl. onCreate decodes the file with 2000 by 2000
 * bounds in FIT mode and links the zoom state to both the ImageZoomView and the control. It then
 * resets to a centered, unzoomed view. A menu item repeats that reset, and a share button sends
 * the file to another app. onDestroy recycles the bitmap and detaches the listener and the
 * observers.
 */
package com.torvavio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvavio.R;
import com.torvavio.image.BitmapUtils;
import com.torvavio.image.ScaleMode;
import com.torvavio.zoom.ImageZoomView;
import com.torvavio.zoom.ZoomControl;
import com.torvavio.zoom.ZoomTouchListener;

import java.io.File;

public class MosaicViewerOneHandActivity extends Activity
	{
		private ZoomControl zoomController;
		private ImageZoomView zoomView;
		private ZoomTouchListener touchListener;
		private Bitmap bitmap;
		private Button shareButton;
		String imagePath;


		private void resetZoom()
			{
				// A pan of 0.5 on each axis centers the image and a zoom of 1 shows it unscaled.
				// notifyObservers pushes this state to the zoom state's observers.
				zoomController.getZoomState().setPanX(0.5f);
				zoomController.getZoomState().setPanY(0.5f);
				zoomController.getZoomState().setZoom(1f);
				zoomController.getZoomState().notifyObservers();
			}


		/** Lets the user send the mosaic image to another app. */
		static void shareImage(MosaicViewerOneHandActivity activity)
			{
				// imagePath must be non-null, since new File with a null path throws a
				// NullPointerException.
				Uri uri = Uri.fromFile (new File(activity.imagePath));
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType ("image/*");
				shareIntent.putExtra (Intent.EXTRA_STREAM, uri);
				activity.startActivity (Intent.createChooser (shareIntent,
						activity.getString (R.string.popup_share_title)));
			}


		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);

				this.requestWindowFeature (Window.FEATURE_NO_TITLE);
				getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView (R.layout.mosaic_image_viewer_activity);

				zoomController = new ZoomControl();

				Bundle extras = getIntent ().getExtras ();
				if (extras != null)
					{
						this.imagePath = extras.getString ("imagePath");
					}

				try
					{
						// A failed decode is only logged, which leaves bitmap null; that null is
						// still handed to the zoom view below.
						bitmap =
								BitmapUtils.decodeSampled (imagePath, 2000, 2000,
										ScaleMode.FIT);
					} catch (Exception e)
					{
						Log.e ("Image Viewer", e.toString ());
					}

				touchListener = new ZoomTouchListener(getApplicationContext());
				touchListener.setZoomControl(zoomController);

				zoomView = (ImageZoomView) findViewById (R.id.zoomview);
				zoomView.setZoomState(zoomController.getZoomState ());
				zoomView.setImage(this.bitmap);
				zoomView.setOnTouchListener (touchListener);
				// The control takes the view's metrics after the view has its zoom state, and
				// resetZoom runs last so observers first see the centered state.
				zoomController.setViewMetrics(zoomView.getViewMetrics ());

				shareButton = (Button) findViewById (R.id.btnShare);
				shareButton.setOnClickListener (new OneHandOnClickListener(this));

				resetZoom ();
			}



		@Override
		public boolean onCreateOptionsMenu(Menu menu)
			{
				// Item id 0 is the id onOptionsItemSelected matches to call resetZoom.
				menu.add (Menu.NONE, 0, 2,
						R.string.menu_reset);
				return super.onCreateOptionsMenu (menu);
			}


		@Override
		protected void onDestroy()
			{
				super.onDestroy ();
				// bitmap stays null when the file could not be decoded.
				if (this.bitmap != null)
					this.bitmap.recycle ();

				// Clearing the touch listener and the zoom state's observers drops the links from
				// these objects to each other and to the view.
				zoomView.setOnTouchListener (null);
				zoomController.getZoomState().deleteObservers ();
			}


		@Override
		public boolean onOptionsItemSelected(MenuItem item)
			{

				switch (item.getItemId ())
					{
						case 0:
							resetZoom ();
							break;

					}

				return super.onOptionsItemSelected (item);
			}


		@Override
		protected void onResume()
			{
				super.onResume ();
			}
	}
