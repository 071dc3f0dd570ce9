// Stands in for MPAndroidChart, which no registry here serves: a set of slice colours.
package c.a.a.a.j;

public class a_2 {
	public static final int[] a = { 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF00897B, 0xFF039BE5,
			0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41, 0xFF546E7A, 0xFF43A047 };
}
