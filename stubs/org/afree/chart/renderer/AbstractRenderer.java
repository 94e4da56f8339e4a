// Stand-in for the AFreeChart charting library (not served by any registry here): the paint each series is drawn with.
package org.afree.chart.renderer;

import java.util.HashMap;
import java.util.Map;

import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

public abstract class AbstractRenderer {
	private static final int[] DEFAULT_COLORS = {
		0xFFFF0000, 0xFF0000FF, 0xFF00A000, 0xFFFF9900, 0xFFCC00CC, 0xFF00AAAA
	};

	private final Map<Integer, PaintType> seriesPaints = new HashMap<Integer, PaintType>();

	/** null goes back to the default colour of that series. */
	public void setSeriesPaintType(int series, PaintType paint) {
		seriesPaints.put(Integer.valueOf(series), paint);
	}

	public PaintType getSeriesPaintType(int series) {
		PaintType p = seriesPaints.get(Integer.valueOf(series));
		return p != null ? p : new SolidColor(DEFAULT_COLORS[Math.abs(series) % DEFAULT_COLORS.length]);
	}
}
