// Stand-in for the AFreeChart charting library (not served by any registry here): (x, y) series drawn as lines over a grid.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.PaintType;
import org.afree.ui.RectangleInsets;

public class XYPlot extends Plot {
	private static final int GRID_STEPS = 4;

	private final XYDataset dataset;
	private final ValueAxis domainAxis;
	private final ValueAxis rangeAxis;
	private final XYItemRenderer renderer;
	private PaintType domainGridlinePaintType;
	private PaintType rangeGridlinePaintType;
	private RectangleInsets axisOffset;
	private boolean domainCrosshairVisible;
	private boolean rangeCrosshairVisible;

	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		if (dataset == null || domainAxis == null || rangeAxis == null || renderer == null)
			throw new IllegalArgumentException("dataset, axes and renderer must not be null");
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	public ValueAxis getDomainAxis() {
		return domainAxis;
	}

	public XYItemRenderer getRenderer() {
		return renderer;
	}

	/** null: no vertical grid lines. */
	public void setDomainGridlinePaintType(PaintType paint) {
		domainGridlinePaintType = paint;
	}

	/** null: no horizontal grid lines. */
	public void setRangeGridlinePaintType(PaintType paint) {
		rangeGridlinePaintType = paint;
	}

	/** Gap kept between the axes and the area the lines are drawn in. */
	public void setAxisOffset(RectangleInsets offset) {
		axisOffset = offset;
	}

	/** Nothing is ever picked by hand here, so the crosshair rests on the first series' last point. */
	public void setDomainCrosshairVisible(boolean visible) {
		domainCrosshairVisible = visible;
	}

	public void setRangeCrosshairVisible(boolean visible) {
		rangeCrosshairVisible = visible;
	}

	public int getSeriesCount() {
		return dataset.getSeriesCount();
	}

	public Comparable getSeriesKey(int series) {
		return dataset.getSeriesKey(series);
	}

	public PaintType getSeriesPaintType(int series) {
		return renderer.getSeriesPaintType(series);
	}

	public void draw(Canvas canvas, RectF area) {
		int n = dataset.getSeriesCount();
		double xlo = Double.POSITIVE_INFINITY, xhi = Double.NEGATIVE_INFINITY;
		double ylo = Double.POSITIVE_INFINITY, yhi = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < n; s++)
			for (int i = 0; i < dataset.getItemCount(s); i++) {
				double y = dataset.getYValue(s, i);
				if (Double.isNaN(y))
					continue;
				xlo = Math.min(xlo, dataset.getXValue(s, i));
				xhi = Math.max(xhi, dataset.getXValue(s, i));
				ylo = Math.min(ylo, y);
				yhi = Math.max(yhi, y);
			}
		Paint tp = textPaint();
		RectF rest = drawAxisLabels(canvas, area, domainAxis, rangeAxis, tp);
		if (xlo > xhi) {
			fillBackground(canvas, rest);
			return;
		}
		if (xhi == xlo) {
			xlo -= 1;
			xhi += 1;
		}
		if (yhi == ylo) {
			ylo -= 1;
			yhi += 1;
		}
		RectF data = new RectF(rest.left + rangeLabelWidth(tp, rangeAxis, ylo, yhi) + 4, rest.top + TEXT_SIZE / 2,
				rest.right - 2, rest.bottom - TEXT_SIZE - 4);
		if (axisOffset != null)
			data = axisOffset.shrink(data);
		if (data.width() <= 0 || data.height() <= 0)
			return;
		fillBackground(canvas, data);

		Paint grid = new Paint();
		for (int k = 0; k <= GRID_STEPS; k++) {
			if (rangeGridlinePaintType != null) {
				rangeGridlinePaintType.applyTo(grid, data);
				float y = data.top + data.height() * k / GRID_STEPS;
				canvas.drawLine(data.left, y, data.right, y, grid);
			}
			if (domainGridlinePaintType != null) {
				domainGridlinePaintType.applyTo(grid, data);
				float x = data.left + data.width() * k / GRID_STEPS;
				canvas.drawLine(x, data.top, x, data.bottom, grid);
			}
		}
		drawRangeLabels(canvas, data, tp, rangeAxis, ylo, yhi);
		tp.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(domainAxis.valueToString(xlo), data.left, data.bottom + TEXT_SIZE + 2, tp);
		tp.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(domainAxis.valueToString(xhi), data.right, data.bottom + TEXT_SIZE + 2, tp);

		float crossX = Float.NaN, crossY = Float.NaN;
		for (int s = 0; s < n; s++) {
			int count = 0;
			float[] xs = new float[dataset.getItemCount(s)];
			float[] ys = new float[xs.length];
			for (int i = 0; i < xs.length; i++) {
				double y = dataset.getYValue(s, i);
				if (Double.isNaN(y))
					continue;
				xs[count] = (float) (data.left + (dataset.getXValue(s, i) - xlo) / (xhi - xlo) * data.width());
				ys[count] = valueToY(y, ylo, yhi, data);
				count++;
			}
			float[] px = new float[count], py = new float[count];
			System.arraycopy(xs, 0, px, 0, count);
			System.arraycopy(ys, 0, py, 0, count);
			renderer.drawSeries(canvas, data, px, py, s);
			if (s == 0 && count > 0) {
				crossX = px[count - 1];
				crossY = py[count - 1];
			}
		}
		Paint cross = new Paint();
		cross.setColor(Color.BLUE);
		if (domainCrosshairVisible && !Float.isNaN(crossX))
			canvas.drawLine(crossX, data.top, crossX, data.bottom, cross);
		if (rangeCrosshairVisible && !Float.isNaN(crossY))
			canvas.drawLine(data.left, crossY, data.right, crossY, cross);
	}
}
