// Stands in for MPAndroidChart, which no registry here serves: writes a slice's value as a percentage.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
	public String getFormattedValue(float value) {
		return String.format("%.1f %%", value);
	}
}
