/*
 * Serializable holder for a transfer between two accounts. The from, to and fee amounts are
 * strings that default to "0".
 */
package com.example.expensemanager2;

import java.io.Serializable;

@SuppressWarnings("serial")
class TransferInfo implements Serializable {

	public Account acountfrom = null;
	public Account accountto = null;

	public String moneyfrom = "0";
	public String moneyto = "0";
	public String moneyfee = "0";

	public TransferInfo() {

	}

}
