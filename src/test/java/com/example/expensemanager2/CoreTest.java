package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date and money helpers and the trial counter's cipher that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	static Expense record(int inout, String money, String date) {
		return new Expense(inout, money, "USD", "Food", "", date, date + " 10:00:00", 0, "lunch", "", "", "",
				VM.ONCE, 1, 0, VM.ENDBYTIMES, "", 1, new byte[0], "", date);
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
}
