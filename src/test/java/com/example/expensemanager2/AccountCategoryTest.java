/*
 * Drives the account and category manager screens under Robolectric against the app's own
 * database, then checks the outcome both in the views and through raw SQL on the history and
 * category tables. Each test begins from a started MainActivity whose SM is reused to insert
 * records and run queries, after the static VM fields that hold the current currency and list
 * orders are reset. Helpers open dialogs by clicking buttons or list rows, fetch them with
 * ShadowDialog.getLatestDialog straight after the click that shows them, type into their fields,
 * and click their buttons. After each click they idle the main looper so work the screen posts has
 * finished before any assertion reads the views, VM lists or tables.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Managing accounts (AccountActivity) and categories (CategoryActivity), on a first-started app. */
@RunWith(RobolectricTestRunner.class)
public class AccountCategoryTest {
	/**
	 * Database helper of the started MainActivity; every direct insert and query goes through it,
	 * and it is closed after each test.
	 */
	SM sm;
	/**
	 * Name of the first currency in VM.currencies; accounts and records all use it, so lookups by
	 * name and currency find them.
	 */
	String cy;

	@Before
	public void firstStart() {
		// Static VM state is set before MainActivity starts, so each test begins with a new
		// currency object, account order 0 and categories ordered by frequency, which the sort
		// test takes as its starting order.
		VM.current_cy = new Currency();
		VM.accountorder = 0;
		VM.categoryorder = VM.ORDERBYCATEGORYFREQUENCY;
		// setup() takes the activity through create, start and resume, so its first-start work is
		// done before sm is used.
		sm = Robolectric.buildActivity(MainActivity.class).setup().get().sm;
		sm.getCurrencyList();
		// Index 0 is read directly, so the first start must have left at least one currency in the
		// list.
		cy = VM.currencies.get(0).name;
	}

	@After
	public void close() {
		sm.close();
	}

	/**
	 * INCOME gives "10" and any other kind, OUTCOME or TRANSFER, gives "-10". The date fills both
	 * date fields and the last one, and the time is fixed at 10:00:00.
	 */
	Expense record(int inout, String category, String account, String date) {
		return new Expense(inout, inout == VM.INCOME ? "10" : "-10", cy, category, "", date, date + " 10:00:00", 0,
				"", account, "", "", VM.ONCE, 1, 0, VM.ENDBYTIMES, "", 1, new byte[0], "", date);
	}

	/**
	 * The where text is pasted into the SQL as it is, so callers pass SQL; "1" selects every row.
	 */
	List<String> historyColumn(String column, String where) {
		return column("SELECT " + column + " FROM history WHERE " + where);
	}

	/**
	 * Only the first column of each row is kept, as a string, in cursor order; no rows give an
	 * empty list. The cursor is closed before returning.
	 */
	List<String> column(String sql) {
		List<String> l = new ArrayList<String>();
		android.database.Cursor c = sm.db.rawQuery(sql, null);
		while (c.moveToNext())
			l.add(c.getString(0));
		c.close();
		return l;
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Idling the looper lets the handlers that save, delete or hide finish before the caller
	 * asserts.
	 */
	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The row view is built at the index VM.findAccountinAllAccountList returns, so adapter
	 * positions must match VM.accountsall indices and the account must exist in cy.
	 */
	Dialog openAccount(AccountActivity a, String name) {
		ListView lv = (ListView) a.findViewById(R.id.lv_account);
		int p = VM.findAccountinAllAccountList(name, cy);
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The dialog is left open and unsaved, so callers can set spinners or check fields first;
	 * typeid is the radio button that picks the account type.
	 */
	Dialog newAccount(AccountActivity a, String name, String money, int typeid) {
		a.findViewById(R.id.b_addnew).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.et_account, name);
		type(d, R.id.et_money, money);
		d.findViewById(typeid).performClick();
		return d;
	}

	/**
	 * Returns null when no account has this name in cy.
	 */
	Account account(String name) {
		int i = VM.findAccountinAllAccountList(name, cy);
		return i == -1 ? null : VM.accountsall.get(i);
	}

	@Test
	public void accountsAreAddedEditedHiddenAndDeletedWithTheirRecords() {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(newAccount(a, "Wallet", "50", R.id.r_general), R.id.b_save);
		click(newAccount(a, "Bank", "1000", R.id.r_bank), R.id.b_save);
		// Picking the card type shows the card section and relabels the money field as the limit.
		Dialog d = newAccount(a, "Visa", "3000", R.id.r_card);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_card).getVisibility());
		assertEquals(a.getString(R.string.acc_limit), ((TextView) d.findViewById(R.id.tv_money)).getText().toString());
		((Spinner) d.findViewById(R.id.sp_account)).setSelection(1); // [Wallet, Bank]
		((Spinner) d.findViewById(R.id.sp_billingdate)).setSelection(4);
		((Spinner) d.findViewById(R.id.sp_paydate)).setSelection(19);
		// Spinner positions 4 and 19 give billing day "05" and pay day "20"; position 1 of the
		// parent spinner is Bank.
		click(d, R.id.b_save);

