// Stand-in for the AFreeChart charting library (not served by any registry here): time series seen together, one list of values per series.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesCollection {
	private final List<List<Double>> values = new ArrayList<List<Double>>();

	public void addSeries(TimeSeries s) {
		values.add(s.getValues());
	}

	/** One list per series, in the order the series were added. */
	public List<List<Double>> getValues() {
		return values;
	}
}
