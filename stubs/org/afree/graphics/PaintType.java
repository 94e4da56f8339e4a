// Stand-in for the AFreeChart charting library (not served by any registry here): how a shape is filled or stroked.
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

public interface PaintType {
	/** Sets paint up to colour the given area. */
	void applyTo(Paint paint, RectF area);
}