		Account wallet = account("Wallet"), visa = account("Visa");
		assertEquals("50", wallet.money);
		assertEquals(VM.ACCOUNTTYPE_BANK, account("Bank").type);
		// A card stores its parent's name in account, its billing day in startdate and its limit
		// in money.
		assertEquals(Arrays.asList("Bank", "05", "20", "3000", cy),
				Arrays.asList(visa.account, visa.startdate, visa.paydate, visa.money, visa.currency));
		// The card sits right after its parent account in VM.accountsall.
		assertEquals(VM.accountsall.indexOf(account("Bank")) + 1, VM.accountsall.indexOf(visa));
		ListView lv = (ListView) a.findViewById(R.id.lv_account);
		View row = lv.getAdapter().getView(VM.accountsall.indexOf(visa), null, lv);
		assertEquals("Visa", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
		// The type icon is visible on a card's row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_type).getVisibility());

		// a rename carries the records and the card along; new card days recompute its pay dates
		sm.insertNewHistory(record(VM.OUTCOME, "Food", "Bank", "2024-03-08"));
		// One record on the parent and one on the card, so the rename can be checked for both.
		sm.insertNewHistory(record(VM.OUTCOME, "Food", "Visa", "2024-03-08"));
		d = openAccount(a, "Bank");
		type(d, R.id.et_account, "Savings");
		click(d, R.id.b_save);
		// Only the record that was on Bank is selected, and it now reads Savings.
		assertEquals(Arrays.asList("Savings"), historyColumn("acount", "acount<>'Visa'"));
		// The card's parent name follows the rename.
		assertEquals("Savings", account("Visa").account);
		// a transfer into the card on the same day
		Expense transfer = record(VM.TRANSFER, "0", "Visa", "2024-03-08");
		transfer.paydate = "2024-03-09";
		transfer.des = "Savings [" + cy + "] " + a.getString(R.string.transfer_signal) + " Visa [" + cy + "]";
		sm.insertNewHistory(transfer);
		d = openAccount(a, "Visa");
		((Spinner) d.findViewById(R.id.sp_billingdate)).setSelection(9);
		click(d, R.id.b_save);
		// Billing spinner position 9 gives day "10".
		assertEquals("10", account("Visa").startdate);
		// The outcome record's pay date is recomputed from its date, the new billing day 10 and
		// pay day 20.
		assertEquals(Arrays.asList(VM.getCradPayDate("2024-03-08", "10", "20")),
				historyColumn("paydate", "acount='Visa' AND incomeoutcome=" + VM.OUTCOME));
		// a transfer of the same day keeps its own pay date
		assertEquals(Arrays.asList("2024-03-09"), historyColumn("paydate", "acount='Visa' AND incomeoutcome=" + VM.TRANSFER));

		d = openAccount(a, "Wallet");
		// tv_hide flips the account's show flag to ACCOUNT_HIDE.
		click(d, R.id.tv_hide);
		assertEquals(VM.ACCOUNT_HIDE, account("Wallet").show);
		// A hidden account's row draws its name in Gray_Border.
		row = lv.getAdapter().getView(VM.findAccountinAllAccountList("Wallet", cy), null, lv);
		assertEquals(a.getResources().getColor(R.color.Gray_Border),
				((TextView) row.findViewById(R.id.tv_account)).getCurrentTextColor());
		d = openAccount(a, "Wallet");
		// Once the account is hidden, the same dialog item reads acc_show.
		assertEquals(a.getString(R.string.acc_show), ((TextView) d.findViewById(R.id.tv_hide)).getText().toString());
		click(d, R.id.b_cancel);

		// deleting the account takes its card and all their records with it
		sm.insertNewHistory(record(VM.OUTCOME, "Food", "Wallet", "2024-03-09"));
		// Deleting Savings also removes its card Visa; of the two accounts left, only Wallet
		// remains.
		click(openAccount(a, "Savings"), R.id.b_delete);
		assertEquals(1, VM.accountsall.size());
		// Only the Wallet record survives; those of Savings and of its card, the transfer
		// included, are gone.
		assertEquals(Arrays.asList("Wallet"), historyColumn("acount", "1"));
		assertEquals(1, sm.getAccountNumbers(""));

		a.onBackPressed();
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		// changeFlag 1 in the result tells the caller that accounts changed.
		assertEquals(1, result.getIntExtra("changeFlag", 0));
	}

