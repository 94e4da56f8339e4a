/*
 * List adapter for editing accounts that shows every account in VM.accountsall, hidden ones
 * included. Each row shows the name with any memo in parentheses and grays out hidden accounts. It
 * shows a type icon only for card accounts, and prints the currency only where it differs from the
 * row above, so a list kept in currency order reads as currency groups. Either constructor takes
 * its SM from the activity passed in.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

public class AccountEditorItemBaseAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	Context context;
	SM sm;

	public AccountEditorItemBaseAdapter(MainActivity c) {
		context = c;
		sm = c.sm;
		myInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AccountEditorItemBaseAdapter(AccountActivity c) {
		context = c;
		sm = c.sm;
		myInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return VM.accountsall.size();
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
			convertView = myInflater.inflate(R.layout.lv_item_account_editor,
					null);
		}

		TextView tv_account = (TextView) convertView
				.findViewById(R.id.tv_account);
		TextView tv_currency = (TextView) convertView
				.findViewById(R.id.tv_currency);
		ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);

		a = VM.accountsall.get(position);
		// An empty memo adds nothing; memo "cash" on account "Wallet" gives "Wallet (cash) ".
		String memo = (a.memo.equals("") ? "" : (" (" + a.memo + ") "));
		String currency = a.currency;

		String account = a.name + memo;
		tv_account.setText(account);
		if (a.show == VM.ACCOUNT_SHOW) {
			tv_account.setTextColor(Color.BLACK);
			// Both icon arrays are indexed by the type code, so type must be a valid index into
			// each.
			iv_type.setImageDrawable(context.getResources().getDrawable(
					VM.atypespic[a.type]));
		} else if (a.show == VM.ACCOUNT_HIDE) {
			tv_account.setTextColor(context.getResources().getColor(
					R.color.Gray_Border));
			iv_type.setImageDrawable(context.getResources().getDrawable(
					VM.atypespic_gray[a.type]));
		}
		if (a.type == VM.ACCOUNTTYPE_CARD) {
			iv_type.setVisibility(android.view.View.VISIBLE);
		} else {
			iv_type.setVisibility(android.view.View.GONE);
		}
		tv_currency.setText(currency);
		// Example: currencies USD, USD, EUR show the label on rows 0 and 2 only. INVISIBLE keeps
		// the label's space, so the names stay aligned.
		if (position == 0) {
			tv_currency.setVisibility(android.view.View.VISIBLE);
		} else {
			// a is reused for the previous row. The current account's currency is already held in
			// currency.
			a = VM.accountsall.get(position - 1);
			if (currency.equals(a.currency)) {
				tv_currency.setVisibility(android.view.View.INVISIBLE);
			} else {
				tv_currency.setVisibility(android.view.View.VISIBLE);
			}
		}
		return convertView;
	}

}
