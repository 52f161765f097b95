/* Stand-in for MPAndroidChart's Highlight: a highlighted chart value, passed back to the chart. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
