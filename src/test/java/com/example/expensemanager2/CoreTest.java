package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The database, the date and money helpers and the trial counter's cipher that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	SM sm;

	@Before
	public void open() {
		sm = new SM(RuntimeEnvironment.getApplication(), SM.db_name, null, 1);
	}

	@After
	public void close() {
		sm.close();
	}

	static Expense record(int inout, String money, String date) {
		return new Expense(inout, money, "USD", "Food", "", date, date + " 10:00:00", 0, "lunch", "", "", "",
				VM.ONCE, 1, 0, VM.ENDBYTIMES, "", 1, new byte[0], "", date);
	}

	@Test
	public void databaseIsCreatedWithItsTables() {
		List<String> names = new ArrayList<String>();
		Cursor c = sm.db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		for (String t : new String[] { "history", "table_account", "currency", "category", "goal", "table_budget",
				"table_counter", "table_s" })
			assertTrue(t, names.contains(t));
	}

	@Test
	public void historyRowIsReadBackByTheHistoryAndBalanceQueries() {
		String today = VM.getCurrentDate();
		sm.insertNewHistory(record(VM.OUTCOME, "-12.5", today));
		sm.insertNewHistory(record(VM.INCOME, "100", today));
		Expense future = record(VM.OUTCOME, "-40", VM.getDateString(plusDays(today, 3)));
		sm.insertNewHistory(future);

		assertEquals(87.5, sm.getSUMofExpenseWithAccountToToday("USD", VM.computemode1), 0.001);

		sm.BuildMonthList("USD", "", "", 0);
		assertEquals(today.substring(0, 4), VM.monthlist.get(0).year);
		assertEquals(today.substring(5, 7), VM.monthlist.get(0).month);
		VM.monthlistf2 = VM.monthlist;
		sm.BuildMonthElement("USD", 0, VM.datetocondition[VM.datetoindex], 0);
		List<Expense> rows = VM.elementlist.get(0);
		assertTrue(rows.size() >= 2);
		boolean sawLunch = false;
		for (Expense e : rows)
			sawLunch |= e.money.equals("-12.5") && e.memo.equals("lunch");
		assertTrue(sawLunch);
	}

	static java.util.Calendar plusDays(String date, int days) {
		java.util.Calendar c = VM.getCalendar(date);
		c.add(java.util.Calendar.DATE, days);
		return c;
	}

	@Test
	public void dateAndMoneyHelpers() {
		assertEquals("2014-03-01", VM.getDateString(VM.getCalendar("2014-03-01")));
		assertEquals(1.0, VM.getDuration(VM.getCalendar("2014-03-01"), VM.getCalendar("2014-02-28")), 0);
		assertEquals(-1.0, VM.getDuration(VM.getCalendar("2014-02-28"), VM.getCalendar("2014-03-01")), 0);
		// the export strips the grouping and parses the number back
		assertEquals("-1,234.57", VM.formatMoneyDecimalPoint(-1234.567, 2));
		assertEquals(-1234.57, Double.parseDouble(VM.formatMoneyDecimalPoint(-1234.567, 2).replace(",", "")), 0);
		assertEquals("5", VM.formatMoneyDecimalPoint(5, 0));
	}

	@Test
	public void trialCounterCipher() throws Exception {
		String stored = DES.encode("changeme", "11");
		assertFalse(stored.equals("11"));
		assertEquals("11", DES.decodeValue("changeme", stored));
		// the plain default the callers pass before anything is stored
		assertEquals(VM.COUNTLIMIT + "", DES.decodeValue("changeme", VM.COUNTLIMIT + ""));
	}

	@Test
	public void noStoredSerialMeansUnregistered() {
		assertFalse(VM.checkserialsed(RuntimeEnvironment.getApplication(), sm));
		assertFalse(VM.checkserialsed(RuntimeEnvironment.getApplication(), null));
	}
}
