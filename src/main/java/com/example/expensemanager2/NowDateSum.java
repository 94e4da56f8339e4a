/*
 * Serializable record pairing a date string with a sum, plus separate income and outcome totals.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class NowDateSum implements Serializable{
	String date="";
	double sum=0.0;
	double income=0.0;
	double outcome=0.0;
	public NowDateSum(){
		
	}	
	public NowDateSum(String date,double sum){
		this.date=date;
		this.sum=sum;
	}
}
