// Stand-in for the AFreeChart charting library (not served by any registry here): an axis of plain numbers.
package org.afree.chart.axis;

public class NumberAxis {
	public static TickUnits createIntegerTickUnits() {
		return new TickUnits();
	}

	public void setStandardTickUnits(TickUnits units) {
	}
}
