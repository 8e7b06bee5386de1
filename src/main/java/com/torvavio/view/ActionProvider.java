package com.torvavio.view;

/**
 * Lets a screen supply its own array of actions to whoever asks for them.
 */
public interface ActionProvider {
    com.markupartist.android.widget.b[] getActions();
}
