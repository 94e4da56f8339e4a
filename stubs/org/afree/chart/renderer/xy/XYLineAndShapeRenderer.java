// Stand-in for the AFreeChart charting library (not served by any registry here): joins a series' points with a line, and may mark each point with a small square.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.chart.renderer.AbstractRenderer;

public class XYLineAndShapeRenderer extends AbstractRenderer implements XYItemRenderer {
	private static final float HALF_SHAPE = 3f;

	private boolean shapesVisible;
	private boolean shapesFilled = true;
	private boolean lineAsPath;

	public void setBaseShapesVisible(boolean visible) {
		shapesVisible = visible;
	}

	public void setBaseShapesFilled(boolean filled) {
		shapesFilled = filled;
	}

	/** true: one path through all points; false: one segment per pair of points. */
	public void setDrawSeriesLineAsPath(boolean asPath) {
		lineAsPath = asPath;
	}

	public void drawSeries(Canvas canvas, RectF dataArea, float[] xs, float[] ys, int series) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		getSeriesPaintType(series).applyTo(p, dataArea);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2f);
		if (lineAsPath && xs.length > 1) {
			Path path = new Path();
			path.moveTo(xs[0], ys[0]);
			for (int i = 1; i < xs.length; i++)
				path.lineTo(xs[i], ys[i]);
			canvas.drawPath(path, p);
		} else {
			for (int i = 1; i < xs.length; i++)
				canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], p);
		}
		if (shapesVisible) {
			p.setStrokeWidth(1f);
			p.setStyle(shapesFilled ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < xs.length; i++)
				canvas.drawRect(xs[i] - HALF_SHAPE, ys[i] - HALF_SHAPE, xs[i] + HALF_SHAPE, ys[i] + HALF_SHAPE, p);
		}
	}
}
