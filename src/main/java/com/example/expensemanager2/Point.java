/*
 * Serializable data point: a value with its year, month, day and type code, plus rate and average
 * fields; rate_amonut starts at 1.0.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Point implements Serializable{
	public double value=0.0;
	int year=0;
	int month=0;
	int date=0;
	public int type=0;
	double rate=0.0;
	double rate_amonut=1.0;
	double rate_duration=0.0;
	double avg_income=0.0;
	double avg_outcome=0.0;
	double avg_value;
	public Point(){		
	}

	public Point(double value,int y,int m,int d,int t){
		this.value=value;
		year=y;
		month=m;
		date=d;
		type=t;
	}
}
