// Stand-in for the AFreeChart charting library (not served by any registry here): an axis of times in milliseconds, written as dates.
package org.afree.chart.axis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAxis extends ValueAxis {
	private DateFormat format;

	public DateAxis(String label) {
		super(label);
	}

	/** null goes back to the default "yyyy-MM". */
	public void setDateFormatOverride(DateFormat format) {
		this.format = format;
	}

	public String valueToString(double value) {
		DateFormat f = format != null ? format : new SimpleDateFormat("yyyy-MM");
		return f.format(new Date((long) value));
	}
}
