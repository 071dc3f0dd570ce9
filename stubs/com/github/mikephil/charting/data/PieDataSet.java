// Stands in for MPAndroidChart, which no registry here serves: a pie data set, its entries and colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
	public final List<PieEntry> entries;
	public final String label;
	public int[] colors = { 0xFF808080 };

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	/** Sets the slice colours, used in turn. */
	public void setColors(int... colors) {
		this.colors = colors;
	}
}
