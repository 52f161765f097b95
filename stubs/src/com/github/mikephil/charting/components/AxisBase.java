/* Stand-in for MPAndroidChart's AxisBase: the settings shared by chart axes, held but never drawn. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Keeps each axis setting in a private field that nothing reads, so none of them changes anything
 * here, unlike MPAndroidChart, which draws with them.
 */
public abstract class AxisBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private int textColor;
    private int axisLineColor;
    private boolean drawLimitLinesBehindData;
    private AxisValueFormatter valueFormatter;
    private float axisMinValue;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        this.drawLimitLinesBehindData = enabled;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }
}
