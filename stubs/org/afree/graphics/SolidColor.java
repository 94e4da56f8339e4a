// Stand-in for the AFreeChart charting library (not served by any registry here): a single ARGB colour.
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

public class SolidColor implements PaintType {
	private final int color;

	public SolidColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void applyTo(Paint paint, RectF area) {
		paint.setShader(null);
		paint.setColor(color);
	}
}
