/*
 * Serializable savings goal with string amounts, currency, memo, due date, picture bytes and a
 * finish flag; the defaults are empty strings, "0" amounts and an empty picture.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Goal implements Serializable
{
	public String name;
	public String goalmoney;
	public String currency;
	public String currentmoney;
	public String memo;
	public String duedate;
	public byte[] picture;
	public int finish;

	public Goal()
	{
		name = "";
		goalmoney = "0";
		currency = "";
		currentmoney = "0";
	
		memo = "";
		picture = new byte[0];
		finish = 0;
		duedate = "";
	}

	/**
	 * Arguments come in a different order from the fields: current amount comes before memo, and
	 * currency after memo.
	 */
	public Goal(String n, String gm, String cm,  String m,
			String cur,byte[] pic,int f,String dd)
	{
		name = n;
		goalmoney = gm;
		currentmoney = cm;
	
		memo = m;
		currency = cur;
		picture = pic;
		finish = f;
		duedate = dd;
	}
}
