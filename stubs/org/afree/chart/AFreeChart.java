// Stand-in for the AFreeChart charting library (not served by any registry here): a chart: background and plot, drawn plainly onto a Canvas.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.Plot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public class AFreeChart {
	private final Plot plot;
	private PaintType backgroundPaintType = new SolidColor(Color.WHITE);

	public AFreeChart(Plot plot) {
		this.plot = plot;
	}

	public Plot getPlot() {
		return plot;
	}

	public void setBackgroundPaintType(PaintType paint) {
		backgroundPaintType = paint;
	}

	public void draw(Canvas canvas, RectShape area) {
		RectF r = area.toRectF();
		Paint bg = new Paint();
		bg.setColor(backgroundPaintType.getColor());
		canvas.drawRect(r, bg);
		plot.draw(canvas, r);
	}
}
