// Stands in for MPAndroidChart, which no registry here serves: writes a slice's value as a percentage.
package c.a.a.a.d;

public class d {
	public String a(float value) {
		return String.format("%.1f %%", value);
	}
}
