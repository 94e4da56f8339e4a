// Stand-in for the AFreeChart charting library (not served by any registry here): the colour each series' bars are filled with.
package org.afree.chart.renderer.category;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import org.afree.graphics.PaintType;

public class BarRenderer {
	private final Map<Integer, PaintType> seriesPaints = new HashMap<Integer, PaintType>();

	public void setDrawBarOutline(boolean draw) {
	}

	public void setSeriesPaintType(int series, PaintType paint) {
		seriesPaints.put(Integer.valueOf(series), paint);
	}

	/** Grey for a series no paint was set for. */
	public int getSeriesColor(int series) {
		PaintType p = seriesPaints.get(Integer.valueOf(series));
		return p != null ? p.getColor() : Color.GRAY;
	}
}
