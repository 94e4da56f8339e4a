/*
 * Holds a category, a type defaulting to -1 and a money string defaulting to "0".
 */
package com.example.expensemanager2;

class ExpertToExcel {
	/**
	 * 类名
	 */
	public String category="";
	
	/**
	 * 收入还是支出
	 */
	public int type=-1;
		
	/**
	 * 金额
	 */
	public String money="0";
	
}
