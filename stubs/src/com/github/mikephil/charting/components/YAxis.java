/* Stand-in for MPAndroidChart's YAxis: a vertical axis's settings, held but never drawn. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }
}
