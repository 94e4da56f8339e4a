// Stand-in for the AFreeChart charting library (not served by any registry here): builds ready-made charts from a dataset.
package org.afree.chart;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.category.CategoryDataset;
import org.afree.data.xy.XYDataset;

/** tooltips and urls are accepted and ignored: nothing drawn here is interactive. */
public class ChartFactory {
	private ChartFactory() {
	}

	public static AFreeChart createBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
			CategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
		if (orientation != PlotOrientation.VERTICAL)
			throw new IllegalArgumentException("orientation must be VERTICAL");
		CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(categoryAxisLabel),
				new NumberAxis(valueAxisLabel), new BarRenderer());
		return new AFreeChart(title, plot, legend);
	}

	public static AFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
			XYDataset dataset, boolean legend, boolean tooltips, boolean urls) {
		XYPlot plot = new XYPlot(dataset, new DateAxis(timeAxisLabel), new NumberAxis(valueAxisLabel),
				new XYLineAndShapeRenderer());
		return new AFreeChart(title, plot, legend);
	}
}
