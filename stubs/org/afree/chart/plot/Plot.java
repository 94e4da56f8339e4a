// Stand-in for the AFreeChart charting library (not served by any registry here): the part of a chart inside its title and legend; what plots share.
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public abstract class Plot {
	/** One list of values per series. */
	protected abstract List<List<Double>> getValues();

	/** ARGB colour of one series' bars. */
	protected abstract int getSeriesColor(int series);

	/** One plain bar per value, side by side, series after series, from zero up or down. */
	public void draw(Canvas canvas, RectF area) {
		List<List<Double>> values = getValues();
		double lo = 0, hi = 0;
		int count = 0;
		for (List<Double> series : values)
			for (Double v : series) {
				lo = Math.min(lo, v.doubleValue());
				hi = Math.max(hi, v.doubleValue());
				count++;
			}
		if (hi == lo)
			return;
		float width = area.width() / count;
		float zeroY = (float) (area.top + hi / (hi - lo) * area.height());
		float x = area.left;
		Paint p = new Paint();
		for (int s = 0; s < values.size(); s++) {
			p.setColor(getSeriesColor(s));
			for (Double v : values.get(s)) {
				float y = (float) (zeroY - v.doubleValue() / (hi - lo) * area.height());
				canvas.drawRect(x, Math.min(y, zeroY), x + width, Math.max(y, zeroY), p);
				x += width;
			}
		}
	}
}
