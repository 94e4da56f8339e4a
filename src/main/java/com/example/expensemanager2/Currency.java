/*
 * A serializable currency record. The adapter passes point to formatMoneyDecimalPoint when it
 * formats amounts, and times is held as text starting at "0".
 */
package com.example.expensemanager2;

import java.io.Serializable;

/**
 * 	Class of Currency
 * */
class Currency implements Serializable{

	public String name="";
	public String longname="";
	public String sign="";
	public String times="0";
	public int order=0;
	public int point =0;

	public Currency() {
	}

	public Currency(String name,String longname,String sign,String times,int order,int point) {
		this.name=name;
		this.longname=longname;
		this.sign=sign;
		this.times=times;
		this.order=order;
		this.point=point;
	}
	
}
