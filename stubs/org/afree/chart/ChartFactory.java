// Stand-in for the AFreeChart charting library (not served by any registry here): builds ready-made charts from a dataset.
package org.afree.chart;

import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.time.TimeSeriesCollection;

/** Only the dataset is used: titles, axis labels, orientation, legend, tooltips and urls are ignored. */
public class ChartFactory {
	public static AFreeChart createBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
			DefaultCategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
		return new AFreeChart(new CategoryPlot(dataset));
	}

	public static AFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
			TimeSeriesCollection dataset, boolean legend, boolean tooltips, boolean urls) {
		return new AFreeChart(new XYPlot(dataset));
	}
}
