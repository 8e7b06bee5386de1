/*
 * A base activity that remembers its root view. On destroy it walks the whole view tree clearing
 * background and image drawables, and it requests garbage collection on pause, resume and destroy.
 */
package com.torvavio.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class StandardLeakSafeActivity extends Activity {
	private ViewGroup rootView = null;

	/**
	 * Views that are not groups throw ClassCastException at the cast, which is caught, so leaves
	 * skip recursion but still lose their backgrounds; only ImageViews reach the image clearing.
	 */
	private void releaseViews(final View v) {
		if (v != null) {
			try {
				ViewGroup vg = (ViewGroup) v;
				int childCount = vg.getChildCount();
				for (int i = 0; i < childCount; i++) {
					releaseViews(vg.getChildAt(i));
				}
			} catch (Exception e) {
			}

			try {
				v.setBackgroundDrawable(null);
			} catch (Exception e) {
			}

			try {
				ImageView iv = (ImageView) v;
				iv.setImageDrawable(null);
				iv.setBackgroundDrawable(null);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView((ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		rootView = (ViewGroup) view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseViews(rootView);
		rootView = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onResume() {
		System.gc();
		super.onResume();
	}
}
