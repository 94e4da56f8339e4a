// Stand-in for the AFreeChart charting library (not served by any registry here): the axis along which categories are laid out.
package org.afree.chart.axis;

public class CategoryAxis extends Axis {
	private CategoryLabelPositions labelPositions = CategoryLabelPositions.STANDARD;

	public CategoryAxis(String label) {
		super(label);
	}

	public void setCategoryLabelPositions(CategoryLabelPositions positions) {
		if (positions == null)
			throw new IllegalArgumentException("positions must not be null");
		labelPositions = positions;
	}

	public CategoryLabelPositions getCategoryLabelPositions() {
		return labelPositions;
	}
}
