/*
 * Serializable record for one statistics entry. The constructor sets only the name, the inout flag
 * and the sum; the rate, duration, chart point and position fields keep their zero or empty
 * defaults until other code fills them.
 */
package com.example.expensemanager2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
class StaticItem implements Serializable {
	double day_rate = 0;
	double month_rate = 0;
	double year_rate = 0;

	double day_duration = 0;
	double month_duration = 0;
	double year_duration = 0;

	double max_ratevalue = 0;
	double min_ratevalue = 0;
	List<Point> points = new ArrayList<Point>();
	List<Point> monthpoints = new ArrayList<Point>();

	int count = 0;

	int showrate = 1;
	int monthchartposition = 0;
	int chartposition = 0;

	String name = "0";
	int inout = 0;
	double sum = 0;
	double sum_premonth = 0;

	public StaticItem(String name, int inout, double sum) {
		super();
		this.name = name;
		this.inout = inout;
		this.sum = sum;
	}

}
