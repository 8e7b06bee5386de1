package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the action bar library's ActionBar widget: a horizontal bar built in code.
 * Children: 0 the home ImageButton (hidden until showHome()), 1 the title TextView, 2 a
 * LinearLayout holding one ImageButton per added action, in the order added.
 * setHomeAction sets the home action, showHome shows the home button, hideHome hides it (a bar
 * without home), setTitle sets and shows the title, hideTitle hides it, addAction adds an action
 * button, removeAllActions removes all added action buttons (the home action stays).
 */
public class ActionBar extends LinearLayout {
    private final ImageButton home;
    private final TextView title;
    private final LinearLayout actions;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        home = new ImageButton(context);
        home.setVisibility(GONE);
        title = new TextView(context);
        actions = new LinearLayout(context);
        actions.setOrientation(HORIZONTAL);
        addView(home, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the home action; its button stays hidden until showHome(). */
    public void setHomeAction(final Action action) {
        bind(home, action);
    }

    /** Shows the home button. */
    public void showHome() {
        home.setVisibility(VISIBLE);
    }

    /** Hides the home button. */
    public void hideHome() {
        home.setVisibility(GONE);
    }

    /** Sets and shows the title text. */
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(VISIBLE);
    }

    /** Hides the title. */
    public void hideTitle() {
        title.setVisibility(GONE);
    }

    /** Adds an action button at the right. */
    public void addAction(Action action) {
        ImageButton button = new ImageButton(getContext());
        bind(button, action);
        actions.addView(button);
    }

    /** Removes all added action buttons. */
    public void removeAllActions() {
        actions.removeAllViews();
    }

    private static void bind(ImageButton button, final Action action) {
        button.setImageResource(action.getDrawable());
        button.setContentDescription(action.getLabel());
        button.setOnClickListener(v -> action.performAction());
    }
}
