/*
 * Gates a SlidingPaneLayout's drag gestures on one flag, true by default. With isSwipeEnabled
 * false, both touch hooks return false before the superclass sees the event, so the layout neither
 * takes touches from its children nor tracks a drag of its own.
 */
package com.dalvedor.focustimer.view.common;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SlidingPaneLayout whose swipe can be turned off; open and close still work from code.
 */
public class SlidingDownPanelLayout extends SlidingPaneLayout {
    boolean isSwipeEnabled = true;

    public SlidingDownPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        isSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeEnabled && super.onTouchEvent(event);
    }
}
