/*
 * Lists every account stored by SM and opens one dialog to add or edit an account. onCreate loads
 * the saved language, the layout, the action bar and the SM database helper, then init wires the
 * list and the add button, and setList fills the shared VM.accountsall. Each hide, delete or save
 * writes through sm, sets changeFlag and calls setList again, so the list redraws from fresh data.
 * When the screen closes by the back key or the home button, setChangeResult hands changeFlag to
 * the caller.
 */
package com.example.expensemanager2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Manages the accounts: the list of VM.accountsall (every account, hidden ones in grey, each card
 * after the account it is paid from) and one editor dialog to add, edit, hide or delete one.
 * Accounts are keyed by name and currency, so a name is refused when that currency already has it.
 * A card takes the currency of the account it is paid from; an account keeps its currency once
 * saved, since its records carry it.
 */
public class AccountActivity extends Activity {

	SharedPreferences settings;
	ActionBar actionBar;
	SM sm;
	ListView lv_account;
	Button b_addnew;
	AccountEditorItemBaseAdapter adapter;
	/**
	 * 0 while nothing has changed; set to 1 after any hide, delete, add or update, and returned in
	 * the result intent.
	 */
	int changeFlag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		VM.setOrientation(this, VM.ui_orientation);
		// "-1" marks that no language was chosen yet; the device locale is taken and saved, so
		// later starts skip this branch.
		if(VM.language.equals("-1"))
		{
			Locale current = getResources().getConfiguration().locale;
			VM.language=current.toString();
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(this);
		setContentView(R.layout.activity_account);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(this.getResources().getString(R.string.page_accounts));

		sm = new SM(this,SM.db_name, null, 1);

		// The title view is looked up by its system id; if the platform has no such id (0) or view
		// (null), the title keeps its default colour.
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitleId > 0) {
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextColor(Color.WHITE);
			}
		}

		init();
		setBackgorund();
	}

	@Override
	protected void onDestroy() {
		// The helper's database is closed only while it is still open.
		if(sm.db.isOpen()) sm.db.close();
		super.onDestroy();
	}

	public void setBackgorund()
	{
		RelativeLayout bk = (RelativeLayout) findViewById(R.id.bk);
		VM.setBackground(this, bk, actionBar, VM.current_theme,VM.current_themecontent,VM.isPattern);
	}

	public void init()
	{
		lv_account = (ListView) findViewById(R.id.lv_account);
		b_addnew = (Button) findViewById(R.id.b_addnew);
		adapter = new AccountEditorItemBaseAdapter(this);
		lv_account.setAdapter(adapter);
		lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes VM.accountsall directly, so the adapter's rows must
				// follow that list's order.
				showEditor(VM.accountsall.get(position));
			}
		});
		b_addnew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditor(null);
			}
		});
		setList();
	}

	/** Reloads the currencies and every account, shown and hidden, in the user's account order. */
	public void setList()
	{
		// Settings are read again, so an account order changed elsewhere is picked up on every
		// reload.
		settings = getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.accountorder = settings.getInt(VM.S_AccountOrder, VM.accountorder);
		// Currencies reload too, because a save may insert a currency that
		// findCurrencyinCurrencyList and newCurrency must see on the next save.
		sm.getCurrencyList();
		sm.getAllAccountList(VM.accountorder, VM.ACCOUNT_ALL);
		adapter.notifyDataSetChanged();
	}

	/** Accounts a card can be paid from: cash and bank accounts, of one currency unless cy is null. */
	List<Account> getParents(String cy)
	{
		List<Account> parents = new ArrayList<Account>();
		for (int i = 0; i < VM.accountsall.size(); i++) {
			Account a = VM.accountsall.get(i);
			if (a.type != VM.ACCOUNTTYPE_CARD && (cy == null || cy.equals(a.currency)))
				parents.add(a);
		}
		return parents;
	}

	/** A row for the currency table: its names from the ISO 4217 code when it is one. */
	Currency newCurrency(String name)
	{
		// A new currency goes last: with 3 currencies stored, it gets order 4.
		int order = VM.currencies.size()+1;
		try {
			java.util.Currency c = java.util.Currency.getInstance(name);
			// The JDK reports -1 fraction digits for codes with no minor unit, which Math.max
			// stores as 0.
			return new Currency(name, c.getDisplayName(), c.getSymbol(), "0", order, Math.max(c.getDefaultFractionDigits(), 0));
		} catch (Exception e) {
			// A name that is not an ISO code makes getInstance throw; the name then serves as
			// display name and symbol, with 2 decimals.
			return new Currency(name, name, name, "0", order, 2);
		}
	}

	/**
	 * The editor dialog. olda null adds an account in the current currency; otherwise it edits
	 * olda, whose currency and kind (card or not) stay, and offers hide/show and delete.
	 */
	public void showEditor(final Account olda)
	{
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.dialog_account_editor);
		d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final EditText et_account = (EditText) d.findViewById(R.id.et_account);
		final EditText et_currency = (EditText) d.findViewById(R.id.et_currency);
		final EditText et_money = (EditText) d.findViewById(R.id.et_money);
		final EditText et_memo = (EditText) d.findViewById(R.id.et_memo);
		final TextView tv_money = (TextView) d.findViewById(R.id.tv_money);
		final RadioGroup rg_type = (RadioGroup) d.findViewById(R.id.rg_type);
		RadioButton r_general = (RadioButton) d.findViewById(R.id.r_general);
		RadioButton r_bank = (RadioButton) d.findViewById(R.id.r_bank);
		RadioButton r_card = (RadioButton) d.findViewById(R.id.r_card);
		final LinearLayout ll_card = (LinearLayout) d.findViewById(R.id.ll_card);
		final Spinner sp_account = (Spinner) d.findViewById(R.id.sp_account);
		final Spinner sp_billingdate = (Spinner) d.findViewById(R.id.sp_billingdate);
		final Spinner sp_paydate = (Spinner) d.findViewById(R.id.sp_paydate);
		TextView tv_hide = (TextView) d.findViewById(R.id.tv_hide);
		ImageButton b_delete = (ImageButton) d.findViewById(R.id.b_delete);
		ImageButton b_cancel = (ImageButton) d.findViewById(R.id.b_cancel);
		ImageButton b_save = (ImageButton) d.findViewById(R.id.b_save);

		// a is a working copy; olda stays untouched, so the save can compare the old key with the
		// new one.
		final Account a = new Account();
		if (olda != null) a.copy(olda);
		else if (!VM.current_cy.name.equals("")) a.currency = VM.current_cy.name;
		else if (VM.currencies.size() > 0) a.currency = VM.currencies.get(0).name;

		// A new account may become a card paid from any currency, so every cash and bank account
		// is offered; an edited card only sees parents of its own currency, since its currency
		// cannot change.
		final List<Account> parents = getParents(olda == null ? null : olda.currency);
		List<String> parentnames = new ArrayList<String>();
		int parentindex = 0;
		for (int i = 0; i < parents.size(); i++) {
			Account p = parents.get(i);
			// Each entry reads like "Wallet [USD]", so same-named accounts in two currencies stay
			// apart.
			parentnames.add(p.name+" ["+p.currency+"]");
			// Preselects the account paying an edited card; with no match, the first entry stays
			// selected.
			if (p.name.equals(a.account) && p.currency.equals(a.currency)) parentindex = i;
		}
		sp_account.setAdapter(spinnerAdapter(parentnames));
		sp_account.setSelection(parentindex);
		sp_billingdate.setAdapter(spinnerAdapter(Arrays.asList(VM.monthstartday)));
		// An unknown or empty date gives indexOf -1, which Math.max turns into the first entry.
		sp_billingdate.setSelection(Math.max(Arrays.asList(VM.monthstartday).indexOf(a.startdate), 0));
		sp_paydate.setAdapter(spinnerAdapter(Arrays.asList(VM.monthstartday)));
		sp_paydate.setSelection(Math.max(Arrays.asList(VM.monthstartday).indexOf(a.paydate), 0));

		// A card's money is its credit limit, and its currency is that of the account paying it.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean card = checkedId == R.id.r_card;
				ll_card.setVisibility(card ? View.VISIBLE : View.GONE);
				et_currency.setVisibility(card ? View.GONE : View.VISIBLE);
				tv_money.setText(card ? R.string.acc_limit : R.string.acc_money);
			}
		});
		final int[] typeids = { R.id.r_general, R.id.r_bank, R.id.r_card };
		// a.type indexes typeids, so types 0, 1 and 2 must mean general, bank and card in that
		// order; the listener is set first, so this check already shows or hides the card fields.
		rg_type.check(typeids[a.type]);

		et_account.setText(a.name);
		et_currency.setText(a.currency);
		// A new account opens with an empty amount; the save turns an empty field into "0".
		et_money.setText(olda == null ? "" : a.money);
		et_memo.setText(a.memo);

		// Editing locks the currency and the kind: a card stays a card, while cash and bank can
		// still swap.
		if (olda != null) {
			et_currency.setEnabled(false);
			r_general.setEnabled(a.type != VM.ACCOUNTTYPE_CARD);
			r_bank.setEnabled(a.type != VM.ACCOUNTTYPE_CARD);
			r_card.setEnabled(a.type == VM.ACCOUNTTYPE_CARD);

			tv_hide.setVisibility(View.VISIBLE);
			tv_hide.setText(a.show == VM.ACCOUNT_SHOW ? R.string.acc_hide : R.string.acc_show);
			tv_hide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored state of olda is flipped by its name and currency key, the same
					// key the duplicate check uses.
					sm.updateAccountShow(olda.show == VM.ACCOUNT_SHOW ? VM.ACCOUNT_HIDE : VM.ACCOUNT_SHOW, olda.name, olda.currency);
					changeFlag=1;
					ToolUI.showHint(AccountActivity.this,R.string.updated);
					setList();
					d.dismiss();
				}
			});

			// The account goes with all its records, and a cash or bank account with its cards.
			b_delete.setVisibility(View.VISIBLE);
			b_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sm.deleteAccountFromAccountActivity(olda);
					changeFlag=1;
					ToolUI.showHint(AccountActivity.this,R.string.deleted);
					setList();
					d.dismiss();
				}
			});
		}

		b_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		b_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// newa starts from a, so fields the dialog does not show carry over from the
				// account being edited.
				Account newa = new Account();
				newa.copy(a);
				newa.name = et_account.getText().toString();
				newa.memo = et_memo.getText().toString();
				newa.money = et_money.getText().toString();
				if (newa.money.equals("")) newa.money = "0";
				// The checked radio id is mapped back to its index in typeids; newa.type is then
				// that index.
				for (int i = 0; i < typeids.length; i++)
					if (rg_type.getCheckedRadioButtonId() == typeids[i]) newa.type = i;
				if (newa.name.equals("")) {
					ToolUI.showHint(AccountActivity.this,R.string.acc_name);
					return;
				}
				try {
					// Parsing only validates; the amount is stored as typed, so "12.5" is kept as
					// text and "abc" is refused.
					Double.parseDouble(newa.money);
				} catch (NumberFormatException e) {
					ToolUI.showHint(AccountActivity.this,R.string.acc_nomoney);
					return;
				}
				if (newa.type == VM.ACCOUNTTYPE_CARD) {
					if (parents.size() == 0) {
						ToolUI.showHint(AccountActivity.this,R.string.acc_noparent);
						return;
					}
					// The spinner position indexes parents because parentnames was built from it
					// in the same order.
					Account p = parents.get(sp_account.getSelectedItemPosition());
					newa.account = p.name;
					newa.currency = p.currency;
					newa.startdate = (String) sp_billingdate.getSelectedItem();
					newa.paydate = (String) sp_paydate.getSelectedItem();
				} else {
					// When editing, this field is disabled and still holds the old currency, so
					// the key's currency cannot change here.
					newa.currency = et_currency.getText().toString();
					newa.account = "";
					newa.startdate = "0";
					newa.paydate = "0";
					if (newa.currency.equals("")) {
						ToolUI.showHint(AccountActivity.this,R.string.acc_currency);
						return;
					}
				}
				// samekey lets an edit keep its own name and currency without matching itself;
				// renaming "Wallet" to "Bank" in USD is refused when "Bank" in USD already exists.
				boolean samekey = olda != null && olda.name.equals(newa.name) && olda.currency.equals(newa.currency);
				if (!samekey && VM.findAccountinAllAccountList(newa.name, newa.currency) != -1) {
					ToolUI.showHint(AccountActivity.this,R.string.thesame);
					return;
				}
				// A typed currency missing from the table, such as a new "JPY", is inserted before
				// the account that uses it.
				if (VM.findCurrencyinCurrencyList(newa.currency) == -1)
					sm.insertNewCurrency(newCurrency(newa.currency));

				if (olda == null) {
					// A new account is placed last: with 5 accounts listed it gets order 6.
					newa.order = VM.accountsall.size()+1;
					sm.insertNewAccount(newa);
					ToolUI.showHint(AccountActivity.this,R.string.added);
				} else {
					// updateAccount changes the account row alone: its cards, its records and its
					// transfers are renamed here, and a card's records get pay dates from its days.
					sm.updateAccount(olda, newa);
					if (!newa.name.equals(olda.name))
						sm.updateCardAccountAcountColumnByName(olda.name, newa.name, olda.currency);
					// The rows are found by the old name and currency, and rewritten when the name
					// or either day changes.
					if (!newa.name.equals(olda.name) || !newa.startdate.equals(olda.startdate) || !newa.paydate.equals(olda.paydate)) {
						sm.updateHistoryWithAccountName(olda.name, newa.name, olda.currency, newa.startdate, newa.paydate);
						sm.updateTransferWithAccountName(olda.name, olda.currency, newa.name, newa.currency, VM.TRANSFER, newa.startdate, newa.paydate);
					}
					ToolUI.showHint(AccountActivity.this,R.string.updated);
				}
				// The flag is set and the list reloaded before the dialog closes, so the list
				// already shows the saved account.
				changeFlag=1;
				setList();
				d.dismiss();
			}
		});
		d.show();
	}

	ArrayAdapter<String> spinnerAdapter(List<String> items)
	{
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return aa;
	}

	/** The caller reloads when changeFlag is 1. */
	void setChangeResult()
	{
		Intent it = new Intent();
		// The caller reads this extra under the key "changeFlag".
		it.putExtra("changeFlag", changeFlag);
		setResult(Activity.RESULT_OK,it);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setChangeResult();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Same result as the back key, set before finish so the caller receives changeFlag.
			setChangeResult();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
