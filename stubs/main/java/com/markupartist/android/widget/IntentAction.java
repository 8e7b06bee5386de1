package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the action bar library's intent action: performing it starts the intent. */
public class IntentAction implements Action {
    private final Context context;
    private final Intent intent;
    private final int drawable;

    public IntentAction(Context context, Intent intent, int drawable) {
        this.context = context;
        this.intent = intent;
        this.drawable = drawable;
    }

    @Override
    public int getDrawable() {
        return drawable;
    }

    @Override
    public void performAction() {
        // Starts the intent uncaught; the library's version catches ActivityNotFoundException and
        // shows a toast instead.
        context.startActivity(intent);
    }

    @Override
    public String getLabel() {
        return null;
    }
}
