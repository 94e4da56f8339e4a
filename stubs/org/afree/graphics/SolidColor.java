// Stand-in for the AFreeChart charting library (not served by any registry here): a single ARGB colour.
package org.afree.graphics;

public class SolidColor implements PaintType {
	private final int color;

	public SolidColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
