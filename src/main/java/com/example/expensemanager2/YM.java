/*
 * Serializable pair of strings y and m, with an empty constructor.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class YM implements Serializable
{
	String y;
	String m;
	public YM(String y,String m)
	{
		this.y=y;
		this.m=m;
	}
	public YM()
	{}
	
}
