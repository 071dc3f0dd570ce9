// Stands in for MPAndroidChart, which no registry here serves: a pie entry, its value and its label.
package c.a.a.a.c;

public class r {
	public final float value;
	public final String label;

	public r(float value, String label) {
		this.value = value;
		this.label = label;
	}
}
