// Stands in for MPAndroidChart, which no registry here serves: a pie data set, its entries and colours.
package c.a.a.a.c;

import java.util.List;

public class q {
	public final List<r> entries;
	public final String label;
	public int[] colors = { 0xFF808080 };

	public q(List<r> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	/** Sets the slice colours, used in turn. */
	public void a(int[] colors) {
		this.colors = colors;
	}
}
