// Stands in for MPAndroidChart, which no registry here serves: a part of the chart that can be
// switched on or off, such as the legend or the description.
package com.github.mikephil.charting.components;

public class ComponentBase {
	public boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
