// Stand-in for the AFreeChart charting library (not served by any registry here): space kept free inside a rectangle's edges.
package org.afree.ui;

public class RectangleInsets {
	public RectangleInsets(double top, double left, double bottom, double right) {
	}
}
