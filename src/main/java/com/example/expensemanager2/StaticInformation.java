/*
 * Serializable totals for the statistics views. It holds income and expense sums, read by
 * MyChartPie and PieItemBaseAdapter, plus category, type and goal maxima, all starting at zero.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class StaticInformation implements Serializable{
	double category_max_sum_out=0.0;
	double category_max_sum_in=0.0;
	double type_max_sum_out=0.0;
	double type_max_sum_in=0.0;
	double goal_max_sum_out=0.0;
	double sum_in=0.0;
	double sum_out=0.0;
	double sum_goal=0.0;
	public StaticInformation(){
		
	}
}
