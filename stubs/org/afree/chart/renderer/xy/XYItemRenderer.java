// Stand-in for the AFreeChart charting library (not served by any registry here): draws the points of one (x, y) series.
package org.afree.chart.renderer.xy;

public interface XYItemRenderer {
}