	/** An apostrophe in the names: the card's records count in its account, and a rename carries the card. */
	@Test
	public void accountsNamedWithAnApostropheKeepTheirCards() {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(newAccount(a, "Bob's Bank", "100", R.id.r_bank), R.id.b_save);
		Dialog d = newAccount(a, "Bob's Visa", "500", R.id.r_card);
		((Spinner) d.findViewById(R.id.sp_account)).setSelection(0);
		click(d, R.id.b_save);
		String today = VM.getCurrentDate();
		sm.insertNewHistory(record(VM.OUTCOME, "Food", "Bob's Visa", today));
		// Parent money 100 plus the card's -10 record of today gives 90, so the card's records
		// count in its parent even with an apostrophe in both names.
		assertEquals(90, sm.getSUMofOneAccount(account("Bob's Bank"), today), 0.001);

		d = openAccount(a, "Bob's Bank");
		type(d, R.id.et_account, "Joint");
		click(d, R.id.b_save);
		// The card's parent name follows the rename from a name that holds an apostrophe.
		assertEquals("Joint", account("Bob's Visa").account);
	}

	/** Deleting Cash leaves the transfers of PettyCash, whose name ends the same. */
	@Test
	public void deletingAnAccountLeavesTheTransfersOfAnotherWhoseNameEndsTheSame() {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		for (String name : new String[] { "Cash", "PettyCash", "Bank" })
			click(newAccount(a, name, "0", R.id.r_general), R.id.b_save);
		String arrow = " " + a.getString(R.string.transfer_signal) + " ";
		String[][] transfers = { { "Cash", "Bank", "2024-03-08 10:00:00" }, { "PettyCash", "Bank", "2024-03-09 10:00:00" } };
		for (String[] t : transfers) {
			String des = t[0] + " [" + cy + "]" + arrow + t[1] + " [" + cy + "]";
			// Each transfer is stored as two legs sharing one description: the source leg -5 with
			// category "1", the target leg +5 with category "0".
			for (String leg : new String[] { t[0], t[1] })
				sm.insertNewHistory(new Expense(VM.TRANSFER, leg.equals(t[0]) ? "-5" : "5", cy, leg.equals(t[0]) ? "1" : "0", "",
						t[2].substring(0, 10), t[2], -1, "", leg, "", "", VM.ONCE, 1, 0, VM.ENDBYTIMES, "", 1, new byte[0],
						des, t[2].substring(0, 10)));
		}
		click(openAccount(a, "Cash"), R.id.b_delete);
		// Both legs of the Cash transfer go, the Bank leg included, while both PettyCash legs
		// stay, in insertion order.
		assertEquals(Arrays.asList("PettyCash", "Bank"), historyColumn("acount", "1 ORDER BY rowid"));
	}

