// Stand-in for the AFreeChart charting library (not served by any registry here): the part of a chart inside its title and legend; what plots share.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.Axis;
import org.afree.chart.axis.ValueAxis;
import org.afree.graphics.PaintType;

public abstract class Plot {
	protected static final float TEXT_SIZE = 10f;

	private PaintType backgroundPaintType;

	/** null leaves the plot unfilled, showing the chart background. */
	public void setBackgroundPaintType(PaintType paint) {
		backgroundPaintType = paint;
	}

	public abstract int getSeriesCount();

	public abstract Comparable getSeriesKey(int series);

	public abstract PaintType getSeriesPaintType(int series);

	public abstract void draw(Canvas canvas, RectF area);

	protected void fillBackground(Canvas canvas, RectF dataArea) {
		if (backgroundPaintType == null)
			return;
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		backgroundPaintType.applyTo(p, dataArea);
		canvas.drawRect(dataArea, p);
	}

	protected static Paint textPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.DKGRAY);
		p.setTextSize(TEXT_SIZE);
		return p;
	}

	/** Writes the range label top left and the domain label bottom centre; returns the area left. */
	protected static RectF drawAxisLabels(Canvas canvas, RectF area, Axis domain, Axis range, Paint tp) {
		RectF rest = new RectF(area);
		if (range.getLabel() != null && range.getLabel().length() > 0) {
			tp.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(range.getLabel(), rest.left, rest.top + TEXT_SIZE, tp);
			rest.top += TEXT_SIZE + 2;
		}
		if (domain.getLabel() != null && domain.getLabel().length() > 0) {
			tp.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(domain.getLabel(), rest.centerX(), rest.bottom - 2, tp);
			rest.bottom -= TEXT_SIZE + 2;
		}
		return rest;
	}

	protected static float valueToY(double v, double lo, double hi, RectF data) {
		return (float) (data.bottom - (v - lo) / (hi - lo) * data.height());
	}

	protected static float rangeLabelWidth(Paint tp, ValueAxis axis, double lo, double hi) {
		return Math.max(tp.measureText(axis.valueToString(lo)), tp.measureText(axis.valueToString(hi)));
	}

	/** Writes lo, hi and, when between them, 0 left of the data area. */
	protected static void drawRangeLabels(Canvas canvas, RectF data, Paint tp, ValueAxis axis, double lo, double hi) {
		tp.setTextAlign(Paint.Align.RIGHT);
		double[] marks = lo < 0 && hi > 0 ? new double[] { lo, 0, hi } : new double[] { lo, hi };
		for (double v : marks)
			canvas.drawText(axis.valueToString(v), data.left - 3, valueToY(v, lo, hi, data) + TEXT_SIZE / 3, tp);
	}
}
