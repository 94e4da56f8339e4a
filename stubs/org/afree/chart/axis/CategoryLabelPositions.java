// Stand-in for the AFreeChart charting library (not served by any registry here): how far category labels are turned.
package org.afree.chart.axis;

public class CategoryLabelPositions {
	public static final CategoryLabelPositions STANDARD = new CategoryLabelPositions(0.0);

	private final double angle;

	private CategoryLabelPositions(double angle) {
		this.angle = angle;
	}

	/** Labels rising to the right by angle radians. */
	public static CategoryLabelPositions createUpRotationLabelPositions(double angle) {
		return new CategoryLabelPositions(angle);
	}

	public double getAngle() {
		return angle;
	}
}
