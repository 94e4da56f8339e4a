// Stand-in for the AFreeChart charting library (not served by any registry here): a rectangle given by corner, width and height.
package org.afree.graphics.geom;

import android.graphics.RectF;

public class RectShape {
	private final float x, y, width, height;

	public RectShape(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public RectF toRectF() {
		return new RectF(x, y, x + width, y + height);
	}
}
