// Stands in for MPAndroidChart, which no registry here serves: a pie chart's data on one data set.
package c.a.a.a.c;

import android.graphics.Color;

import c.a.a.a.d.d;

public class p {
	public final q set;
	public d formatter = new d();
	public float textSize = 10f;
	public int textColor = Color.BLACK;

	public p(q set) {
		this.set = set;
	}

	/** Sets the formatter of the slices' values. */
	public void a(d formatter) {
		this.formatter = formatter;
	}

	/** Sets the values' text size, in dp. */
	public void a(float textSize) {
		this.textSize = textSize;
	}

	/** Sets the values' text colour. */
	public void b(int textColor) {
		this.textColor = textColor;
	}
}