	@Test
	public void accountNamesAreRefusedWhenEmptyOrTakenInTheirCurrency() {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		Dialog d = newAccount(a, "Visa", "100", R.id.r_card);
		// With no account yet, a card has no parent, so saving is refused with the acc_noparent
		// toast.
		click(d, R.id.b_save);
		assertEquals(a.getString(R.string.acc_noparent), ShadowToast.getTextOfLatestToast());
		// The refused dialog stays open and is dismissed by hand.
		d.dismiss();

		// An empty name is refused with the acc_name toast.
		click(newAccount(a, "", "10", R.id.r_general), R.id.b_save);
		assertEquals(a.getString(R.string.acc_name), ShadowToast.getTextOfLatestToast());
		click(newAccount(a, "Cash", "10", R.id.r_general), R.id.b_save);
		click(newAccount(a, "Cash", "20", R.id.r_bank), R.id.b_save);
		// A second Cash in the same currency is refused even with another type, so only one
		// account stays in cy.
		assertEquals(a.getString(R.string.thesame), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sm.getAccountNumbers(cy));

		// the same name in another currency is another account, and brings its currency in
		d = newAccount(a, "Cash", "20", R.id.r_general);
		// Typing a currency code makes the account belong to that currency.
		type(d, R.id.et_currency, "EUR");
		click(d, R.id.b_save);
		assertEquals(1, sm.getAccountNumbers("EUR"));
		sm.getCurrencyList();
		// After the currency list is reloaded, EUR is present with the long name "Euro".
		assertEquals("Euro", VM.currencies.get(VM.findCurrencyinCurrencyList("EUR")).longname);
		assertEquals(2, VM.accountsall.size());
	}

	CategoryActivity startCategories() {
		return Robolectric.buildActivity(CategoryActivity.class).setup().get();
	}

