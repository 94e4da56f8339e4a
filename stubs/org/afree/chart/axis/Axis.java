// Stand-in for the AFreeChart charting library (not served by any registry here): what every chart axis has: a label.
package org.afree.chart.axis;

public abstract class Axis {
	private final String label;

	protected Axis(String label) {
		this.label = label;
	}

	/** May be null or empty, in which case nothing is drawn for it. */
	public String getLabel() {
		return label;
	}
}
