/*
 * Robolectric tests that seed the statistics and pie-chart pages with three records dated today
 * and check the rows, sums and percentages shown. records() starts MainActivity, adds a Food
 * outcome category, stores an expense of 30, an expense of 10 under the others category with type
 * 1, and an income of 200, then refreshes the pages. Each test builds on records() and then taps a
 * tab. child() lays out an expandable list's rows and returns the first row whose name begins with
 * the given text, failing the test when none does.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The statistics page and the pie charts, on records made today. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	static MainActivity records() {
		MainActivity ma = MainActivityTest.start();
		ma.sm.insertNewCategory(new Category("Food", VM.OUTCOME, "", "0", 2));
		String today = VM.getCurrentDate();
		Expense food = CoreTest.record(VM.OUTCOME, "-30", today);
		ma.sm.insertNewHistory(food);
		Expense other = CoreTest.record(VM.OUTCOME, "-10", today);
		other.category = VM.CATEGORY_OTHERS;
		other.type = 1;
		ma.sm.insertNewHistory(other);
		Expense pay = CoreTest.record(VM.INCOME, "200", today);
		pay.category = VM.CATEGORY_OTHERS;
		ma.sm.insertNewHistory(pay);
		ma.refreshAll();
		return ma;
	}

	static View child(ExpandableListView elv, String name) {
		// Robolectric does not lay out list rows by itself; populateItems creates them so
		// getChildCount and getChildAt can see them.
		shadowOf(elv).populateItems();
		for (int i = 0; i < elv.getChildCount(); i++) {
			TextView tv = (TextView) elv.getChildAt(i).findViewById(R.id.tv_name);
			// Matching by prefix lets callers pass a name together with its count, such as
			// Food(1).
			if (tv != null && tv.getText().toString().startsWith(name))
				return elv.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void statisticsByCategoryTypeAndGoalWithPercentages() {
		MainActivity ma = records();
		ma.tabs[4].performClick();
		// There are three groups, and the first is titled with the category string.
		assertEquals(3, VM.staticgroup.size());
		assertEquals(ma.getString(R.string.category), VM.staticgroup.get(0));
		// The sums keep their sign: income is 200, and outcome is -30 + -10 = -40.
		assertEquals(200, VM.si.sum_in, 0.001);
		assertEquals(-40, VM.si.sum_out, 0.001);
		View food = child(ma.f4.elv_static, "Food(1)");
		// 15.00% is the 30 measured against the income of 200, not against the 40 spent.
		assertEquals("15.00%", ((TextView) food.findViewById(R.id.tv_percent)).getText().toString());
		assertEquals(VM.formatMoneyDecimalPoint(-30, VM.current_cy.point),
				((TextView) food.findViewById(R.id.tv_money)).getText().toString());
		// The expense given type 1 is listed under that outcome type's name.
		child(ma.f4.elv_static, ma.getString(VM.types[VM.OUTCOME][1]) + "(1)");
		// the year instead of the month
		ma.f4.tv_staticdate.performClick();
		// One tap on the date switches the period from this month to this year, and today's Food
		// record still falls in it.
		assertEquals(ma.getString(R.string.thisyear), ma.f4.tv_staticdate.getText().toString());
		child(ma.f4.elv_static, "Food(1)");
	}

	@Test
	public void theStatisticsShowTheirPeriodsDatesOnlyWhenTheSettingIsOn() {
		MainActivity ma = records();
		ma.tabs[4].performClick();
		String today = VM.DateFormatV2(ma, java.util.Calendar.getInstance(), true);
		// The day part of the current date is replaced with 01 to get the first of the month. The
		// expected text is the month, a newline, then first ~ today.
		String first = VM.DateFormatV2(ma, VM.getCalendar(VM.getCurrentDate().substring(0, 8) + "01"), true);
		assertEquals(VM.getCurrentDate().substring(0, 7) + "\n" + first + " ~ " + today, ma.f4.tv_period.getText().toString());
		OthersActivity others = MainActivityTest.open(ma, MainActivity.M_OTHERS, OthersActivity.class);
		((android.widget.CheckBox) others.findViewById(R.id.cb_statistic_showdate)).setChecked(false);
		// Coming back from the settings screen must update tv_period, which is then empty.
		MainActivityTest.back(ma, others);
		assertEquals("", ma.f4.tv_period.getText().toString());
	}

	@Test
	public void aChartOpensOnTapUntilTheTrialIsUsedUpThenTheLockShows() {
		MainActivity ma = records();
		ma.tabs[4].performClick();
		View food = child(ma.f4.elv_static, "Food(1)");
		food.findViewById(R.id.rl_static).performClick();
		// Runs the work posted to the main looper so the chart's views are updated before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, food.findViewById(R.id.rl_chart).getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.rl_lock).getVisibility());
		// The first opening stores a count under S_COUNT in the settings.
		assertTrue(ma.settings.getString(VM.S_COUNT, "").length() > 0);

		food.findViewById(R.id.rl_static).performClick();
		food.findViewById(R.id.rl_static).performClick();
		ShadowLooper.idleMainLooper();
		// After three taps in all, the lock covers the chart and the counter is one past
		// COUNTLIMIT.
		assertEquals(View.VISIBLE, food.findViewById(R.id.rl_lock).getVisibility());
		assertEquals(VM.COUNTLIMIT + 1, VM.count);
	}

	/** With a custom year start, a currency without records lists no years, not the last currency's. */
	@Test
	public void aCurrencyWithoutRecordsListsNoYears() {
		MainActivity ma = records();
		VM.ui_general_year_start = 4;
		// Filling year_yms for the current currency first makes the EUR call prove that the list
		// is rebuilt, not kept.
		ma.sm.computeYM(VM.current_cy.name, 0, VM.STATICDATE_YEAR);
		assertEquals(1, VM.year_yms.size());
		ma.sm.computeYM("EUR", 0, VM.STATICDATE_YEAR);
		assertEquals(0, VM.year_yms.size());
	}

	@Test
	public void pieChartsListIncomeAndExpenseByCategory() {
		MainActivity ma = records();
		ma.tabs[5].performClick();
		ShadowLooper.idleMainLooper();
		ListView in = ma.f5.lv_piein, out = ma.f5.lv_pieout;
		// Income has one row, the others income of 200. Outcome has two rows, Food and the others
		// expense.
		assertEquals(1, in.getAdapter().getCount());
		assertEquals(2, out.getAdapter().getCount());
		shadowOf(out).populateItems();
		TextView first = (TextView) out.getChildAt(0).findViewById(R.id.tv_name);
		assertEquals("Food(1)", first.getText().toString());
		// In the pie, the share is of the outcome total: 30 / 40 = 75.00%, with Food listed first.
		assertEquals("75.00%", ((TextView) out.getChildAt(0).findViewById(R.id.tv_percent)).getText().toString());
	}
}
