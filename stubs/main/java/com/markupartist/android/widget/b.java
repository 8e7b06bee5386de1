package com.markupartist.android.widget;

/** Stand-in for the action bar library's action: one button of the bar. */
public interface b {
    /** Drawable resource the button shows. */
    int b();

    /** Performs the action (the button's tap). */
    void c();

    /** Label of the action, or null. */
    String a();
}
