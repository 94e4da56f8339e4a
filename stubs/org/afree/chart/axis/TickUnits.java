// Stand-in for the AFreeChart charting library (not served by any registry here): the steps an axis may label values at.
package org.afree.chart.axis;

public class TickUnits {
}
