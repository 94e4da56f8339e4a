// Stand-in for the AFreeChart charting library (not served by any registry here): a chart: background, title, plot and legend, drawn plainly onto a Canvas.
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import org.afree.chart.plot.Plot;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.RectShape;

public class AFreeChart {
	private final String title;
	private final Plot plot;
	private final boolean legend;
	private PaintType backgroundPaintType = new SolidColor(Color.WHITE);

	public AFreeChart(String title, Plot plot, boolean legend) {
		if (plot == null)
			throw new IllegalArgumentException("plot must not be null");
		this.title = title;
		this.plot = plot;
		this.legend = legend;
	}

	public Plot getPlot() {
		return plot;
	}

	/** null leaves the canvas as it is under the chart. */
	public void setBackgroundPaintType(PaintType paint) {
		backgroundPaintType = paint;
	}

	/** Never throws: a failure is logged and the drawing stops where it was. */
	public void draw(Canvas canvas, RectShape area) {
		try {
			RectF r = area.toRectF();
			if (backgroundPaintType != null) {
				Paint bg = new Paint();
				bg.setStyle(Paint.Style.FILL);
				backgroundPaintType.applyTo(bg, r);
				canvas.drawRect(r, bg);
			}
			float textSize = Math.max(8f, r.height() / 16);
			float top = r.top + 4;
			if (title != null && title.length() > 0) {
				Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
				tp.setColor(Color.BLACK);
				tp.setTextSize(textSize);
				tp.setFakeBoldText(true);
				tp.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(title, r.centerX(), top + textSize, tp);
				top += textSize + 6;
			}
			float bottom = r.bottom - 4;
			if (legend && plot.getSeriesCount() > 0) {
				float size = textSize * 0.8f;
				Paint lp = new Paint(Paint.ANTI_ALIAS_FLAG);
				lp.setColor(Color.DKGRAY);
				lp.setTextSize(size);
				float x = r.left + 8;
				for (int s = 0; s < plot.getSeriesCount(); s++) {
					RectF box = new RectF(x, bottom - size, x + size, bottom);
					Paint bp = new Paint();
					bp.setStyle(Paint.Style.FILL);
					plot.getSeriesPaintType(s).applyTo(bp, box);
					canvas.drawRect(box, bp);
					String name = String.valueOf(plot.getSeriesKey(s));
					canvas.drawText(name, box.right + 3, bottom - 1, lp);
					x = box.right + 3 + lp.measureText(name) + 12;
				}
				bottom -= size + 6;
			}
			plot.draw(canvas, new RectF(r.left + 4, top, r.right - 4, bottom));
		} catch (RuntimeException e) {
			Log.w("AFreeChart", "chart drawing stopped: " + e, e);
		}
	}
}
