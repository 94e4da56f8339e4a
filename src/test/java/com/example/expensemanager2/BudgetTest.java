/*
 * Opens BudgetActivity on a database made by a first MainActivity start plus the expense category
 * Food, and sets amounts by clicking the key buttons of its keypad dialog. The saved budgets are
 * then read back through a second SM into VM.budgets, budgetsmonth and budgetsweek. Rows are found
 * by their category text in one of four lists: in these tests list 0 holds expense categories,
 * list 1 type rows and list 2 income categories. The main looper is idled after opening and after
 * each key run, so the rows and the saved values exist before they are read.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** Setting budgets and targets in BudgetActivity: keypad dialog, repeat dialog, saving through SM. */
@RunWith(RobolectricTestRunner.class)
public class BudgetTest {
	SM sm;

	@Before
	public void firstStart() {
		// The app's first start makes the currency and the reserved categories.
		Robolectric.buildActivity(MainActivity.class).setup();
		// A second helper opened on the same database name sees what MainActivity wrote.
		sm = new SM(RuntimeEnvironment.getApplication(), SM.db_name, null, 1);
		sm.getCurrencyList();
		// Budgets are read back by this currency's name.
		VM.current_cy = VM.currencies.get(0);
		// Added before any BudgetActivity opens, so list 0 has a Food row.
		sm.insertNewCategory(new Category("Food", VM.OUTCOME, "", "5", 0));
	}

	@After
	public void close() {
		sm.close();
	}

	BudgetActivity open() {
		BudgetActivity a = Robolectric.buildActivity(BudgetActivity.class).setup().get();
		// Idling lets the lists lay out their rows; row() only looks at attached children.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Searches only the views attached to the chosen list, not the whole adapter, and fails with
	 * the category and list index when nothing matches.
	 */
	static View row(Activity a, int list, String name) {
		ListView lv = (ListView) a.findViewById(new int[] { R.id.lv_budget0, R.id.lv_budget1, R.id.lv_budget2,
				R.id.lv_budget3 }[list]);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			if (((TextView) r.findViewById(R.id.tv_category)).getText().toString().equals(name))
				return r;
		}
		throw new AssertionError(name + " not in list " + list);
	}

