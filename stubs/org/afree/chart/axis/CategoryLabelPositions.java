// Stand-in for the AFreeChart charting library (not served by any registry here): how far category labels are turned.
package org.afree.chart.axis;

public class CategoryLabelPositions {
	public static CategoryLabelPositions createUpRotationLabelPositions(double angle) {
		return new CategoryLabelPositions();
	}
}
