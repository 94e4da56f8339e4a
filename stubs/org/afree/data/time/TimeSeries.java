// Stand-in for the AFreeChart charting library (not served by any registry here): a named series of values, one per time period, kept in the order they were added.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {
	private final List<Double> values = new ArrayList<Double>();

	/** The key is not kept: nothing is drawn for it. */
	public TimeSeries(Comparable key) {
	}

	/** The period is not kept: values stay in the order they were added. */
	public void add(Month period, double value) {
		values.add(Double.valueOf(value));
	}

	public List<Double> getValues() {
		return values;
	}
}
