/*
 * A serializable holder of chart bounds. The constructor sets the balance range and point count,
 * and the rate bounds start at 0 until they are assigned.
 */
package com.example.expensemanager2;

import java.io.Serializable;

/**
 *	Class of Chart's information
 * */
class ChartInformation implements Serializable{

	double max_balance=0;
	double min_balance=0;
	double max_ratevalue=0;
	double min_ratevalue=0;
	double max_avg_ratevalue=0;
	double min_avg_ratevalue=0;

	int xsize=0;


	public ChartInformation(double maxbalance,double minbalance,int xsize) {
		this.max_balance=maxbalance;
		this.min_balance=minbalance;
		this.xsize=xsize;
	}

}
