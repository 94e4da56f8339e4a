// Stand-in for the AFreeChart charting library (not served by any registry here): an axis of numbers, which knows how to write a value as text.
package org.afree.chart.axis;

public abstract class ValueAxis extends Axis {
	protected ValueAxis(String label) {
		super(label);
	}

	public abstract String valueToString(double value);
}
