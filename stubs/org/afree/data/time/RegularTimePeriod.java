// Stand-in for the AFreeChart charting library (not served by any registry here): a span of time, ordered by when it starts.
package org.afree.data.time;

public abstract class RegularTimePeriod implements Comparable<RegularTimePeriod> {
	/** Start of the period, in milliseconds since 1970, in the default time zone. */
	public abstract long getFirstMillisecond();

	public int compareTo(RegularTimePeriod other) {
		long a = getFirstMillisecond(), b = other.getFirstMillisecond();
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}
