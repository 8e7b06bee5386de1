/*
 * Turns horizontal flings into tab switches over indices 0 to 2, keeping the view flipper in step
 * with the tab host. A fling counts only if it drifts at most 250 px vertically, travels more than
 * 120 px horizontally faster than 200 px/s, and BaseApp is not tracking a touch. A right-to-left
 * fling moves to the next tab and a left-to-right fling to the previous one, each with the
 * matching slide animations.
 */
package com.torvavio.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MosaictureGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MosaictureActivity activity;
    
    MosaictureGestureListener(final MosaictureActivity theActivity) {
        super();
        this.activity = theActivity;
    }
    
    @Override
    public final boolean onFling(final MotionEvent event1, final MotionEvent event2, 
        final float velocityX, final float velocityY) {
        final int SWIPE_MIN_DISTANCE = 120;
        final int SWIPE_MAX_OFF_PATH = 250;
        final int SWIPE_THRESHOLD_VELOCITY = 200;
        
        // Example: a fling from y 100 to y 400 drifts 300 vertically, more than 250, and is
        // ignored.
        if (Math.abs(event1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }

        if (BaseApp.isTrackingTouch()) {
            // ignore left-right swipes while busy
            return false;
        }
        
        // Example: x going from 400 to 200 is a 200 px move to the left; at 500 px/s it counts as
        // a right-to-left swipe.
        if ((event1.getX() - event2.getX()) > SWIPE_MIN_DISTANCE && 
            Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // right-to-left swipe
            final int currentTab = this.activity.tabHost.getCurrentTab();
            
            // Capped at index 2, so a swipe on that tab changes nothing.
            if (currentTab < 2) {
                this.activity.tabHost.setCurrentTab(currentTab+1);
                this.activity.flipper.setInAnimation(this.activity.slideLeftIn);
                this.activity.flipper.setOutAnimation(this.activity.slideLeftOut);
                this.activity.flipper.setDisplayedChild(currentTab+1);
            }
        } else if ((event2.getX() - event1.getX()) > SWIPE_MIN_DISTANCE && 
            Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // left-to-right swipe
            final int currentTab = this.activity.tabHost.getCurrentTab();
            
            // Floor at index 0, so a swipe back on the first tab changes nothing.
            if (currentTab > 0) {
                this.activity.tabHost.setCurrentTab(currentTab-1);
                this.activity.flipper.setInAnimation(this.activity.slideRightIn);
                this.activity.flipper.setOutAnimation(this.activity.slideRightOut);
                this.activity.flipper.setDisplayedChild(currentTab-1);
            }
        }
        
        // Always false, so the fling is never reported as consumed.
        return false;
    }
}
