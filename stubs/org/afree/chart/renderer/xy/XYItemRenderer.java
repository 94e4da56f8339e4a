// Stand-in for the AFreeChart charting library (not served by any registry here): draws the points of one (x, y) series.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.afree.graphics.PaintType;

public interface XYItemRenderer {
	PaintType getSeriesPaintType(int series);

	/** xs and ys are already in canvas coordinates inside dataArea. */
	void drawSeries(Canvas canvas, RectF dataArea, float[] xs, float[] ys, int series);
}
