/*
 * Full-screen grid of the photos in one folder, picked by the folderPos extra as an index into
 * TabSettingsActivity.folders. onCreate fills the grid through a FolderViewAdapter and gives the
 * action bar a logo home action plus cancel and done actions. It then copies each photo's selected
 * flag into selectedStates and records the photo count. The adapter, action bar, current folder,
 * position and count are static, so they outlive one instance and are visible across the package.
 * onPause detaches drawable callbacks, and onDestroy also drops click listeners and the folder.
 */
package com.torvavio.view;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.markupartist.android.widget.Action;
import com.markupartist.android.widget.ActionBar;
import com.torvavio.R;
import com.torvavio.view.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderViewActivity extends StandardLeakSafeActivity implements
		ActionProvider
	{
		private static ActionBar actionBar;
		static FolderViewAdapter adapter;
		GridView gridView;
		static FolderInfo currentFolder;
		static int folderPosition = 0;
		static int photoCount = 0;
		boolean[] selectedStates;

		private void releaseImages(boolean removeListeners)
			{
				// For each grid cell, the first two children are treated as ImageViews; their
				// drawable callbacks are cleared, and their click listeners too when
				// removeListeners is true. getCount is the adapter's count while getChildAt only
				// reaches attached views, so indexes past the attached cells give null and are
				// skipped. A cell that is not a FrameLayout, or a child that is not an ImageView,
				// throws ClassCastException.
				GridView gridView = (GridView) this.findViewById (R.id.gdvGallery);
				int maxPics = gridView.getCount ();
				FrameLayout child;

				/* nullify the OnClickListener from each ImageView in the GridView,
				 * examine each FrameLayout in the GridView
				 */
				for (int i = 0; i < maxPics; i++)
					{
						// select the FrameLayout from the GridView
						child = (FrameLayout) gridView.getChildAt (i);

						// sanity check for null child
						if (child != null)
							{
								// nullify listener and call back
								ImageView image = (ImageView) child.getChildAt (0);
								if (image != null)
									{
										if (removeListeners)
											image.setOnClickListener (null);
										if (image.getDrawable () != null)
											image.getDrawable ().setCallback (null);
									}
								image = (ImageView) child.getChildAt (1);
								if (image != null)
									{
										if (removeListeners)
											image.setOnClickListener (null);
										if (image.getDrawable () != null)
											image.getDrawable ().setCallback (null);
									}
							}
					}
			}


		@Override
		public final Action[] getActions()
			{
				// Cancel comes first, then done; onCreate adds them to the bar in this order.
				List<Action> actions = new ArrayList<Action>();

				FolderViewCancelAction cancel = new FolderViewCancelAction(this);
				actions.add (cancel);

				FolderViewDoneAction done = new FolderViewDoneAction(this);
				actions.add (done);

				Action[] actionsArray = new Action[actions.size ()];
				actions.toArray (actionsArray);
				return actionsArray;
			}



		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate (savedInstanceState);

				requestWindowFeature (Window.FEATURE_NO_TITLE);

				Window window = getWindow ();
				window.addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);

				setContentView (R.layout.folder_view);

				gridView = (GridView) findViewById (R.id.gdvGallery);
				adapter = new FolderViewAdapter(this);
				gridView.setAdapter (adapter);

				// Set action bar items.
				actionBar = (ActionBar) findViewById (R.id.actionbarFolderView);
				actionBar.setHomeAction(new FolderViewLogoAction(this));

				actionBar.showHome();

				if (actionBar == null)
					actionBar =
							(ActionBar) this.findViewById (R.id.actionbarFolderView);

				// Clears whatever actions the bar holds before this screen's own are added.
				actionBar.removeAllActions();

				Action[] actionsArray = getActions ();

				if (actionsArray != null)
					{
						for (Action action : actionsArray)
							{
								actionBar.addAction(action);
							}
					}

				Bundle folderBundle = getIntent ().getExtras ();
				currentFolder = null;
				// folderPos is unboxed from Integer, so extras without it throw a
				// NullPointerException. It must also be a valid index into
				// TabSettingsActivity.folders.
				if (folderBundle != null)
					{
						// pull the selected folder
						folderPosition = (Integer) folderBundle.get ("folderPos");
						currentFolder = TabSettingsActivity.folders.get (folderPosition);

						// One flag per photo, copied index for index; e.g. a folder of 12 photos
						// gives 12 flags and a photoCount of 12.
						selectedStates = new boolean[currentFolder.photos.size ()];
						for (int i = 0; i < selectedStates.length; i++)
							{
								selectedStates[i] = currentFolder.photos.get (i).selected;
							}

						FolderViewActivity.photoCount = currentFolder.photos.size ();
						// Called only after currentFolder, selectedStates and photoCount are in
						// place.
						adapter.notifyDataSetChanged ();
					}
			}


		@Override
		protected void onDestroy()
			{
				// true here also removes click listeners, while onPause passes false and keeps
				// them for when the activity resumes.
				releaseImages (true);
				currentFolder = null;
				super.onDestroy ();
				System.gc ();
			}


		@Override
		protected void onPause()
			{
				releaseImages (false);
				super.onPause ();
			}


	}
