// Stand-in for the AFreeChart charting library (not served by any registry here): joins a series' points with a line, and may mark each point with a small square.
package org.afree.chart.renderer.xy;

public class XYLineAndShapeRenderer implements XYItemRenderer {
	public void setBaseShapesVisible(boolean visible) {
	}

	public void setBaseShapesFilled(boolean filled) {
	}

	public void setDrawSeriesLineAsPath(boolean asPath) {
	}
}
