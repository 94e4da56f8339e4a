// Stand-in for the AFreeChart charting library (not served by any registry here): one calendar month of one year.
package org.afree.data.time;

import java.util.Calendar;

public class Month extends RegularTimePeriod {
	private final int month;
	private final int year;

	/** month is 1 to 12. */
	public Month(int month, int year) {
		if (month < 1 || month > 12)
			throw new IllegalArgumentException("month must be 1 to 12, not " + month);
		this.month = month;
		this.year = year;
	}

	public long getFirstMillisecond() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getTimeInMillis();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Month))
			return false;
		Month m = (Month) o;
		return m.month == month && m.year == year;
	}

	@Override
	public int hashCode() {
		return year * 12 + month;
	}

	/** For example "2013-05". */
	@Override
	public String toString() {
		return year + (month < 10 ? "-0" : "-") + month;
	}
}
