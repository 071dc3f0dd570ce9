// Stands in for MPAndroidChart, which no registry here serves: a pie chart's data on one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
	public final PieDataSet set;
	public PercentFormatter formatter = new PercentFormatter();
	public float textSize = 10f;
	public int textColor = Color.BLACK;

	public PieData(PieDataSet set) {
		this.set = set;
	}

	/** Sets the formatter of the slices' values. */
	public void setValueFormatter(PercentFormatter formatter) {
		this.formatter = formatter;
	}

	/** Sets the values' text size, in dp. */
	public void setValueTextSize(float textSize) {
		this.textSize = textSize;
	}

	/** Sets the values' text colour. */
	public void setValueTextColor(int textColor) {
		this.textColor = textColor;
	}
}
