// Stand-in for the AFreeChart charting library (not served by any registry here): the axis along which categories are laid out.
package org.afree.chart.axis;

public class CategoryAxis {
	public void setCategoryLabelPositions(CategoryLabelPositions positions) {
	}
}
