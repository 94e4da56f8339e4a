/*
 * Mode and SQL date pair; clear() puts both back to their unset values, -1 and "".
 */
package com.example.expensemanager2;

class StatisticsPreMonthMode {
	static public int MODE_MONTH = 0;
	static public int MODE_YEAR = 1;
	static public int MODE_ALL = 2;

	int mode = -1;
	String sqldate = "";

	public StatisticsPreMonthMode() {

	}

	public void clear() {
		mode = -1;
		sqldate = "";
	}

}
