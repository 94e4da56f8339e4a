// Stand-in for the AFreeChart charting library (not served by any registry here): bars grouped by category, one bar per series, from zero to the value.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.data.category.CategoryDataset;
import org.afree.graphics.PaintType;

public class CategoryPlot extends Plot {
	private final CategoryDataset dataset;
	private final CategoryAxis domainAxis;
	private final ValueAxis rangeAxis;
	private final BarRenderer renderer;

	public CategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis, ValueAxis rangeAxis, BarRenderer renderer) {
		if (dataset == null || domainAxis == null || rangeAxis == null || renderer == null)
			throw new IllegalArgumentException("dataset, axes and renderer must not be null");
		this.dataset = dataset;
		this.domainAxis = domainAxis;
		this.rangeAxis = rangeAxis;
		this.renderer = renderer;
	}

	public CategoryAxis getDomainAxis() {
		return domainAxis;
	}

	public ValueAxis getRangeAxis() {
		return rangeAxis;
	}

	public BarRenderer getRenderer() {
		return renderer;
	}

	public int getSeriesCount() {
		return dataset.getRowCount();
	}

	public Comparable getSeriesKey(int series) {
		return dataset.getRowKey(series);
	}

	public PaintType getSeriesPaintType(int series) {
		return renderer.getSeriesPaintType(series);
	}

	public void draw(Canvas canvas, RectF area) {
		int rows = dataset.getRowCount(), cols = dataset.getColumnCount();
		double lo = 0, hi = 0;
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				Number v = dataset.getValue(r, c);
				if (v != null && !Double.isNaN(v.doubleValue())) {
					lo = Math.min(lo, v.doubleValue());
					hi = Math.max(hi, v.doubleValue());
				}
			}
		if (hi == lo)
			hi = lo + 1;

		Paint tp = textPaint();
		RectF rest = drawAxisLabels(canvas, area, domainAxis, rangeAxis, tp);
		String[] names = new String[cols];
		float widest = 0;
		for (int c = 0; c < cols; c++) {
			names[c] = String.valueOf(dataset.getColumnKey(c));
			widest = Math.max(widest, tp.measureText(names[c]));
		}
		double angle = domainAxis.getCategoryLabelPositions().getAngle();
		float labelH = (float) Math.min(rest.height() / 3,
				widest * Math.abs(Math.sin(angle)) + TEXT_SIZE * Math.abs(Math.cos(angle))) + 4;
		RectF data = new RectF(rest.left + rangeLabelWidth(tp, rangeAxis, lo, hi) + 4, rest.top + TEXT_SIZE / 2,
				rest.right - 2, rest.bottom - labelH);
		if (data.width() <= 0 || data.height() <= 0)
			return;
		fillBackground(canvas, data);
		drawRangeLabels(canvas, data, tp, rangeAxis, lo, hi);

		float zeroY = valueToY(0, lo, hi, data);
		float groupW = data.width() / Math.max(cols, 1);
		float barW = groupW * 0.8f / Math.max(rows, 1);
		for (int c = 0; c < cols; c++) {
			float gx = data.left + c * groupW;
			for (int r = 0; r < rows; r++) {
				Number v = dataset.getValue(r, c);
				if (v == null || Double.isNaN(v.doubleValue()))
					continue;
				float y = valueToY(v.doubleValue(), lo, hi, data);
				float x = gx + groupW * 0.1f + r * barW;
				renderer.drawBar(canvas, new RectF(x, Math.min(y, zeroY), x + barW, Math.max(y, zeroY)), r);
			}
			canvas.save();
			canvas.translate(gx + groupW / 2, data.bottom + 2);
			canvas.rotate((float) -Math.toDegrees(angle));
			tp.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
			canvas.drawText(names[c], 0, TEXT_SIZE, tp);
			canvas.restore();
		}
		Paint axis = new Paint();
		axis.setColor(Color.GRAY);
		canvas.drawLine(data.left, zeroY, data.right, zeroY, axis);
		canvas.drawLine(data.left, data.top, data.left, data.bottom, axis);
	}
}
