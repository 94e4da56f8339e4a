// Stand-in for the AFreeChart charting library (not served by any registry here): a top-to-bottom blend of two ARGB colours.
package org.afree.graphics;

public class GradientColor implements PaintType {
	private final int color1;

	/** Filled plainly with color1: no blend is drawn. */
	public GradientColor(int color1, int color2) {
		this.color1 = color1;
	}

	public int getColor() {
		return color1;
	}
}
