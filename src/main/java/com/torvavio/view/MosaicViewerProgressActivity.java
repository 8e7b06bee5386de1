/*
 * Progress screen shown while a mosaic is built from the image at the imagePath extra. On creation
 * it registers as an observer of the shared database controller and starts a ProgressSaveTask.
 * When a QUERY_BASE_IMAGE_KDTREE result arrives, onResult builds a ManhattanDistance index of each
 * tile's color samples in MosaicGenerator.tileIndex and sends doneWhat to the
 * ProgressMessageHandler made in the constructor. onProgressUpdate shows the percentage and, at
 * 100 with an output path, finishes and opens MosaicViewerPinchActivity on that file.
 */
package com.torvavio.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavio.R;
import com.torvavio.app.AppCache;
import com.torvavio.database.DatabaseController;
import com.torvavio.database.DbOperation;
import com.torvavio.database.QueryResult;
import com.torvavio.database.ResultObserver;
import com.torvavio.image.ManhattanDistance;
import com.torvavio.image.MosaicGenerator;
import com.torvavio.model.MosaicData;
import com.torvavio.task.MosaicTask;

import java.util.ArrayList;

public class MosaicViewerProgressActivity extends Activity implements ResultObserver
	{
		private final int queryWhat = 1;
		/**
		 * Message code sent to handler once every tile is in the index.
		 */
		static final int doneWhat = 2;
		boolean drawingStarted = false;
		String imagePath = null;
		private Bundle progressData;
		Handler handler;
		DatabaseController repository;


		/** Starts building the mosaic for the given image path. */
		static void startMosaicTask(MosaicViewerProgressActivity activity,
				Handler handler, String path)
			{
				// Sets MosaicGenerator.generating and resets drawingStarted before the task
				// starts, so the label switch in onProgressUpdate happens again for this run. A
				// failure to start is only logged.
				try
					{
						MosaicGenerator.generating = true;
						activity.drawingStarted = false;
						new MosaicTask(handler).execute (path, activity);
					} catch (Exception e)
					{
						Log.e ("Error reading file", e.toString ());
					}
			}


		@Override
		public final void onResult(QueryResult result)
			{
				// A null result, any other operation or null data is ignored, and then no done
				// message is sent.
				if (result != null)
					{
						if (result.operation == DbOperation.QUERY_BASE_IMAGE_KDTREE)
							{
								if (result.data != null)
									{
										// get mosaic photo list
										MosaicData[] mosaicArray =
												((ArrayList<MosaicData>) result.data)
														.toArray (new MosaicData[((ArrayList<MosaicData>) result.data)
																.size ()]);

										// Sized to the tile count. Each tile adds 27 values, red,
										// green and blue for samples 0 through 8 in that order,
										// plus its imageId value. Lookups into tileIndex must use
										// the same order.
										MosaicGenerator.tileIndex =
												new ManhattanDistance(mosaicArray.length);

										// Tiles go in list order; for example, a list of 500 tiles
										// gives an index sized 500 holding 500 entries, each keyed
										// by 27 floats. result.data must be an ArrayList of
										// MosaicData or the casts above throw.
										for (MosaicData p : mosaicArray)
											{
												MosaicGenerator.tileIndex.insert(
														new float[] {p.red0, p.green0,
																p.blue0, p.red1, p.green1, p.blue1, p.red2,
																p.green2, p.blue2, p.red3, p.green3, p.blue3,
																p.red4, p.green4, p.blue4, p.red5, p.green5,
																p.blue5, p.red6, p.green6, p.blue6, p.red7,
																p.green7, p.blue7, p.red8, p.green8, p.blue8}, p.imageId);
											}

										// The next step is left to handler, which receives
										// doneWhat only after the loop has inserted every tile.
										Message msg = new Message();
										msg.what = doneWhat;
										handler.sendMessage (msg);
									}
							}
					}
			}


		public final void onProgressUpdate(Object progressUpdate)
			{
				// progressUpdate must be a Bundle. A missing percent key counts as 0, and a value
				// above 100 changes nothing on screen.
				progressData = (Bundle) progressUpdate;
				int progValue = 0;

				if (progressData.containsKey ("percent"))
					{
						progValue = progressData.getInt ("percent");
					}

				if (progValue <= 100)
					{
						TextView progress =
								(TextView) findViewById (R.id.txtProgress);

						if (progress != null)
							progress.setText (progValue + getString (R.string.percent));

						// The label switches to drawing_mosaic_pieces on the first update at or
						// below 100 after drawingStarted is reset, and is not set again.
						if (!drawingStarted)
							{
								TextView progressLabel =
										(TextView) findViewById (R.id.txvGeneratingMosaicProgress);

								if (progressLabel != null)
									progressLabel
											.setText (R.string.drawing_mosaic_pieces);

								drawingStarted = true;
							}

						// Only an update of exactly 100 that carries an imagePath opens the
						// viewer. finish is called first, so this screen leaves the back stack and
						// Back from the viewer does not come here.
						if (progValue == 100)
							{
								if (progressData.getString ("imagePath") != null)
									{
										String imagePath =
												progressData.getString ("imagePath");
										Intent viewer = new Intent();
										viewer.setClass(this,
												MosaicViewerPinchActivity.class);
										viewer.putExtra ("imagePath", imagePath);
										finish ();
										startActivity (viewer);
									}
							}
					}
			}


		public MosaicViewerProgressActivity()
			{
				// The handler is created with the activity, before onCreate, so it already exists
				// when any task gets it.
				this.handler = new ProgressMessageHandler(this);
			}


		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);

				this.requestWindowFeature (Window.FEATURE_NO_TITLE);
				// KEEP_SCREEN_ON keeps the display awake while the mosaic is built, and portrait
				// orientation is fixed for the whole run.
				this.getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView (R.layout.mosaic_progress_viewer_activity);

				repository = AppCache.getDatabase(this.getApplicationContext ());
				// Removed again in onDestroy, so results stop arriving once the activity is gone.
				repository.addListener (this);

				Bundle b = getIntent ().getExtras ();
				// Without extras imagePath stays empty and no task starts, so the screen shows no
				// progress.
				imagePath = "";
				if (b != null)
					{
						imagePath = b.getString ("imagePath");
						ProgressSaveTask task = new ProgressSaveTask(this);
						task.execute ();
					}
			}


		@Override
		protected void onDestroy()
			{
				if (repository != null)
					repository.removeListener (this);
				super.onDestroy ();
			}


		@Override
		public void onPause()
			{
				super.onPause ();
			}


		@Override
		protected void onResume()
			{
				super.onResume ();

				// Only fetches the controller again when it is null; the listener is not
				// registered again here.
				if (repository == null) 
					repository =
							AppCache.getDatabase(this.getApplicationContext ());
			}
	}
