// Stand-in for the AFreeChart charting library (not served by any registry here): how a shape is filled or stroked.
package org.afree.graphics;

public interface PaintType {
	/** The one ARGB colour a shape is filled with. */
	int getColor();
}
