/*
 * Holds two income date strings, incomedate and incomedatehms, both starting empty.
 */
package com.example.expensemanager2;

class GoalAllocate
{
	public String incomedate;
	
	public String incomedatehms;
	
	public GoalAllocate()
	{
		incomedate="";
		incomedatehms="";
	}
}
