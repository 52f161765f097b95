/*
 * Lets finger swiping on a ViewPager be switched off at run time. Both touch hooks check
 * isPagingEnabled, which is true by default, before calling the superclass. While it is false they
 * return false at once, so no drag ever starts.
 */
package com.dalvedor.focustimer.view.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages still change through setCurrentItem.
 */
public class MainViewPager extends ViewPager {
    boolean isPagingEnabled = true;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The no-argument form only ever turns swiping back on.
     */
    public void setPagingEnabled() {
        setPagingEnabled(true);
    }

    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
