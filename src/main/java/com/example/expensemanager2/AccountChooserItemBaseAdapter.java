/*
 * List adapter for an account picker: row 0 is a fixed "no account" entry, and each later row
 * shows one account from VM with its balance. Each row reads VM.accounts and VM.accounts_name at
 * the same index shifted by one, so the two must stay aligned and equal in length. The balance
 * comes from the SM instance held by the MainActivity passed in.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class AccountChooserItemBaseAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	MainActivity context;
	SM sm;

	public AccountChooserItemBaseAdapter(MainActivity c) {
		context = c;
		sm = c.sm;
		myInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Adds one row for the leading no-account entry; with three account names this returns 4.
		return VM.accounts_name.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account a;
		if (convertView == null) {
			myInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = myInflater.inflate(R.layout.lv_item_account_chooser,
					null);
		}
		VM.getCurrentDate();
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
		String name;
		if (position == 0) {
			name = context.getResources().getString(R.string.noaccount);
			tv_name.setText(name);
			tv_money.setText("");
		} else {
			a = VM.accounts.get(position - 1);
			name = VM.accounts_name[position - 1];
			tv_name.setText(name);
			// The sum runs up to VM.accountdate and is shown with the decimal places of the
			// current currency; card accounts get the "this month" label in front of it.
			double sum = sm.getSUMofOneAccount(a, VM.accountdate);
			String st = VM.formatMoneyDecimalPoint(sum,
					VM.current_choice_cy.point);
			if (a.type == VM.ACCOUNTTYPE_CARD) {
				st = context.getResources().getString(R.string.thismonth) + " "
						+ st;
			}
			tv_money.setText(st);
		}
		return convertView;
	}

}
