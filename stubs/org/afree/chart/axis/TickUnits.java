// Stand-in for the AFreeChart charting library (not served by any registry here): the steps an axis may label values at.
package org.afree.chart.axis;

public class TickUnits {
	private final boolean integers;

	public TickUnits(boolean integers) {
		this.integers = integers;
	}

	/** Whether values are labelled as whole numbers only. */
	public boolean isIntegers() {
		return integers;
	}
}
