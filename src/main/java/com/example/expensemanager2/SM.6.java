package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class SM extends SQLiteOpenHelper {
	public static String table_history = "history";
	public static String inout = "incomeoutcome";
	public static String currency = "currency";
	public static String date = "date";
	public static String paydate = "paydate";
	public static String c = "c";
	/**
	 * The database is opened for writing as soon as an instance is constructed.
	 */
	public SQLiteDatabase db = getWritableDatabase();

	/** builds the list of months with their counts and sums for the given currency */
	public void BuildMonthList(String cy, String d, String d1, int startdate) {
		cy = sqliteEscape(cy);
		String condition = " Where " + currency + " ='" + cy + "' ";
		if (!d.equals("")) {
			condition += " AND " + d;
		}
		String conditionpay = " Where " + currency + " ='" + cy + "' ";
		if (!d1.equals("")) {
			conditionpay += " AND " + d1;
		}
		VM.monthlist.clear();
		VM.elementlist.clear();
		String maxdateondb = VM.getCurrentDate();
		Cursor cdate = db.rawQuery("select Max(" + date + ") FROM "
				+ table_history, null);
		if (cdate.getCount() != 0) {
			cdate.moveToFirst();
			maxdateondb = cdate.getString(0);
		}
		cdate.close();
		if (startdate == 0) {
			// normal case
			String sql = "SELECT DISTINCT strftime('%Y'," + date
					+ ") as y, strftime('%m'," + date + ") as m FROM "
					+ table_history + condition + " AND " + date + "<='"
					+ maxdateondb + "' ";
			// UNION drops duplicates, so a month found through both date and paydate appears once.
			// Since strftime gives zero-padded text, the descending order puts the newest month at
			// index 0.
			sql += " UNION ";
			sql += "SELECT DISTINCT strftime('%Y'," + paydate
					+ ") as y, strftime('%m'," + paydate + ") as m FROM "
					+ table_history + conditionpay + " AND " + date + "<='"
					+ maxdateondb + "' ";
			sql += " ORDER BY y DESC,m DESC";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				MonthElement mm = new MonthElement();
				mm.year = cursor.getString(0);
				mm.month = cursor.getString(1);
				VM.monthlist.add(mm);
				// elementlist is kept parallel to monthlist, with one empty list per month at the
				// same index.
				VM.elementlist.add(new ArrayList<HistoryElement>());
				cursor.moveToNext();
			}
			cursor.close();
			String taday = VM.getCurrentDate();
			String cds = "";
			if (!VM.historycd.equals("")) {
				cds = " AND " + VM.historycd;
			}
			String datecolumn = date;

			if (VM.computemode1 == VM.COMPUTEPAYDATE) {
				datecolumn = paydate;
			}
			for (int x = 0; x < VM.monthlist.size(); x++) {
				MonthElement me = VM.monthlist.get(x);
				// LIKE 'YYYY-MM%' matches every date string that starts with that year and month.
				me.has = this.getCountofHistoryByConditinon(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "'" + cds,
						VM.current_cy.name);
				me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + ">'" + taday + "'" + cds,
						VM.current_cy.name);
				// For the newest month, the future count runs from its first day with no upper
				// bound and no check against today.
				if (x == 0) {
					me.hasfuture = this.getCountofHistoryByConditinon(
							datecolumn + ">= '" + me.year + "-" + me.month
									+ "-01' " + cds, VM.current_cy.name);
				}
				me.money = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "'" + cds,
						VM.current_cy.name)
						+ "";
				// With no limit against today, this sum covers the whole month, future-dated rows
				// included.
				me.moneyfuture = getSUMofExpenseByCondition(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' "
						+ cds, VM.current_cy.name)
						+ "";
				if (x == 0) {
					me.moneyfuture = getSUMofExpenseByCondition(datecolumn
							+ " >= " + "'" + me.year + "-" + me.month + "-01' "
							+ cds, VM.current_cy.name)
							+ "";
				}
				me.transfer = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.TRANSFER + "' " + cds,
						VM.current_cy.name);

				me.income = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.INCOME + "' " + cds, VM.current_cy.name);

				me.goal = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.GOALCOME + "' " + cds, VM.current_cy.name);

				me.expense = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.OUTCOME + "' " + cds, VM.current_cy.name);
			}
			// The extra "0000" entry holds the accounts' initial money. It is added after the
			// loop, so it gets no counts or sums. It is added only when the total is nonzero.
			double sumaccount = getSUMinitmoneyofAccount(cy);
			if (sumaccount != 0) {
				// insert one more element
				MonthElement mm = new MonthElement();
				mm.money = sumaccount + "";
				mm.year = "0000";
				VM.monthlist.add(mm);
				VM.elementlist.add(new ArrayList<HistoryElement>());
			}
			// This return keeps the custom start-day path from running after the calendar-month
			// path.
			return;
		}
		// custom month start day
		Calendar today = Calendar.getInstance();
		today.get(Calendar.DAY_OF_MONTH);
		String maxdate;
		Cursor cursor = db.rawQuery("SELECT MAX(" + SM.date
				+ ") FROM " + SM.table_history + condition,
				null);
		cursor.moveToFirst();
		maxdate = cursor.getString(0);// max date in current history of
										// currency
		cursor.close();
		cursor = db.rawQuery(
				"SELECT MIN(" + SM.date + ") "
									+ " FROM " + SM.table_history
									+ condition + " ", null);
		cursor.moveToFirst();
		String mindate = cursor.getString(0);
		// MAX and MIN return null when the currency has no rows, so substring needs at least one
		// history row for cy. startdate - 1 and startdate both index VM.monthstartday, so
		// startdate must be at least 1 and less than its length.
		String lastdate = maxdate.substring(0, 7) + "-"
				+ VM.monthstartday[startdate - 1];
		String firstdate = mindate.substring(0, 7) + "-"
				+ VM.monthstartday[startdate];
		cursor.close();
		// check  maxdate is in this current period or not
		if (VM.getDuration(VM.getCalendar(maxdate),
				VM.getCalendar(lastdate)) > 0) {
			// add one more month
			Calendar x = VM.getCalendar(lastdate);
			x.add(Calendar.MONTH, 1);
			lastdate = VM.getDateString(x);
			// The day is appended again from VM.monthstartday, for the same reason as for
			// datestart.
			lastdate = lastdate.substring(0, 7) + "-"
					+ VM.monthstartday[startdate - 1];
		}
		// from min date
		if (VM.getDuration(VM.getCalendar(mindate),
				VM.getCalendar(firstdate)) < 0) {
			// go back one month
			Calendar x = VM.getCalendar(firstdate);
			x.add(Calendar.MONTH, -1);
			firstdate = VM.getDateString(x);
			firstdate = firstdate.substring(0, 7) + "-"
					+ VM.monthstartday[startdate];
		}
		Calendar lastdatec = VM.getCalendar(lastdate);
		Calendar firstdatec = VM.getCalendar(firstdate);
		// This walks backward one month per pass from lastdate, checking a window from one month
		// before lastdatec to lastdatec, inclusive at both ends, on either date or paydate. A
		// period is listed only when it has rows, and it is labelled by the year and month of its
		// end date.
		do {
			Calendar x = (Calendar) lastdatec.clone();
			x.add(Calendar.MONTH, -1);
			String lastdate_pre = VM.getDateString(x);
			String cds = " Where (" + currency + " ='" + cy + "' AND ";
			cds += VM.datetocondition[VM.datetoindex] + " AND "
					+ date + ">='" + lastdate_pre + "' AND " + date + "<='"
					+ VM.getDateString(lastdatec) + "')";
			cds += "OR (" + currency + " ='" + cy + "' AND ";
			cds += VM.datetocondition_paydate[VM.datetoindex]
					+ " AND " + paydate + ">='" + lastdate_pre + "' AND "
					+ paydate + "<='" + VM.getDateString(lastdatec) + "')";
			String sql = "SELECT count(*) FROM " + table_history + cds;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			if (count != 0) {
				String temp = VM.getDateString(lastdatec);
				MonthElement mm = new MonthElement();
				mm.year = temp.substring(0, 4);
				mm.month = temp.substring(5, 7);
				VM.monthlist.add(mm);
				VM.elementlist.add(new ArrayList<HistoryElement>());
			}
			lastdatec = (Calendar) x.clone();

		} while (VM.getDuration(lastdatec, firstdatec) >= 0);
		String taday = VM.getCurrentDate();
		String cds = "";
		if (!VM.historycd.equals("")) {
			cds = " AND " + VM.historycd;
		}
		String datecolumn = date;

		if (VM.computemode1 == VM.COMPUTEPAYDATE) {
			datecolumn = paydate;
		}
		for (int x = 0; x < VM.monthlist.size(); x++) {
			MonthElement me = VM.monthlist.get(x);
			// Each period is half-open: from datestart (one month before the label) up to but not
			// including dateend, so a row on the boundary day counts in the later period only.
			String dateend = me.year + "-" + me.month + "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			Calendar temp = VM.getCalendar(dateend);
			temp.add(Calendar.MONTH, -1);
			// Only the year-month of the shifted calendar is kept and the start day is appended
			// again from VM.monthstartday, because Calendar clamps the day to the end of a shorter
			// month when it moves by a month.
			String datestart = VM.getDateString(temp).substring(0, 7)
					+ "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			me.has = this.getCountofHistoryByConditinon(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "'" + cds,
					VM.current_cy.name);
			me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
					+ ">='" + datestart + "'" + " AND " + datecolumn + "<'"
					+ dateend + "'" + " AND " + datecolumn + ">'" + taday + "'"
					+ cds, VM.current_cy.name);
			if (x == 0) {
				me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
						+ ">='" + datestart + "'" + " " + cds,
						VM.current_cy.name);
			}
			me.money = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "'" + cds,
					VM.current_cy.name)
					+ "";
			me.moneyfuture = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "' " + cds, VM.current_cy.name)
					+ "";
			if (x == 0) {
				me.moneyfuture = getSUMofExpenseByCondition(datecolumn + ">='"
						+ datestart + "' " + cds, VM.current_cy.name)
						+ "";
			}
			me.transfer = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.TRANSFER + "' " + cds,
					VM.current_cy.name);
			me.income = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.INCOME + "' " + cds,
					VM.current_cy.name);
			me.goal = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.GOALCOME + "' " + cds,
					VM.current_cy.name);
			me.expense = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.OUTCOME + "' " + cds,
					VM.current_cy.name);
		}
		double sumaccount = getSUMinitmoneyofAccount(cy);
		if (sumaccount != 0) {
			// insert one more element
			MonthElement mm = new MonthElement();
			mm.money = sumaccount + "";
			mm.year = "0000";
			VM.monthlistf2.add(mm);
			VM.elementlist.add(new ArrayList<HistoryElement>());
		}
	}

}
