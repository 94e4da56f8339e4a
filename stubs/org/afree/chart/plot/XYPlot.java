// Stand-in for the AFreeChart charting library (not served by any registry here): (x, y) series drawn as plain bars, one per value.
package org.afree.chart.plot;

import android.graphics.Color;

import java.util.List;

import org.afree.chart.axis.DateAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.time.TimeSeriesCollection;
import org.afree.graphics.PaintType;
import org.afree.ui.RectangleInsets;

public class XYPlot extends Plot {
	private final TimeSeriesCollection dataset;
	private final DateAxis domainAxis = new DateAxis();
	private final XYItemRenderer renderer = new XYLineAndShapeRenderer();

	public XYPlot(TimeSeriesCollection dataset) {
		this.dataset = dataset;
	}

	public DateAxis getDomainAxis() {
		return domainAxis;
	}

	public XYItemRenderer getRenderer() {
		return renderer;
	}

	/**
	 * These setters ignore their argument in this stub, unlike AFreeChart, where they change how
	 * the plot is drawn.
	 */
	public void setBackgroundPaintType(PaintType paint) {
	}

	public void setDomainGridlinePaintType(PaintType paint) {
	}

	public void setRangeGridlinePaintType(PaintType paint) {
	}

	public void setAxisOffset(RectangleInsets offset) {
	}

	public void setDomainCrosshairVisible(boolean visible) {
	}

	public void setRangeCrosshairVisible(boolean visible) {
	}

	protected List<List<Double>> getValues() {
		return dataset.getValues();
	}

	protected int getSeriesColor(int series) {
		return Color.GRAY;
	}
}
