/*
 * Serializable record of one money entry: an amount held as a string, currency, category, date
 * fields, repeat and end rules, picture bytes and free-text fields. An entry is built either with
 * defaults or from every field at once, and copy overwrites one entry with another's values.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Expense implements Serializable
{

	public int inout;
	public String money;
	public String currency;
	public String category;
	public String date;
	public String insertdatetime;
	public String goal;
	public int type;
	public String memo;
	public String acount, reciever, project, des;

	public boolean showbypaydate = false;
	public byte[] pic;
	public int repeattype;
	public int repeatgap;
	public int together;
	public int endtype;
	public String enddate;
	public int endtimes;
	public String paydate;
	
	/**
	 * Defaults give a non-null empty picture array, which copy relies on because it reads
	 * e.pic.length; type starts at -1 and the repeat rule at VM.ONCE, ending after one time.
	 */
	public Expense()
	{
		inout = 0;
		money = "0.0";
		currency="";
		category = "";
		
		date = "";
		insertdatetime="";
		goal="";
		type=-1;
		memo="";
		acount = ""; reciever = ""; project = ""; des = "";
		pic = new byte[0];
		repeattype = VM.ONCE; repeatgap = 1; together = 0;
		endtype = VM.ENDBYTIMES; enddate = ""; endtimes = 1;

		paydate = "0";
	}

	public Expense(int inout, String money, String currency, String category, String goal, String date,String insertdatetime,int type,String memo,String acount,String reciever,
			String project,int repeattype, int repeatgap,int together,int endtype, String enddate,int endtimes,byte[] pic,String des,String paydate)
	{
		this.inout = inout;
		this.money = money;
		this.currency=currency;
		this.category = category;
		this.goal = goal;
		this.date = date;
		this.insertdatetime=insertdatetime;
		this.type=type;
		this.memo=memo;
		this.acount=acount;
		this.reciever=reciever;
		this.project=project;
		this.repeattype=repeattype;
		this.repeatgap=repeatgap;
		this.together = together;
		this.endtype=endtype;
		this.enddate=enddate;
		this.endtimes = endtimes;
		this.pic = pic;
		this.des=des;
		this.paydate=paydate;
	}
	
	/**
	 * Copies every field except showbypaydate; the picture bytes go into a new array so the two
	 * entries do not share it, while the other fields are assigned directly.
	 */
	public void copy(Expense e)
	{
		inout = e.inout;
		money=e.money;
		currency=e.currency;
		category=e.category;
		date=e.date;
		insertdatetime=e.insertdatetime;
		goal=e.goal;
		type=e.type;
		des=e.des;
		memo=e.memo;
		acount=e.acount;
		reciever=e.reciever;
		project=e.project;
		repeattype=e.repeattype;
		repeatgap=e.repeatgap;
		together=e.together;
		endtype=e.endtype;
		enddate=e.enddate;
		endtimes=e.endtimes;
		pic=new byte[e.pic.length];
		for (int i=0;i<e.pic.length;i++) pic[i]=e.pic[i];
		paydate=e.paydate;
	}
	
}
