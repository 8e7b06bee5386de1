package com.markupartist.android.widget;

/** Stand-in for the action bar library's action: one button of the bar. */
public interface Action {
    /** Drawable resource the button shows. */
    int getDrawable();

    /** Performs the action (the button's tap). */
    void performAction();

    /** Label of the action, or null. */
    String getLabel();
}
