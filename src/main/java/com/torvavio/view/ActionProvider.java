/*
 * Lets a screen hand over the Action objects it offers, as one array.
 */
package com.torvavio.view;

import com.markupartist.android.widget.Action;

public interface ActionProvider {
    Action[] getActions();
}
