// Stand-in for the AFreeChart charting library (not served by any registry here): an axis of plain numbers.
package org.afree.chart.axis;

public class NumberAxis extends ValueAxis {
	private TickUnits tickUnits = new TickUnits(false);

	public NumberAxis(String label) {
		super(label);
	}

	public static TickUnits createIntegerTickUnits() {
		return new TickUnits(true);
	}

	public void setStandardTickUnits(TickUnits units) {
		if (units == null)
			throw new IllegalArgumentException("units must not be null");
		tickUnits = units;
	}

	public String valueToString(double value) {
		if (tickUnits.isIntegers() || value == Math.rint(value))
			return String.valueOf(Math.round(value));
		return String.valueOf((float) value);
	}
}
