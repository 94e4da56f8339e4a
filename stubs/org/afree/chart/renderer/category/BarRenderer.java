// Stand-in for the AFreeChart charting library (not served by any registry here): draws one filled bar per value.
package org.afree.chart.renderer.category;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.renderer.AbstractRenderer;

public class BarRenderer extends AbstractRenderer {
	private boolean drawBarOutline = true;

	public void setDrawBarOutline(boolean draw) {
		drawBarOutline = draw;
	}

	public void drawBar(Canvas canvas, RectF bar, int series) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		getSeriesPaintType(series).applyTo(p, bar);
		canvas.drawRect(bar, p);
		if (drawBarOutline) {
			Paint o = new Paint(Paint.ANTI_ALIAS_FLAG);
			o.setStyle(Paint.Style.STROKE);
			o.setColor(Color.GRAY);
			canvas.drawRect(bar, o);
		}
	}
}
