/*
 * Serializable value object for one account, with its money, times and date fields held as strings
 * and its type, visibility and pay mode held as int codes from VM. The no-argument constructor
 * keeps the defaults below, and the other constructor sets all twelve fields in declaration order.
 * thesame tells whether two records hold the same user-visible data, and copy turns this instance
 * into a field-for-field duplicate of another.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Account implements Serializable {
	public String name = "";
	public String money = "0";
	public String currency = "";
	public String memo = "";
	public String times = "0";
	public int order = 0;
	public int type = VM.ACCOUNTTYPE_GENERAL;
	public int show = VM.ACCOUNT_SHOW;
	public int paytype = VM.ACCOUNTPAYTYPE_NOW;
	public String paydate = "0";
	public String startdate = "0";
	public String account = "";

	public Account() {

	}

	public Account(String n, String mo, String c, String me, String t, int o,
				   int tp, int sh, int paytype, String paydate,String startdate,String account) {
		this.name = n;
		this.money = mo;
		this.currency = c;
		this.memo = me;
		this.times = t;
		this.order = o;
		this.type = tp;
		this.show = sh;
		this.paytype = paytype;
		this.paydate = paydate;
		this.startdate = startdate;
		this.account = account;
	}

	/**
	 * Checks ten fields and stops at the first difference; times and order are not compared, so
	 * two accounts that differ only there count as the same. The argument must not be null.
	 */
	public boolean thesame(Account a) {
		boolean result = true;
		if (!this.name.equals(a.name)) {
			result = false;
		} else if (!this.money.equals(a.money)) {
			result = false;
		} else if (!this.currency.equals(a.currency)) {
			result = false;
		} else if (!this.memo.equals(a.memo)) {
			result = false;
		} else if (this.type != a.type) {
			result = false;
		} else if (this.show != a.show) {
			result = false;
		} else if (this.paytype != a.paytype) {
			result = false;
		} else if (!this.paydate.equals(a.paydate)) {
			result = false;
		} else if (!this.startdate.equals(a.startdate)) {
			result = false;
		} else if (!this.account.equals(a.account)) {
			result = false;
		}
		return result;
	}

	public void copy(Account a) {
		this.name = a.name;
		this.money = a.money;
		this.currency = a.currency;
		this.memo = a.memo;
		this.times = a.times;
		this.order = a.order;
		this.type = a.type;
		this.show = a.show;
		this.paytype = a.paytype;
		this.paydate = a.paydate;
		this.startdate = a.startdate;
		this.account = a.account;
	}

}
