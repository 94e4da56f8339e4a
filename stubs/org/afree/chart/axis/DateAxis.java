// Stand-in for the AFreeChart charting library (not served by any registry here): an axis of times in milliseconds, written as dates.
package org.afree.chart.axis;

import java.text.DateFormat;

public class DateAxis {
	public void setDateFormatOverride(DateFormat format) {
	}
}
