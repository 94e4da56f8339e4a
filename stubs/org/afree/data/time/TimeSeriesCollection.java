// Stand-in for the AFreeChart charting library (not served by any registry here): time series seen as (x, y) points, x being a period's first millisecond.
package org.afree.data.time;

import java.util.ArrayList;
import java.util.List;

import org.afree.data.xy.XYDataset;

public class TimeSeriesCollection implements XYDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries s) {
		if (s == null)
			throw new IllegalArgumentException("series must not be null");
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public Comparable getSeriesKey(int s) {
		return series.get(s).getKey();
	}

	public int getItemCount(int s) {
		return series.get(s).getItemCount();
	}

	public double getXValue(int s, int item) {
		return series.get(s).getPeriod(item).getFirstMillisecond();
	}

	public double getYValue(int s, int item) {
		return series.get(s).getValue(item);
	}
}
