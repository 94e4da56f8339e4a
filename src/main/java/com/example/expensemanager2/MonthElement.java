/*
 * Serializable holder for one month's figures: year, month and money are kept as strings, and
 * transfer, income, goal and expense totals as doubles.
 */
package com.example.expensemanager2;

import java.io.Serializable;

//每一個月統計對象
class MonthElement implements Serializable{
	public String year="";
	public String month="";
	public String money="0.0";
	public int has=0;
	public int hasfuture=0;
	public String moneyfuture="0.0";
	public double transfer=0.0;
	public double income=0.0;
	public double goal=0.0;
	public double expense=0.0;
	public MonthElement(){
		
	}
}
