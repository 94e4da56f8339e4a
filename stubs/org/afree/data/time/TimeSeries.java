// Stand-in for the AFreeChart charting library (not served by any registry here): a named series of values, one per time period, kept in time order.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeSeries {
	private final Comparable key;
	private final List<RegularTimePeriod> periods = new ArrayList<RegularTimePeriod>();
	private final List<Double> values = new ArrayList<Double>();

	public TimeSeries(Comparable key) {
		if (key == null)
			throw new IllegalArgumentException("key must not be null");
		this.key = key;
	}

	/** Adds a value, or replaces the one already held for an equal period. */
	public void add(RegularTimePeriod period, double value) {
		if (period == null)
			throw new IllegalArgumentException("period must not be null");
		int i = Collections.binarySearch(periods, period);
		if (i >= 0) {
			values.set(i, Double.valueOf(value));
		} else {
			periods.add(-i - 1, period);
			values.add(-i - 1, Double.valueOf(value));
		}
	}

	public Comparable getKey() {
		return key;
	}

	public int getItemCount() {
		return periods.size();
	}

	public RegularTimePeriod getPeriod(int item) {
		return periods.get(item);
	}

	public double getValue(int item) {
		return values.get(item).doubleValue();
	}
}
