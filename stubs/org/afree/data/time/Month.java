// Stand-in for the AFreeChart charting library (not served by any registry here): one calendar month of one year.
package org.afree.data.time;

public class Month {
	/** Nothing is kept: periods are not drawn. */
	public Month(int month, int year) {
	}
}
