/*
 * A serializable record of a name, an inout code, an up string, a times count held as text
 * starting at "0", and an order.
 */
package com.example.expensemanager2;

import java.io.Serializable;

/**
 * 	记账或记账项目的对象
 * */
class Category implements Serializable {
	
	public Category() {
	}
	
	public Category(String name,int inout,String up,String times,int order) {
		this.name=name;
		this.inout=inout;
		this.up=up;
		this.times=times;
		this.order=order;
	}
	
	public String name="";
	public int inout=0;
	public String up="";
	public String times="0";
	public int order=0;

}
