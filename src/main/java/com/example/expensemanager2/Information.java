/*
 * Serializable holder of zero-started income, outcome, goal and overall sums plus a count.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Information implements Serializable{
	public double sum_income=0,sum_outcome=0,sum_goalcome=0,sum=0,sumAll=0;
	public int count=0;
	public Information(){}
}
