/*
 * Adds nothing to MainViewPager: the history pager inherits its swipe switch, which stays on until
 * setPagingEnabled(false) is called.
 */
package com.dalvedor.focustimer.view.history;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvedor.focustimer.view.common.MainViewPager;

public class HistoryViewPager extends MainViewPager {

    public HistoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
