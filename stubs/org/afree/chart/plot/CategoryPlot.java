// Stand-in for the AFreeChart charting library (not served by any registry here): bars, one per value, series after series, from zero to the value.
package org.afree.chart.plot;

import java.util.List;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.data.category.DefaultCategoryDataset;

public class CategoryPlot extends Plot {
	private final DefaultCategoryDataset dataset;
	private final CategoryAxis domainAxis = new CategoryAxis();
	private final NumberAxis rangeAxis = new NumberAxis();
	private final BarRenderer renderer = new BarRenderer();

	public CategoryPlot(DefaultCategoryDataset dataset) {
		this.dataset = dataset;
	}

	public CategoryAxis getDomainAxis() {
		return domainAxis;
	}

	public NumberAxis getRangeAxis() {
		return rangeAxis;
	}

	public BarRenderer getRenderer() {
		return renderer;
	}

	protected List<List<Double>> getValues() {
		return dataset.getValues();
	}

	protected int getSeriesColor(int series) {
		return renderer.getSeriesColor(series);
	}
}
