// Stand-in for the AFreeChart charting library (not served by any registry here): which way bars stand.
package org.afree.chart.plot;

public enum PlotOrientation {
	VERTICAL
}
