package com.example.expensemanager2;

import java.io.Serializable;

class FilterElement implements Serializable{

	public String name;
	public int count;
	/**
	 * The "" and 0 assignments are overwritten at once; name is null if n is null.
	 */
	public FilterElement(String n,int c)
	{
		name = "";
		count = 0;
		name=n;
		count=c;
			
	}
}
