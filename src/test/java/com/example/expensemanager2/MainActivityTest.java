/*
 * Robolectric tests of MainActivity's pages: records, transfers, editing and copying from the
 * history, filters, accounts, the overview chart, settings screens, the lock and record pictures.
 * Each test begins with start(), which resets VM's static state and builds MainActivity, then
 * works through dialogs with click, keys and pick, or writes rows directly with CoreTest.record
 * and sm. Results are read from the database with rows() and balance(), from VM's shared lists,
 * which the activity refills, and from the page views. Most helpers idle the main looper after
 * acting, so work posted by a click has run before the next check.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.uieasier.cashflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start screen's jobs: pages, records, transfers, editing, history, accounts and overview. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		return start(new Intent());
	}

	/**
	 * Builds MainActivity with the given intent after the reset; the final idle runs its posted
	 * startup work, such as an opening dialog.
	 */
	static MainActivity start(Intent intent) {
		// VM's statics outlive a test's activity and database: start each test as a fresh process would
		VM.windowopen = false;
		VM.historycd = VM.historyfcategory = VM.historyfaccount = VM.historyfeitg = VM.elvgroupPosition = "";
		VM.current_date = VM.getCurrentDate();
		VM.ui_statistics_listorder = "012";
		VM.historymode = 0;
		VM.historyshowige = 1;
		VM.balancecurrent = VM.BALANCE;
		VM.showStatisticDate = true;
		VM.ui_general_month_start = VM.ui_general_year_start = 1;
		VM.accountorder = 0;
		MainActivity ma = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return ma;
	}

	/**
	 * Idles first so a dialog shown from posted work exists before the latest one is taken.
	 */
	static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog d, int id) {
		// performClick returns true only when the view has a click listener, so clicking an inert
		// view fails the test.
		assertTrue(d.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Types an amount on the record dialog's calculator and closes it with "=". */
	static void keys(Dialog d, String digits) {
		int[] ids = { R.id.btnNum0Id, R.id.btnNum1Id, R.id.btnNum2Id, R.id.btnNum3Id, R.id.btnNum4Id, R.id.btnNum5Id,
				R.id.btnNum6Id, R.id.btnNum7Id, R.id.btnNum8Id, R.id.btnNum9Id };
		for (char c : digits.toCharArray())
			click(d, c == '.' ? R.id.btnPointId : ids[c - '0']);
		click(d, R.id.btnEqualId);
	}

	/** Picks row i of the list dialog that the last click opened. */
	static void pick(int i) {
		// populateItems lays out the filter list, so getChildAt(i) exists; row i is also passed as
		// the position and id.
		ListView lv = (ListView) dialog().findViewById(R.id.lv_filter);
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(i), i, i);
		ShadowLooper.idleMainLooper();
	}

	static Dialog newRecord(MainActivity ma) {
		shadowOf(ma).clickMenuItem(MainActivity.M_ADD);
		return dialog();
	}

	static double balance(MainActivity ma) {
		return ma.sm.getSUMofExpenseWithAccountToToday(VM.current_cy.name, VM.computemode1);
	}

	/**
	 * A visible general account of the current currency, paid now, starting with money.
	 */
	static void account(MainActivity ma, String name, String money) {
		ma.sm.insertNewAccount(new Account(name, money, VM.current_cy.name, "", "0", 0, VM.ACCOUNTTYPE_GENERAL,
				VM.ACCOUNT_SHOW, VM.ACCOUNTPAYTYPE_NOW, "0", "0", ""));
	}

	/**
	 * where is pasted into the SQL as it stands; "1" counts every history row.
	 */
	static int rows(MainActivity ma, String where) {
		Cursor c = ma.sm.db.rawQuery("SELECT count(*) FROM history WHERE " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void startsOnTheStartPageAndEveryPageCanBeReached() {
		MainActivity ma = start();
		assertEquals(VM.currentpage, ma.page);
		assertFalse(ma.f1.isHidden());
		assertEquals(6, ma.tabs.length);
		// Each tab must show its own fragment and hide all five others.
		for (int i = 0; i < 6; i++) {
			ma.tabs[i].performClick();
			assertFalse(ma.fragments[i].isHidden());
			for (int j = 0; j < 6; j++)
				if (j != i)
					assertTrue(ma.fragments[j].isHidden());
		}
		// the first start created the locale's currency and the reserved categories
		assertEquals(1, ma.sm.getCurrencyNumbers());
		ma.sm.getCategoryList(VM.categoryorder);
		assertEquals(VM.CATEGORY_OTHERS, VM.categories[VM.INCOME].get(0).name);
		assertEquals(2, VM.categories[VM.OUTCOME].size());
	}

	@Test
	public void recordsAnExpenseAndAnIncomeAndThePagesShowThem() {
		MainActivity ma = start();
		account(ma, "Cash", "0");
		Dialog d = newRecord(ma);
		// 12.5 is typed for an expense, which the query then finds stored as '-12.5'.
		keys(d, "12.5");
		click(d, R.id.tv_account);
		pick(1);
		((TextView) d.findViewById(R.id.et_memo)).setText("lunch");
		click(d, R.id.b_save);
		assertFalse(d.isShowing());
		assertEquals(1, rows(ma, "money='-12.5' AND acount='Cash' AND memo='lunch' AND incomeoutcome=" + VM.OUTCOME));

		d = newRecord(ma);
		click(d, R.id.tv_kind_income);
		keys(d, "100");
		click(d, R.id.b_save);
		// Income 100 minus the 12.5 expense gives 87.5, which the start page shows in the
		// currency's decimals.
		assertEquals(87.5, balance(ma), 0.001);
		assertEquals(VM.formatMoneyDecimalPoint(87.5, VM.current_cy.point), ma.f1.tv_sum.getText().toString());
		assertEquals(1, VM.monthlist.size());
		assertEquals(100.0, VM.monthlist.get(0).income, 0.001);
	}

	@Test
	public void anAmountThatIsNotAboveZeroIsRefused() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		click(d, R.id.b_save);
		assertTrue(d.isShowing());
		assertEquals(ma.getString(R.string.zero), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(ma, "1"));
	}

	/** An operator taken back leaves the amount as typed; a large amount with cents edits as it reads. */
	@Test
	public void theKeypadKeepsTheAmountWhenAnOperatorIsTakenBack() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		for (int k : new int[] { R.id.btnNum5Id, R.id.btnAddId, R.id.btnNum0Id, R.id.btnBackId, R.id.btnEqualId })
			click(d, k);
		assertEquals("5", text(d.getWindow().getDecorView(), R.id.et_money));
		click(d, R.id.et_money);
		click(d, R.id.btnClearId);
		keys(d, "10000000.12");
		click(d, R.id.b_save);
		ma.editDialog_Expense(false, ma.sm.getExpenseListAll().get(0));
		d = dialog();
		click(d, R.id.et_money);
		assertEquals("10000000.12", text(d.getWindow().getDecorView(), R.id.et_money));
	}

	@Test
	public void transferWithAFeeMovesTheMoneyAndCostsTheFee() {
		MainActivity ma = start();
		account(ma, "Bank", "1000");
		account(ma, "Cash", "50");
		Dialog d = newRecord(ma);
		click(d, R.id.tv_kind_transfer);
		click(d, R.id.tv_from);
		pick(indexOf("Bank"));
		click(d, R.id.tv_to);
		pick(indexOf("Cash"));
		click(d, R.id.et_moneyfrom);
		keys(d, "200");
		click(d, R.id.et_fee);
		keys(d, "3");
		click(d, R.id.b_save);
		assertFalse(d.isShowing());
		Account bank = VM.accountsall.get(indexOf("Bank")), cash = VM.accountsall.get(indexOf("Cash"));
		String today = VM.getCurrentDate();
		assertEquals(797, ma.sm.getSUMofOneAccount(bank, today), 0.001);
		assertEquals(250, ma.sm.getSUMofOneAccount(cash, today), 0.001);
		assertEquals(1047, balance(ma), 0.001);
		// both legs and the fee share one insert time; the fee is found from its transfer
		Cursor c = ma.sm.db.rawQuery("SELECT insertdatetime FROM history WHERE category='1'", null);
		c.moveToFirst();
		String dt = c.getString(0);
		c.close();
		assertNotNull(ma.sm.findTransferByTransferfee(dt, VM.current_cy.name));

		// editing the transfer: the amounts change, nothing is doubled
		ma.editorDialogTransfer(false, ma.sm.findTransferByTransferfee(dt, VM.current_cy.name));
		d = dialog();
		assertEquals("200.0", ((TextView) d.findViewById(R.id.et_moneyfrom)).getText().toString());
		click(d, R.id.et_moneyfrom);
		click(d, R.id.btnClearId);
		keys(d, "100");
		// After editing to 100 Bank shows 1000 - 100 - 3 = 897 and the history still holds 3 rows,
		// not a second set.
		click(d, R.id.b_save);
		assertEquals(897, ma.sm.getSUMofOneAccount(bank, today), 0.001);
		assertEquals(3, rows(ma, "1"));
	}

	/**
	 * The position in VM.accountsall; the tests use it both as the row of the account dialog and
	 * as the list index, relying on both having the same order.
	 */
	static int indexOf(String account) {
		return VM.findAccountinAllAccountList(account, VM.current_cy.name);
	}

	@Test
	public void editsAndDeletesARecordFromTheHistory() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		keys(d, "30");
		click(d, R.id.b_save);
		ma.tabs[2].performClick();
		ExpandableListView elv = ma.f2.elv_history;
		shadowOf(elv).populateItems();
		// Clicking position 0 expands the first month; its first record is then at flat position
		// 1.
		elv.performItemClick(elv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, VM.elementlist.get(0).size());
		shadowOf(elv).populateItems();
		elv.performItemClick(elv.getChildAt(1), 1, elv.getItemIdAtPosition(1));
		d = dialog();
		assertEquals("30.0", ((TextView) d.findViewById(R.id.et_money)).getText().toString());
		click(d, R.id.et_money);
		click(d, R.id.btnClearId);
		keys(d, "45");
		click(d, R.id.b_save);
		// The edit replaces 30 with 45 on the same row, stored as '-45.0'.
		assertEquals(1, rows(ma, "money='-45.0'"));

		ma.editDialog_Expense(false, VM.elementlist.get(0).get(0));
		d = dialog();
		// Deleting the only record empties the history and leaves no month in VM.monthlist.
		click(d, R.id.b_delete);
		assertEquals(0, rows(ma, "1"));
		assertEquals(0, VM.monthlist.size());
	}

	@Test
	public void historyFiltersAndCalendarShowOnlyMatchingRecords() {
		MainActivity ma = start();
		account(ma, "Cash", "0");
		ma.sm.insertNewCategory(new Category("Food", VM.OUTCOME, "", "0", 2));
		String today = VM.getCurrentDate();
		// Three records today: -5 with no account, -7 on Cash, and income 9 on Cash.
		ma.sm.insertNewHistory(CoreTest.record(VM.OUTCOME, "-5", today));
		Expense cash = CoreTest.record(VM.OUTCOME, "-7", today);
		cash.acount = "Cash";
		ma.sm.insertNewHistory(cash);
		Expense salary = CoreTest.record(VM.INCOME, "9", today);
		salary.category = VM.CATEGORY_OTHERS;
		salary.acount = "Cash";
		ma.sm.insertNewHistory(salary);
		ma.tabs[2].performClick();

		// kind filter: expenses only; then account Cash as well
		ma.f2.tv_feitg.performClick();
		pick(1);
		assertEquals(VM.OUTCOME + "", VM.historyfeitg);
		ma.f2.tv_faccount.performClick();
		ListView lv = (ListView) dialog().findViewById(R.id.lv_filter);
		shadowOf(lv).populateItems();
		// Row 2 of the account filter is Cash; with expenses only and Cash, just the -7 record is
		// left.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("Cash", ma.f2.tv_faccount.getText().toString());
		ma.sm.BuildMonthElementWithFilter(VM.current_cy.name, 0, VM.datetocondition[VM.datetoindex], 0);
		assertEquals(1, VM.elementlist.get(0).size());
		assertEquals("-7", VM.elementlist.get(0).get(0).money);

		// category filter from the dialog's income entries
		ma.f2.tv_fcategory.performClick();
		Dialog d_cg = dialog();
		android.widget.LinearLayout ll = (android.widget.LinearLayout) d_cg.findViewById(R.id.ll_categories);
		// Picking an income category also switches the kind filter to income.
		ll.getChildAt(1).performClick();
		assertEquals(VM.CATEGORY_OTHERS, VM.historyfcategory);
		assertEquals(VM.INCOME + "", VM.historyfeitg);

		// calendar mode shows today's records of the filter
		ma.f2.getView().findViewById(R.id.iv_mode).performClick();
		assertEquals(1, VM.historymode);
		GridView gv = ma.f2.gv_calendar;
		// A month grid holds at least 28 day cells; the day list shows only the income 9, as the
		// filter allows.
		assertTrue(gv.getAdapter().getCount() >= 28);
		assertEquals(1, VM.expensesf2.size());
		assertEquals("9", VM.expensesf2.get(0).money);
		ma.f2.getView().findViewById(R.id.iv_mode).performClick();
		assertEquals(0, VM.historymode);
	}

	@Test
	public void longPressCopiesARecordAsNew() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		keys(d, "8");
		((TextView) d.findViewById(R.id.et_memo)).setText("bus");
		click(d, R.id.b_save);
		ma.tabs[2].performClick();
		ExpandableListView elv = ma.f2.elv_history;
		shadowOf(elv).populateItems();
		elv.performItemClick(elv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		shadowOf(elv).populateItems();
		long packed = ExpandableListView.getPackedPositionForChild(0, 0);
		// The long click is called directly with child (0, 0) packed; it opens a copy with the
		// amount and memo and announces it with a toast.
		new HistoryItemLongClickListener(ma.f2).onItemLongClick(elv, elv.getChildAt(1), 1, packed);
		d = dialog();
		assertEquals(ma.getString(R.string.copoy_new), ShadowToast.getTextOfLatestToast());
		assertEquals("8.0", ((TextView) d.findViewById(R.id.et_money)).getText().toString());
		click(d, R.id.b_save);
		// Both counts are added so that the copy matches whether its amount is stored as "-8.0" or
		// "-8".
		assertEquals(2, rows(ma, "money='-8.0' AND memo='bus'") + rows(ma, "money='-8' AND memo='bus'"));
	}

	/** Back on a copy closes its keypad first, then the copy, for a record and a transfer alike. */
	@Test
	public void backClosesACopysKeypadThenTheCopy() {
		MainActivity ma = start();
		account(ma, "Bank", "100");
		account(ma, "Cash", "0");
		Dialog d = newRecord(ma);
		keys(d, "8");
		click(d, R.id.b_save);
		d = newRecord(ma);
		click(d, R.id.tv_kind_transfer);
		click(d, R.id.tv_from);
		pick(indexOf("Bank"));
		click(d, R.id.tv_to);
		pick(indexOf("Cash"));
		click(d, R.id.et_moneyfrom);
		keys(d, "20");
		click(d, R.id.b_save);
		ma.tabs[2].performClick();
		ExpandableListView elv = ma.f2.elv_history;
		shadowOf(elv).populateItems();
		elv.performItemClick(elv.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		shadowOf(elv).populateItems();
		// The expense and the transfer's rows make three records in the month.
		assertEquals(3, VM.elementlist.get(0).size());
		for (int c = 0; c < 3; c++) {
			long packed = ExpandableListView.getPackedPositionForChild(0, c);
			// For each record the first back must hide the copy's keypad and leave the dialog
			// open; only the second back closes it.
			new HistoryItemLongClickListener(ma.f2).onItemLongClick(elv, elv.getChildAt(c + 1), c + 1, packed);
			d = dialog();
			back(d);
			assertTrue(d.isShowing());
			assertEquals(View.GONE, d.findViewById(R.id.rl_caculator).getVisibility());
			back(d);
			assertFalse(d.isShowing());
		}
	}

	static void back(Dialog d) {
		// A back press needs both the down and the up event for the dialog to handle it.
		d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	static android.content.SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(VM.G_SETTING, 0);
	}

	/** Months that start on the 2nd: none without records, the accounts group still last. */
	@Test
	public void aCustomMonthStartWithoutRecordsListsOnlyTheAccounts() {
		// The month start is saved before start(), so MainActivity reads it when it is built.
		prefs().edit().putInt(VM.S_UI_GENERAL_MONTHSTART, 2).commit();
		MainActivity ma = start();
		account(ma, "Wallet", "150");
		ma.refreshAll();
		assertEquals(1, VM.monthlist.size());
		// The one group is the accounts group, marked by year "0000"; with no records no month
		// group is listed.
		assertEquals("0000", VM.monthlist.get(0).year);
		assertEquals(1, VM.elementlist.size());
	}

	/** A record paid on a custom month's last day shows there, by its pay date. */
	@Test
	public void aRecordPaidOnACustomMonthsLastDayShowsThereByItsPayDate() {
		prefs().edit().putInt(VM.S_UI_GENERAL_MONTHSTART, 2).commit();
		MainActivity ma = start();
		// end is the first day of this month; with months starting on the 2nd it is the last day
		// of the month that began on the 2nd of the month before.
		String today = VM.getCurrentDate(), end = today.substring(0, 8) + "01";
		java.util.Calendar c = VM.getCalendar(end);
		c.add(java.util.Calendar.MONTH, -2);
		Expense card = CoreTest.record(VM.OUTCOME, "-20", VM.getDateString(c));
		card.paydate = end;
		ma.sm.insertNewHistory(card);
		ma.sm.insertNewHistory(CoreTest.record(VM.OUTCOME, "-5", today));
		ma.refreshAll();
		int g = 0;
		// Finds the group whose year-month equals end's; if none matches the loop runs past the
		// list and throws.
		while (!(VM.monthlist.get(g).year + "-" + VM.monthlist.get(g).month).equals(end.substring(0, 7)))
			g++;
		new HistoryGroupClickListener(ma.f2).onGroupClick(ma.f2.elv_history, null, g, 0);
		List<Expense> shown = new ArrayList<Expense>();
		for (Expense e : VM.elementlist.get(g))
			if (Double.parseDouble(e.money) == -20)
				shown.add(e);
		assertEquals(1, shown.size());
		// The -20 record, dated two months earlier, must show once in end's month and be marked as
		// shown by its pay date.
		assertTrue(shown.get(0).showbypaydate);
	}

	/** Sorted by balance, the record dialog still offers only the accounts that are shown. */
	@Test
	public void accountsSortedByBalanceLeaveHiddenOnesOut() {
		prefs().edit().putInt(VM.S_AccountOrder, 2).commit();
		MainActivity ma = start();
		account(ma, "Cash", "10");
		ma.sm.insertNewAccount(new Account("Old", "99", VM.current_cy.name, "", "0", 0, VM.ACCOUNTTYPE_GENERAL,
				VM.ACCOUNT_HIDE, VM.ACCOUNTPAYTYPE_NOW, "0", "0", ""));
		Dialog d = newRecord(ma);
		click(d, R.id.tv_account);
		// With the balance order the account dialog still has two rows, the hidden account "Old"
		// left out.
		assertEquals(2, ((ListView) dialog().findViewById(R.id.lv_filter)).getAdapter().getCount());
	}

	/**
	 * When this month starts the year period, the balance charts count last month's record once:
	 * in the year before, not also as a month of this year.
	 */
	@Test
	public void balanceChartsCountTheMonthBeforeACustomYearOnce() {
		MainActivity ma = start();
		String today = VM.getCurrentDate();
		String monthStart = ma.sm.getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[1]);
		// yearStart is the month start's month number minus one, e.g. "07" gives 6.
		int yearStart = Integer.parseInt(monthStart.substring(5, 7)) - 1;
		java.util.Calendar c = VM.getCalendar(monthStart);
		c.add(java.util.Calendar.DATE, -10);
		// One income 10 days before the month start and one today, both on Cash.
		Expense old = CoreTest.record(VM.INCOME, "40", VM.getDateString(c)), now = CoreTest.record(VM.INCOME, "2", today);
		old.acount = now.acount = "Cash";
		ma.sm.insertNewHistory(old);
		ma.sm.insertNewHistory(now);

		ma.sm.buildBalanceRateChart("", 1, yearStart, VM.computemode1);
		// The first chart point must be 40 + 2 = 42, so the earlier record is counted once, not a
		// second time as a month of this year.
		assertEquals(42, VM.points.get(0).value, 0.001);
		AccountsListElement cash = new AccountsListElement();
		cash.name = "Cash";
		cash.money = "0";
		cash.currency = VM.current_cy.name;
		ma.sm.accountbuildBalanceRateChart(" " + SM.date + "<='" + today + "'", 1, yearStart, cash);
		assertEquals(42, cash.points.get(0).value, 0.001);
	}

	@Test
	public void theHistorysAccountGroupNamesItsAccounts() {
		MainActivity ma = start();
		account(ma, "Wallet", "150");
		ma.refreshAll();
		ma.tabs[2].performClick();
		// The accounts group is listed last; its child 0 names the account.
		int g = VM.monthlist.size() - 1;
		assertEquals("0000", VM.monthlist.get(g).year);
		new HistoryGroupClickListener(ma.f2).onGroupClick(ma.f2.elv_history, null, g, 0);
		View row = ma.f2.myadapter.getChildView(g, 0, false, null, ma.f2.elv_history);
		assertEquals("Wallet", text(row, R.id.tv_history_category));
	}

	@Test
	public void accountsPageShowsBalancesAndTheTrialCountedChart() {
		MainActivity ma = start();
		account(ma, "Bank", "500");
		Dialog d = newRecord(ma);
		keys(d, "20");
		click(d, R.id.tv_account);
		pick(1);
		click(d, R.id.b_save);
		ma.tabs[0].performClick();
		ListView lv = ma.f0.lv_accounts;
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		assertEquals("Bank", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
		// Bank's 500 minus the 20 expense booked on it shows as 480.
		assertEquals(VM.formatMoneyDecimalPoint(480, VM.current_cy.point),
				((TextView) row.findViewById(R.id.tv_total)).getText().toString());
		// the chart opens once on the plain counter, then the counter is past the limit
		row.findViewById(R.id.rr).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_chart).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_lock).getVisibility());
		row.findViewById(R.id.rr).performClick();
		row.findViewById(R.id.rr).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_lock).getVisibility());
	}

	@Test
	public void overviewTogglesProfitAndRate() {
		MainActivity ma = start();
		TextView tv_chart = ma.f1.tv_chart;
		assertEquals(ma.getString(R.string.profit), tv_chart.getText().toString());
		tv_chart.performClick();
		assertEquals(ma.getString(R.string.rate), tv_chart.getText().toString());
		// Switching to the rate is saved in the settings under S_CHART.
		assertEquals(VM.RATE, ma.settings.getInt(VM.S_CHART, -1));
		tv_chart.performClick();
		assertEquals(ma.getString(R.string.profit), tv_chart.getText().toString());
	}

	@Test
	public void theProfitFigureSwitchesToProfitWithoutGoals() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		click(d, R.id.tv_kind_income);
		keys(d, "100");
		click(d, R.id.b_save);
		Expense g = CoreTest.record(VM.GOALCOME, "-30", VM.getCurrentDate());
		g.goal = "Bike";
		ma.sm.insertNewHistory(g);
		ma.refreshAll();
		// Income 100 minus the -30 goal row shows 70; the without-goals figure shows 100 and is
		// saved as BALANCENOGOALS.
		assertEquals(VM.formatMoneyDecimalPoint(70, VM.current_cy.point), ma.f1.tv_sum.getText().toString());
		ma.f1.tv_sum.performClick();
		assertEquals(ma.getString(R.string.overview_wiithoutgoal), ma.f1.tv_chart.getText().toString());
		assertEquals(VM.formatMoneyDecimalPoint(100, VM.current_cy.point), ma.f1.tv_sum.getText().toString());
		assertEquals(VM.BALANCENOGOALS, ma.settings.getInt(VM.S_CHART_BALANCETYPE, -1));
		// the rate and back keeps the variant
		ma.f1.tv_chart.performClick();
		ma.f1.tv_chart.performClick();
		assertEquals(ma.getString(R.string.overview_wiithoutgoal), ma.f1.tv_chart.getText().toString());
		ma.f1.tv_sum.performClick();
		assertEquals(VM.formatMoneyDecimalPoint(70, VM.current_cy.point), ma.f1.tv_sum.getText().toString());
	}

	@Test
	public void quickInputFromAWidgetOpensTheRecordDialog() {
		Intent i = new Intent().putExtra(VM.QUICKINPUT, VM.QUICK_INPUT);
		start(i);
		Dialog d = dialog();
		assertNotNull(d.findViewById(R.id.b_save));
		assertTrue(d.isShowing());
	}

	@Test
	public void theLockAsksForThePasswordAtStart() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The lock is saved before start(), so the password dialog opens at start; a wrong entry
		// keeps it open with a toast, the right one closes it.
		app.getSharedPreferences(VM.G_SETTING, 0).edit().putString(VM.S_LOCK, "4321").commit();
		start();
		Dialog d = dialog();
		android.widget.EditText et = (android.widget.EditText) d.findViewById(R.id.et_unlock);
		et.setText("1111");
		click(d, R.id.iv_unlock);
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.hint_vpassword_fail), ShadowToast.getTextOfLatestToast());
		et.setText("4321");
		click(d, R.id.iv_unlock);
		assertFalse(d.isShowing());
	}

	/** A settings screen opened from the menu, as MainActivity opens it. */
	static <T extends android.app.Activity> T open(MainActivity ma, int item, Class<T> screen) {
		shadowOf(ma).clickMenuItem(item);
		// Builds the screen from the intent MainActivity started for result, as the system would.
		return Robolectric.buildActivity(screen, shadowOf(ma).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Back from that screen, with its result handed to MainActivity. */
	static void back(MainActivity ma, android.app.Activity screen) {
		screen.onBackPressed();
		// receiveResult matches on the intent the screen was started with, so MainActivity handles
		// its result as if the screen had returned.
		shadowOf(ma).receiveResult(screen.getIntent(), android.app.Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aDisplaySettingShowsOnThePagesAfterComingBack() {
		MainActivity ma = start();
		UIActivity ui = open(ma, MainActivity.M_UI, UIActivity.class);
		ui.findViewById(R.id.ll_statistics_listorder).performClick();
		// The "210" order puts the goal group first and the category group third.
		dialog().findViewById(R.id.ll_210).performClick();
		back(ma, ui);
		assertEquals(ma.getString(R.string.goal), VM.staticgroup.get(0));
		assertEquals(ma.getString(R.string.category), VM.staticgroup.get(2));
	}

	@Test
	public void theHistoryMonthsShowTheirTotalsOnlyWhenTheDisplaySettingSays() {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		keys(d, "8");
		click(d, R.id.b_save);
		ma.tabs[2].performClick();
		View month = ma.f2.myadapter.getGroupView(0, false, null, ma.f2.elv_history);
		assertEquals(VM.formatMoneyDecimalPoint(-8, VM.current_cy.point), text(month, R.id.tv_expense));
		assertEquals(VM.formatMoneyDecimalPoint(0, VM.current_cy.point), text(month, R.id.tv_goal));
		UIActivity ui = open(ma, MainActivity.M_UI, UIActivity.class);
		((android.widget.CheckBox) ui.findViewById(R.id.cb_showige)).setChecked(false);
		back(ma, ui);
		month = ma.f2.myadapter.getGroupView(0, false, null, ma.f2.elv_history);
		assertEquals("", text(month, R.id.tv_expense));
		assertEquals("", text(month, R.id.tv_income));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aLanguageChangeRestartsTheApp() {
		MainActivity ma = start();
		assertEquals(ma, VM.a);
		// OthersActivity started with restart 1 must, on back, finish the running MainActivity and
		// start MainActivity again.
		OthersActivity o = Robolectric.buildActivity(OthersActivity.class,
				new Intent().putExtra("restart", 1)).setup().get();
		o.onBackPressed();
		assertTrue(ma.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
	}

	/** A picture picked for a record is stored with it and opens full size from the day's records. */
	@Test
	public void aRecordsPictureIsStoredAndOpensFullSize() throws Exception {
		MainActivity ma = start();
		Dialog d = newRecord(ma);
		keys(d, "4");
		click(d, R.id.iv_picture);
		Intent pick = shadowOf(ma).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		android.net.Uri uri = android.net.Uri.parse("content://pictures/1");
		// The PNG is registered as the content behind the Uri, so the record dialog reads it when
		// the pick result comes back.
		shadowOf(ma.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
		shadowOf(ma).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
		click(d, R.id.b_save);
		Cursor c = ma.sm.db.rawQuery("SELECT length(picture) FROM history", null);
		c.moveToFirst();
		assertTrue(c.getInt(0) > 0);
		c.close();

		ma.tabs[2].performClick();
		ma.f2.getView().findViewById(R.id.iv_mode).performClick();
		ListView day = ma.f2.lv_oneday;
		View row = day.getAdapter().getView(0, null, day);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_show).getVisibility());
		row.findViewById(R.id.iv_show).performClick();
		// The picture must open in a new dialog, not the record dialog, and be showing.
		assertTrue(dialog() != d && dialog().isShowing());
	}
}
