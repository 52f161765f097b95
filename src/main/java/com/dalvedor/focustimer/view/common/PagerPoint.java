/*
 * Builds page-indicator dots for a LinearLayout. setOvalContainer fills a container with small
 * selector images and can place a chart icon first. changeOvalState then marks the child for a
 * given page as selected.
 */
package com.dalvedor.focustimer.view.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvedor.focustimer.R;
import com.dalvedor.focustimer.utils.ContextUtils;

public class PagerPoint {

    public static View getPoint(Context context) {
        ImageView imageView = new ImageView(context);
        // The 3 dp padding is converted to pixels for the current screen density.
        int padding = ContextUtils.pxFromDp(context, 3);
        // The drawable is a selector, so its look follows the selected state that changeOvalState
        // sets.
        imageView.setImageResource(R.drawable.micro_oval_selector);
        imageView.setPadding(padding,padding,padding,padding);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    public static View getChartPoint(Context context) {
        ImageView imageView = new ImageView(context);
        int padding = ContextUtils.pxFromDp(context, 3);
        imageView.setImageResource(R.drawable.selector_left_chart_icon);
        imageView.setPadding(padding,padding,padding,padding);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    public static void setOvalContainer(LinearLayout ovalContainer, int number, Context context) {
        ovalContainer.removeAllViews();
        for (int i = 0; i < number; i++) {
            ovalContainer.addView(getPoint(context));
        }
    }

    public static void setOvalContainer(LinearLayout ovalContainer, int number, Context context, boolean isChart) {
        ovalContainer.removeAllViews();
        if (isChart) {
            // The chart icon takes one of the slots. For number 4 this adds three dots, then
            // inserts the chart icon at index 0, giving four children.
            setOvalContainer(ovalContainer, number-1, context);
            ovalContainer.addView(getChartPoint(context),0);
        } else {
            setOvalContainer(ovalContainer, number, context);
        }
    }

    public static void changeOvalState(LinearLayout ovalContainer, int position) {
        if (ovalContainer.getChildCount() > 0) {
            for (int i = 0; i < ovalContainer.getChildCount(); i++) {
                ovalContainer.getChildAt(i).setSelected(false);
            }
            // position must be a valid child index; an empty container is left untouched.
            ovalContainer.getChildAt(position).setSelected(true);
        }
    }
}
