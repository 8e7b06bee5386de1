package com.torvavio;

/**
 * Attribute-id array read by {@link com.torvavio.view.CheckableLinearLayout} through
 * obtainStyledAttributes. It is the aapt-generated declare-styleable from res/values/attrs.xml,
 * whose ids are in ascending order:
 * index 0 = R.attr.background_style, index 1 = R.attr.checked_background (checked drawable),
 * index 2 = R.attr.unchecked_background (unchecked drawable).
 */
public final class LayoutStyleables {

	public static final int[] CheckableLinearLayout = R.styleable.CheckableLinearLayout;

	private LayoutStyleables() {
	}
}
