/*
 * Serializable holder for one row of an accounts list: display strings, a checked flag, an
 * exchange-converted amount and its text, an embedded Account, card accounts, points and bounds.
 */
package com.example.expensemanager2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class AccountsListElement implements Serializable {
	/**
	 * These values are meant for type; its default of 0 equals ACCOUNT.
	 */
	static int ACCOUNT = 0;
	static int GOAL = 1;
	static int NOACCOUNT = 2;
	static int TOTAL = 3;
	static int ACCOUNTCARD = 4;
	int xsize;
	int type = 0;
	public String name = "";
	public String money = "";
	public String currency = "";
	public boolean checked = false;
	public double exchangemoney = 0;
	public String exchangestring = "";
	Account a = new Account();
	List<Account> cards = new ArrayList<Account>();

	List<Point> points = new ArrayList<Point>();
	int chartposition = 0;

	double max_balance = 0.0;
	double min_balance = 0.0;
	double max_ratevalue = 0.0;
	double min_ratevalue = 0.0;
	double max_avg_ratevalue = 0.0;
	double min_avg_ratevalue = 0.0;

	int showrate=0;
	public AccountsListElement() {

	}

}
