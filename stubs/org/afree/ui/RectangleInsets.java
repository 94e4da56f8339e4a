// Stand-in for the AFreeChart charting library (not served by any registry here): space kept free inside a rectangle's edges.
package org.afree.ui;

import android.graphics.RectF;

public class RectangleInsets {
	private final double top, left, bottom, right;

	public RectangleInsets(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	/** The part of r left once the insets are taken off. */
	public RectF shrink(RectF r) {
		return new RectF((float) (r.left + left), (float) (r.top + top),
				(float) (r.right - right), (float) (r.bottom - bottom));
	}
}
