// Stands in for MPAndroidChart, which no registry here serves: a pie entry, its value and its label.
package com.github.mikephil.charting.data;

public class PieEntry {
	public final float value;
	public final String label;

	public PieEntry(float value, String label) {
		this.value = value;
		this.label = label;
	}
}
