/*
 * Serializable budget entry holding a category, an income or expense flag, a type, a currency, an
 * amount kept as a string and a repeat period, all set by the constructor.
 */
package com.example.expensemanager2;

import java.io.Serializable;

class Budget implements Serializable {
	String category = "", currency = "";
	int inout = VM.INCOME, type = -1;
	String amount = "0";
	int repeattype = VM.BUDGETMONTHLY;

	public Budget(String category, int inout, int type, String currency,
			String amount, int repeattype) {
		this.category = category;
		this.inout = inout;
		this.type = type;
		this.currency = currency;
		this.amount = amount;
		this.repeattype = repeattype;
	}

}
