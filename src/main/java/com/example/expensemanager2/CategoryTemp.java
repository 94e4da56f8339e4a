/*
 * A mutable holder that defaults to income, type -1, amount "0" and a monthly repeat.
 */
package com.example.expensemanager2;

class CategoryTemp {
	
	String category="";
	int inout=VM.INCOME;
	int type=-1;
	String amount="0";
	int repeattype=VM.BUDGETMONTHLY;
	
	public CategoryTemp() {
	}
	

}
