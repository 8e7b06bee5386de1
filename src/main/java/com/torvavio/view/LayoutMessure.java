/*
 * A LinearLayout that, after each measure pass, copies its measured width and height into public
 * static fields so other code can read its size without a reference to the view.
 */
package com.torvavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutMessure extends LinearLayout
	{
		public LayoutMessure(Context context)
			{
				super (context);
			}


		public LayoutMessure(Context context, AttributeSet attrs)
			{
				super (context, attrs);
			}

		/**
		 * Static, so with several instances the last one measured wins; both stay 0 until the
		 * first pass.
		 */
		public static int measuredWidth = 0;
		public static int measuredHeight = 0;

		@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
			{
				super.onMeasure (widthMeasureSpec, heightMeasureSpec);

				measuredWidth = this.getMeasuredWidth ();
				measuredHeight = this.getMeasuredHeight ();

			}


	}
