/*
 * Serializable pair of a name and an integer count, both set by the constructor.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class FilterElement implements Serializable{

	public String name;
	public int count;
	public FilterElement(String n,int c)
	{
		name=n;
		count=c;
			
	}
}
