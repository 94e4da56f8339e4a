/*
 * Serializable holder for the top income and expense category and type, each stored as a name with
 * a boxed Double amount.
 */
package com.example.expensemanager2;

import java.io.Serializable;

//最大值與資料
class Number1ofCateogry implements Serializable{
	public String incategoryname="";//最多的
	Double inamount=0.0;//最多的數目
	public String outcategoryname="";//最多的
	Double outamount=0.0;//最多的數目
	public String intypename="";
	Double intypeamount=0.0;
	public String outtypename="";
	Double outtypeamount=0.0;
	public Number1ofCateogry(){
		
	}
}
