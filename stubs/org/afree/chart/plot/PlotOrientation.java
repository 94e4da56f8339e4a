// Stand-in for the AFreeChart charting library (not served by any registry here): which way bars stand.
package org.afree.chart.plot;

public enum PlotOrientation {
	/** Upright bars; the only orientation drawn here. */
	VERTICAL
}