	static void type(Dialog d, int... keys) {
		for (int k : keys)
			d.findViewById(k).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks a repeat in the lv_filter dialog that a tap on the row's repeat opens. */
	static void repeat(View row, int position) {
		row.findViewById(R.id.tv_budgettype).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_filter);
		lv.performItemClick(null, position, 0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void monthlyBudgetForAnExpenseCategoryIsSavedFromTheKeypad() throws Exception {
		BudgetActivity a = open();
		View food = row(a, 0, "Food");
		food.findViewById(R.id.tv_budgetamount).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// 200 + 50 = 250; the equals key saves the result and closes the dialog.
		type(d, R.id.btnNum2Id, R.id.btnNum0Id, R.id.btnNum0Id, R.id.btnAddId, R.id.btnNum5Id, R.id.btnNum0Id,
				R.id.btnEqualId);
		assertFalse(d.isShowing());
		assertEquals("250", ((TextView) food.findViewById(R.id.tv_budgetamount)).getText().toString());

		sm.getBudgetListWithoutZero(VM.current_cy.name);
		assertEquals(1, VM.budgetsmonth.size());
		Budget b = VM.budgetsmonth.get(0);
		assertEquals("Food", b.category);
		assertEquals(VM.OUTCOME, b.inout);
		assertEquals(-1, b.type);
		assertEquals("250", b.amount);
		// The monthly header sums the saved budgets, here "Monthly 250.00".
		assertTrue(((TextView) a.findViewById(R.id.tv_title0)).getText().toString().contains("Monthly 250.00"));

		// an operator taken back leaves the amount as typed
		food.findViewById(R.id.tv_budgetamount).performClick();
		// Back removes the trailing 0, leaving "9+"; equals then drops the pending operator and
		// gives 9.
		type(ShadowDialog.getLatestDialog(), R.id.btnClearId, R.id.btnNum9Id, R.id.btnAddId, R.id.btnNum0Id,
				R.id.btnBackId, R.id.btnEqualId);
		assertEquals("9", ((TextView) food.findViewById(R.id.tv_budgetamount)).getText().toString());

		a.onBackPressed();
		// changeFlag 1 tells the caller that budgets changed.
		assertEquals(1, Shadows.shadowOf(a).getResultIntent().getIntExtra("changeFlag", 0));
	}

	@Test
	public void weeklyTargetForAnIncomeCategoryIsSavedAndShownAgain() {
		BudgetActivity a = open();
		View others = row(a, 2, "Others");
		repeat(others, VM.BUDGETWEEKLY);
		assertEquals("Weekly", ((TextView) others.findViewById(R.id.tv_budgettype)).getText().toString());
		others.findViewById(R.id.tv_budgetamount).performClick();
		type(ShadowDialog.getLatestDialog(), R.id.btnNum4Id, R.id.btnNum0Id, R.id.btnEqualId);

		sm.getBudgetListWithoutZero(VM.current_cy.name);
		// A weekly budget goes only to the weekly list.
		assertEquals(0, VM.budgetsmonth.size());
		assertEquals(1, VM.budgetsweek.size());
		assertEquals(VM.INCOME, VM.budgetsweek.get(0).inout);
		assertEquals(VM.CATEGORY_OTHERS, VM.budgetsweek.get(0).category);
		assertEquals("40", VM.budgetsweek.get(0).amount);

		// A second visit builds its rows from the saved budgets.
		View again = row(open(), 2, "Others");
		// The second visit rebuilds its rows from the saved budgets, with the same amount and
		// repeat.
		assertEquals("40", ((TextView) again.findViewById(R.id.tv_budgetamount)).getText().toString());
		assertEquals("Weekly", ((TextView) again.findViewById(R.id.tv_budgettype)).getText().toString());
	}

	@Test
	public void anAmountClearedToZeroRemovesTheBudget() {
		BudgetActivity a = open();
		View food = row(a, 0, "Food");
		food.findViewById(R.id.tv_budgetamount).performClick();
		type(ShadowDialog.getLatestDialog(), R.id.btnNum9Id, R.id.btnEqualId);
		food.findViewById(R.id.tv_budgetamount).performClick();
		// Clear then equals sets the amount to 0.
		type(ShadowDialog.getLatestDialog(), R.id.btnClearId, R.id.btnEqualId);

		sm.getBudgetList(VM.current_cy.name);
		// getBudgetList, which keeps zero amounts too, still returns nothing, so no zero row is
		// stored.
		assertEquals(0, VM.budgets.size());
	}

	@Test
	public void typeRowsCannotBeEditedWithoutASerial() {
		BudgetActivity a = open();
		String t0 = a.getString(VM.types[VM.OUTCOME][0]);
		View typeRow = row(a, 1, t0);
		typeRow.findViewById(R.id.tv_budgetamount).performClick();
		typeRow.findViewById(R.id.tv_budgettype).performClick();
		// No dialog has been shown in this test, so null proves that neither tap on a type row
		// opened one.
		assertNull(ShadowDialog.getLatestDialog());

		row(a, 0, "Food").findViewById(R.id.tv_budgetamount).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	/** A budget set in BudgetActivity reaches the budgets page; a record of last month does not count. */
	@Test
	public void budgetsPageShowsSpentAndRemainingOfThisPeriodOnly() {
		MainActivity ma = MainActivityTest.start();
		String today = VM.getCurrentDate();
		ma.sm.insertNewHistory(CoreTest.record(VM.OUTCOME, "-30", today));
		// The first day of this month, then one day back, gives the last day of last month.
		java.util.Calendar last = VM.getCalendar(today.substring(0, 8) + "01");
		last.add(java.util.Calendar.DATE, -1);
		ma.sm.insertNewHistory(CoreTest.record(VM.OUTCOME, "-50", VM.getDateString(last)));
		ma.tabs[3].performClick();
		ma.f3.getView().findViewById(R.id.tv_setbudget).performClick();
		Intent asked = Shadows.shadowOf(ma).getNextStartedActivityForResult().intent;
		BudgetActivity a = Robolectric.buildActivity(BudgetActivity.class, asked).setup().get();
		ShadowLooper.idleMainLooper();
		row(a, 0, "Food").findViewById(R.id.tv_budgetamount).performClick();
		// A monthly Food budget of 100.
		type(ShadowDialog.getLatestDialog(), R.id.btnNum1Id, R.id.btnNum0Id, R.id.btnNum0Id, R.id.btnEqualId);
		a.onBackPressed();
		Shadows.shadowOf(ma).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(a).getResultIntent());
		ShadowLooper.idleMainLooper();

		ListView month = ma.f3.lv_budgetmonth;
		// One budget row on the page, for Food.
		assertEquals(1, month.getAdapter().getCount());
		View r = month.getAdapter().getView(0, null, month);
		// Only today's 30 counts as spent; last month's 50 is left out.
		assertEquals(VM.formatMoneyDecimalPoint(30, VM.current_cy.point), ((TextView) r.findViewById(R.id.tv_cost)).getText().toString());
		// Remaining is 100 - 30 = 70.
		assertTrue(((TextView) r.findViewById(R.id.tv_budgetamount)).getText().toString()
				.startsWith(VM.formatMoneyDecimalPoint(70, VM.current_cy.point)));
	}
}
