/*
 * A LinearLayout that can be checked, showing one of two drawables from its style attributes as
 * its background: the checked one while checked is true, the unchecked one otherwise. The
 * constructors chain down to the three-argument form, which reads both drawables once. After that,
 * setChecked and toggle change the flag and repaint through updateBackground, so the background
 * follows the last state set.
 */
package com.torvavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.torvavio.LayoutStyleables;
import com.torvavio.R;

public class CheckableLinearLayout extends LinearLayout implements
		Checkable
	{

		private boolean checked = false;

		private Drawable checkedDrawable;

		private Drawable uncheckedDrawable;

		public CheckableLinearLayout (Context context)
			{
				this (context, null);
			}


		public CheckableLinearLayout (Context context, AttributeSet attrs)
			{
				// Inflation from XML uses this form, which passes the background_style theme
				// attribute as the default style so a theme can supply both drawables.
				// CheckableLinearLayoutStyle is the fallback when the theme does not set it.
				this (context, attrs, R.attr.background_style);
			}


		public CheckableLinearLayout (Context context, AttributeSet attrs,
				int defStyle)
			{
				// Only context and attrs reach the superclass; defStyle is used only to read this
				// view's own attributes.
				super (context, attrs);

				TypedArray styled =
						context.obtainStyledAttributes(attrs,
								LayoutStyleables.CheckableLinearLayout, defStyle,
								R.style.CheckableLinearLayoutStyle);

				// The indexes are positions in LayoutStyleables.CheckableLinearLayout, the
				// generated R.styleable.CheckableLinearLayout.
				checkedDrawable = styled.getDrawable (
						R.styleable.CheckableLinearLayout_checked_background);
				uncheckedDrawable = styled.getDrawable (
						R.styleable.CheckableLinearLayout_unchecked_background);
				styled.recycle ();

				// checked is still false at this point, so a new view starts with the unchecked
				// drawable.
				if (isChecked ())
					{
						setBackgroundDrawable (checkedDrawable);
					} else
					{
						setBackgroundDrawable (uncheckedDrawable);
					}
			}


		/** Change the background of the view depending on its state. */
		private void updateBackground()
			{
				if (isChecked ())
					{
						setBackgroundDrawable (checkedDrawable);
					} else
					{
						setBackgroundDrawable (uncheckedDrawable);
					}
			}


		@Override
		public boolean isChecked()
			{
				return checked;
			}


		@Override
		public void setChecked(boolean checked)
			{
				this.checked = checked;
				updateBackground ();
			}


		@Override
		public void toggle()
			{
				checked = !checked;
				updateBackground ();
			}
	}
