/*
 * Plain holder of string fields and a byte array, all initialised empty; it is not Serializable.
 */
package com.example.expensemanager2;

class Serial{
	public String cmd="";
	public String serial="";
	public String imei="";
	public String st="";
	public byte[] pic=new byte[0];
	public String dt="";
	public Serial(){		
	}
}