	/**
	 * Depth-first walk that collects every TextView under v in layout order; TextView subclasses
	 * count too.
	 */
	static List<TextView> tags(View v, List<TextView> out) {
		if (v instanceof TextView)
			out.add((TextView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tags(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static List<String> names(Activity a, int id) {
		List<String> l = new ArrayList<String>();
		for (TextView t : tags(a.findViewById(id), new ArrayList<TextView>()))
			l.add(t.getText().toString());
		return l;
	}

	/**
	 * Clicks every TextView whose text equals text, then returns the latest dialog; when nothing
	 * matches, that is whatever dialog was shown last.
	 */
	static Dialog tap(Activity a, int id, String text) {
		for (TextView t : tags(a.findViewById(id), new ArrayList<TextView>()))
			if (t.getText().toString().equals(text))
				t.performClick();
		return ShadowDialog.getLatestDialog();
	}

	void addCategory(CategoryActivity a, String name) {
		((EditText) a.findViewById(R.id.et_addnew)).setText(name);
		a.findViewById(R.id.b_addnew).performClick();
	}

	/**
	 * Names of one side's categories, read straight from the category table and sorted by name in
	 * SQL.
	 */
	List<String> categories(int inout) {
		return column("SELECT " + SM.name + " FROM " + SM.table_category + " WHERE " + SM.inout + "=" + inout
				+ " ORDER BY " + SM.name);
	}

	@Test
	public void categoriesAreAddedRenamedAndDeleted() {
		CategoryActivity a = startCategories();
		addCategory(a, "");
		// An empty name is refused with the newcategory toast.
		assertEquals(a.getString(R.string.newcategory), ShadowToast.getTextOfLatestToast());
		addCategory(a, "Salary");
		assertEquals(a.getString(R.string.added), ShadowToast.getTextOfLatestToast());
		addCategory(a, "Salary");
		// A duplicate name is refused with the thesame toast.
		assertEquals(a.getString(R.string.thesame), ShadowToast.getTextOfLatestToast());
		addCategory(a, "Bonus");
		// With equal frequencies the later-added category shows first, as the sort test also
		// shows.
		assertEquals(Arrays.asList("Bonus", "Salary"), names(a, R.id.ll_category));

		sm.insertNewHistory(record(VM.INCOME, "Salary", "", "2024-03-08"));
		Dialog d = tap(a, R.id.ll_category, "Salary");
		type(d, R.id.et_category, "Wages");
		click(d, R.id.b_save);
		assertEquals(Arrays.asList(VM.CATEGORY_OTHERS, "Bonus", "Wages"), categories(VM.INCOME));
		// The rename is carried into the Salary record, the only row in history.
		assertEquals(Arrays.asList("Wages"), historyColumn("category", "1"));

		// a category without records can be deleted; the others side is untouched
		d = tap(a, R.id.ll_category, "Bonus");
		// A category without records offers no hide option, only delete.
		assertEquals(View.GONE, d.findViewById(R.id.tv_hide).getVisibility());
		click(d, R.id.b_delete);
		assertEquals(Arrays.asList(VM.CATEGORY_OTHERS, "Wages"), categories(VM.INCOME));
		// The outcome side keeps its two reserved categories.
		assertEquals(Arrays.asList(VM.CATEGORY_OTHERS, VM.CATEGORY_TRANSFERFEE), categories(VM.OUTCOME));
	}

	@Test
	public void categoriesSortByNameAndByFrequency() {
		CategoryActivity a = startCategories();
		addCategory(a, "Alpha");
		addCategory(a, "Zulu");
		// Frequency order with no records: the later-added Zulu comes first.
		assertEquals(Arrays.asList("Zulu", "Alpha"), names(a, R.id.ll_category));
		a.findViewById(R.id.iv_cfg).performClick();
		// The settings icon opens the sort panel.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sort).getVisibility());
		a.findViewById(R.id.tv_sortbyname).performClick();
		assertEquals(Arrays.asList("Alpha", "Zulu"), names(a, R.id.ll_category));
		a.findViewById(R.id.tv_sortbyfrequency).performClick();
		assertEquals(Arrays.asList("Zulu", "Alpha"), names(a, R.id.ll_category));
	}

	@Test
	public void hiddenCategoryWithRecordsIsShownAgainOrPurgedInTheHistoryEditor() throws Exception {
		// Inserted directly, before the screen opens, so the list is built with it.
		sm.insertNewCategory(new Category("Tips", VM.INCOME, "", "1", 1));
		sm.insertNewHistory(record(VM.INCOME, "Tips", "", "2024-03-08"));
		CategoryActivity a = startCategories();
		Dialog d = tap(a, R.id.ll_category, "Tips");
		// A category that has records cannot be deleted from the main list.
		assertEquals(View.GONE, d.findViewById(R.id.b_delete).getVisibility());
		click(d, R.id.tv_hide);
		// Hiding takes Tips out of the category table, leaving only the reserved one, and shows
		// the history panel.
		assertEquals(Arrays.asList(VM.CATEGORY_OTHERS), categories(VM.INCOME));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());

		// History entries read as name(count); tv_show brings Tips back into the main list.
		click(tap(a, R.id.ll_categoryhistory, "Tips(1)"), R.id.tv_show);
		assertEquals(Arrays.asList("Tips"), names(a, R.id.ll_category));
		click(tap(a, R.id.ll_category, "Tips"), R.id.tv_hide);

		// Deleting from the history panel purges the category's records; the work finishes
		// asynchronously, so the loop idles the looper for up to five seconds until the panel
		// hides.
		click(tap(a, R.id.ll_categoryhistory, "Tips(1)"), R.id.b_delete);
		long end = System.currentTimeMillis() + 5000;
		while (a.findViewById(R.id.ll_history).getVisibility() != View.GONE && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, a.findViewById(R.id.ll_history).getVisibility());
		assertEquals(a.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(historyColumn("category", "1").isEmpty());
		assertFalse(categories(VM.INCOME).contains("Tips"));
	}

	@Test
	public void anAccountAddedInTheManagerShowsOnTheAccountsPageAndInTheRecordDialog() {
		MainActivity ma = MainActivityTest.start();
		// The menu item starts AccountActivity for a result, and the test builds it from that very
		// intent.
		Shadows.shadowOf(ma).clickMenuItem(MainActivity.M_ACCOUNT);
		Intent asked = Shadows.shadowOf(ma).getNextStartedActivityForResult().intent;
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class, asked).setup().get();
		click(newAccount(a, "Wallet", "50", R.id.r_general), R.id.b_save);
		a.onBackPressed();
		// Handing the result back to MainActivity makes it reload its accounts page.
		Shadows.shadowOf(ma).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(a).getResultIntent());
		ShadowLooper.idleMainLooper();
		ListView lv = ma.f0.lv_accounts;
		assertEquals("Wallet", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_account)).getText().toString());
		MainActivityTest.newRecord(ma);
		MainActivityTest.click(ShadowDialog.getLatestDialog(), R.id.tv_account);
		// With one account added, the record dialog's account picker lists two entries.
		assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_filter)).getAdapter().getCount());
	}
}
