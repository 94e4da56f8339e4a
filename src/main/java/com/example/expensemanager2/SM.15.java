package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds chart points from the history table for an account and its cards.
 */
public class SM extends SQLiteOpenHelper
{
	/**
	 * Table and column names that are spliced into every SQL string below.
	 */
	public static String table_history = "history";
	public static String inout = "incomeoutcome";
	public static String money = "money";
	public static String currency = "currency";
	public static String date = "date";
	public static String acount = "acount";
	public static String paydate = "paydate";
	public static String c = "c";
	public static String i = "i";
	public static String p = "p";
	
	/**
	 * The field initializer runs once per instance, after the SQLiteOpenHelper constructor. Every
	 * query in this class goes through this one handle.
	 */
	public SQLiteDatabase db = getWritableDatabase();
	
	/**
	 * Rebuilds a.points for account a and the cards attached to it. With initday and inityear both
	 * zero, periods are calendar months and years. Otherwise their boundaries come from
	 * VM.monthstartday[initday] and VM.yearstartmonth[inityear]. initsql is spliced into every
	 * WHERE clause and must be a complete boolean SQL expression. Points are added in this order:
	 * an optional yesterday point, then daily, monthly and yearly points (each newest first), then
	 * one final balance point.
	 */
	public void accountbuildBalanceRateChart(String initsql, int initday,
			int inityear, AccountsListElement a)
	{
		String datecolumn = date;
		// Every query below groups, filters and orders on the same column, so switching it here
		// switches all series.
		if(VM.computemode1 == VM.COMPUTEPAYDATE)
		{
			datecolumn = paydate;
		}
		String sql;
		
		// a.money must parse as a double; otherwise parseDouble throws before any point is built.
		double initamount = Double.parseDouble(a.money);
		
		if((initday == 0) && (inityear == 0))
		{
			String currentcy = sqliteEscape(a.currency);
			String account = sqliteEscape(a.name);
			String conditions = "("
					+ initsql
					+ " AND " + acount + "='" + account
					+ "' AND " + currency + "='" + currentcy + "')";
			String conditionscards = "";
			// A card is included only when it belongs to this account and uses the same currency.
			// Its rows match on the card's name but the account's currency. With no matching cards
			// the condition is just the account clause.
			for(int i = 0; i < a.cards.size(); i++)
			{
				Account card = a.cards.get(i);
				String an = sqliteEscape(card.name);
				if(card.account.equals(a.name) && card.currency.equals(a.currency))
				{
					conditionscards = conditionscards
							+ " OR (" + initsql
							+ " AND " + acount + "='" + an + "'"
							+ " AND " + currency + "='" + currentcy + "')";
				}
			}
			conditions = conditions + conditionscards;
			
			// Newest first: the cursors are read backwards so the running totals start from the
			// oldest row.
			String orderby = " ORDER BY " + datecolumn + " DESC";
			String groupby = " GROUP BY " + datecolumn;
		
			String today = VM.getCurrentDate();
		
			// The newest matching row decides which branch runs. With no row at all, only the two
			// plain balance points are built.
			sql = "SELECT  " + datecolumn + " FROM " + table_history
					+ " WHERE " + conditions + orderby + " LIMIT 1";
			Cursor c = db.rawQuery(sql, null);
			if (c.getCount() > 0)
			{
				c.moveToFirst();
			
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Calendar datelast = VM.getCalendar(c.getString(0));
				// When the duration from the newest row to today is positive, the reference day
				// becomes yesterday. The month and year series are then taken from yesterday's
				// date.
				if(VM.getDuration(todayC, datelast) > 0)
				{
					today = VM.getDateString(yesterdayC);
				}
			
				// BALANCE LINE CHART
				// balance each day in days in this month
				String themonth = today.substring(0, 7);
			
				String ccc = datecolumn
						+ " LIKE '" + themonth + "%'";
				String cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				String ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
			
				// Daily series: one summed row per distinct date in the reference month, newest
				// first.
				sql = "SELECT  " + datecolumn
							+ ", SUM(" +  money + ") FROM " + table_history
							+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cd = db.rawQuery(sql, null);
			
				// balance each month in months in this year
				String thisyear = today.substring(0, 4);
			
				String thisyearStart = thisyear + "-" + "01" + "-" + "01";
				String themonthStart = today.substring(0, 7) + "-" + "01";
			
				// Groups by year and month only, so each month contributes one summed row.
				groupby = " GROUP BY strftime('%Y-%m'," + datecolumn + ")";
				
				// Monthly series: rows from the first of January up to, but not including, the
				// first of the reference month, grouped by yyyy-MM.
				ccc = datecolumn
						+ ">= '" + thisyearStart + "' AND " + datecolumn + "<'" + themonthStart + "'";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;

				sql = "SELECT strftime('%Y-%m'," + datecolumn
							+ "), SUM(" +  money + ")  FROM "
							+ table_history
							+ " WHERE " + cccs + groupby+ orderby;
				
				Cursor cm = db.rawQuery(sql, null);
			
				// balance each year in years
			
				ccc = datecolumn
						+ " NOT LIKE '" + thisyear + "%' ";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;

				groupby = " GROUP BY strftime('%Y'," + datecolumn + ")";
				
				sql = "SELECT strftime('%Y'," + datecolumn
							+ "), SUM(" +  money + ")  FROM "
							+ table_history
							+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cy = db.rawQuery(sql, null);
			
				// FINISHED BALANCE
				String[] date_d = new String[cd.getCount()];
				String[] date_m = new String[cm.getCount()];
				String[] date_y = new String[cy.getCount()];
				double[] summoney_d = new double[cd.getCount()];
				double[] summoney_m = new double[cm.getCount()];
				double[] summoney_y = new double[cy.getCount()];
			
				// One running total feeds all three series in a fixed order: years first, then
				// months, then days, each walked from its oldest row (the cursors are sorted
				// newest first). Each stored value is therefore the balance at the end of that
				// period, including everything older. For example, with initamount 100, years of
				// -30 then +50, and a month of +10, the values are 70, 120, then 130. Index 0 of
				// each array holds the newest period.
				double tempsum = initamount;
				int i;
			
				// running balance, from the oldest year up to today
				i = cy.getCount() - 1;
				cy.moveToLast();
				while (!(cy.isBeforeFirst()))
				{
					date_y[i] = cy.getString(0);
					tempsum = tempsum + cy.getDouble(1);
					summoney_y[i] = tempsum;
					i = i-1;
					cy.moveToPrevious();
				}
			
				i = cm.getCount() - 1;
				cm.moveToLast();
				while (!(cm.isBeforeFirst()))
				{
					date_m[i] = cm.getString(0);
					tempsum = tempsum + cm.getDouble(1);
					summoney_m[i] = tempsum;
					i = i-1;
					cm.moveToPrevious();
				}
			
				i = cd.getCount() - 1;
				cd.moveToLast();
				while (!(cd.isBeforeFirst()))
				{
					date_d[i] = cd.getString(0);
					tempsum = tempsum + cd.getDouble(1);
					summoney_d[i] = tempsum;
					i = i-1;
					cd.moveToPrevious();
				}
			
				// BALANCE RATE CHART
				
				a.points.clear();
				
				// Latest balance: the newest daily value, else the newest monthly one, else the
				// newest yearly one, else 0.
				double sumtoday = 0.0;
				if(summoney_d.length > 0)
				{
					sumtoday = summoney_d[0];
				}
				else
				{
					if(summoney_m.length > 0)
					{
						sumtoday = summoney_m[0];
					}
					else
					{
						if(summoney_y.length > 0)
						{
							sumtoday = summoney_y[0];
						}
					}
				}
				
				// No daily rows this month, so a single point for yesterday carries the latest
				// balance and month-to-date averages.
				if(cd.getCount() == 0)
				{
					// this is the first point
						Point p = new Point(sumtoday,
											yesterdayC.get(Calendar.YEAR),
											yesterdayC.get(Calendar.MONTH),
											yesterdayC.get(Calendar.DATE),
											VM.RATEDAY);
						// Here d1 and d2 carry their own quotes, so the conditions below add none.
						String d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						String d2 = VM.getDateString(yesterdayC);
						// The first eight characters keep yyyy-MM-, and "01" makes it the first of
						// that month.
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						double sum = getSUMofExpenseByCondition(cccs, currentcy);					
						// Month-to-date income divided by yesterday's day of month. For example,
						// 300 by the 15th gives 20 per day.
						p.avg_income = sum / (yesterdayC.get(Calendar.DATE));
					
						d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum = getSUMofExpenseByCondition(cccs, currentcy);
						p.avg_outcome = sum / (yesterdayC.get(Calendar.DATE));
						a.points.add(p);
				}
				
				for(i = 0; i < date_d.length; i++)
				{
					Calendar datei = VM.getCalendar(date_d[i]);
					double sum = summoney_d[i];
				
					// When the newest daily row is older than yesterday, an extra point for
					// yesterday repeats that balance, so the series reaches yesterday.
					if((i == 0) && (VM.getDuration(yesterdayC, datei) > 0))
					{
						Point p2 = new Point(sum, 
										yesterdayC.get(Calendar.YEAR),
										yesterdayC.get(Calendar.MONTH),
										yesterdayC.get(Calendar.DATE),
										VM.RATEDAY);
						String d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						String d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
								
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
					
						double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_income = sum2 / (yesterdayC.get(Calendar.DATE));
						
						d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
								
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_outcome = sum2 / (yesterdayC.get(Calendar.DATE));
						a.points.add(p2);
					}
					
					// Each daily point averages that month's income and outcome up to its own
					// date, over its own day of month.
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE),
									VM.RATEDAY);
				
					String d1 = "'" + VM.getDateString(datei) + "'";
					
					String d2 = VM.getDateString(datei);
					d2 = d2.substring(0, 8) + "01";
					d2 = "'" + d2 + "'";
							
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= " + d2
							+ " AND " + datecolumn + "<=" + d1;
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_income = sum2 / (datei.get(Calendar.DATE));
					
					d1 = "'" + VM.getDateString(datei) + "'";
					
					d2 = VM.getDateString(datei);
					d2 = d2.substring(0, 8) + "01";
					d2 = "'" + d2 + "'";
							
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= " + d2
							+ " AND " + datecolumn + "<=" + d1;
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (datei.get(Calendar.DATE));
					a.points.add(p);
				}
				
				for(i = 0; i < date_m.length; i++)
				{
					// Month keys are yyyy-MM, so "-01" makes a parseable first day.
					Calendar datei = VM.getCalendar(date_m[i] + "-01");
					double sum = summoney_m[i];
					
					Point p = new Point(sum,
								datei.get(Calendar.YEAR),
								datei.get(Calendar.MONTH),
								datei.get(Calendar.DATE),
								VM.RATEMONTH);
					
					ccc = inout
							+ " =" + VM.INCOME
							+ " and " + datecolumn + " like " + "'" + date_m[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
						
					double sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					// Divides by the actual length of that month, 28 to 31 days.
					p.avg_income = sum2 / (datei.getActualMaximum(Calendar.DATE));
						
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " and " + datecolumn + " like " + "'" + date_m[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
							
					sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					p.avg_outcome = sum2 / (datei.getActualMaximum(Calendar.DATE));
					a.points.add(p);
				}
			
				for(i = 0; i < date_y.length; i++)
				{
					// Year keys are yyyy, so "-01-01" makes a parseable first day.
					Calendar datei = VM.getCalendar(date_y[i] + "-01-01");
					double sum = summoney_y[i];
					
					Point p = new Point(sum,
								datei.get(Calendar.YEAR),
								datei.get(Calendar.MONTH),
								datei.get(Calendar.DATE),
								VM.RATEYEAR);
							
					ccc = inout
							+ " =" + VM.INCOME
							+ " and " + datecolumn + " like " + "'" + date_y[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
						
					double sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					// Divides by the days in that year, 365 or 366.
					p.avg_income = sum2 / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
						
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " and " + datecolumn + " like " + "'" + date_y[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
							
					sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					p.avg_outcome = sum2 / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
					a.points.add(p);
				}
				
				// balance point
				double sum = initamount;
				if (sum == 0)
				{
					if (summoney_y.length > 0)
					{
						sum = summoney_y[summoney_y.length - 1];
					}
					else
					{
						if (summoney_m.length > 0)
						{
							sum = summoney_m[summoney_m.length - 1];
						}
						else
						{
							if (summoney_d.length > 0)
							{
								sum = summoney_d[summoney_d.length - 1];
							}
						}
					}
				}
				// Zero year, month, day and type mark the closing balance point, which is always
				// added last.
				Point p = new Point(sum, 0, 0, 0, 0);
				a.points.add(p);
				
				// The three series cursors are closed only after every point has been built from
				// them.
				cd.close();
				cm.close();
				cy.close();
			
			}
			else
			{
				// balance rate
				a.points.clear();
				VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Point p = new Point(Double.parseDouble(a.money),
									yesterdayC.get(Calendar.YEAR),
									yesterdayC.get(Calendar.MONTH),
									yesterdayC.get(Calendar.DATE),
									VM.RATEDAY);
				a.points.add(p);
				
				Point p1 = new Point(Double.parseDouble(a.money),
									0, 0, 0, 0);
				a.points.add(p1);
			}
			c.close();
		}
		else
		{
			// balance rate
			double tempsum = initamount;
			String currentcy = sqliteEscape(a.currency);
			String account = sqliteEscape(a.name);
			String conditions = "("
					+ initsql
					+ " AND " + acount + "='" + account
					+ "' AND " + currency + "='" + currentcy + "')";
			String conditionscards = "";
			int i;
			for(i = 0; i < a.cards.size(); i++)
			{
				Account card = a.cards.get(i);
				String an = sqliteEscape(card.name);
				if(card.account.equals(a.name) && card.currency.equals(a.currency))
				{
					conditionscards = conditionscards
							+ " OR (" + initsql
							+ " AND " + acount + "='" + an + "'"
							+ " AND " + currency + "='" + currentcy + "')";
				}
			}
			conditions = conditions + conditionscards;
				
			String orderby = " ORDER BY " + datecolumn + " DESC";
			String groupby = " GROUP BY " + datecolumn;
			
			String today = VM.getCurrentDate();
			
			sql = "SELECT  " + datecolumn + " FROM " + table_history
							+ " WHERE " + conditions + orderby + " LIMIT 1";
				
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount()>0)
			{
				c.moveToFirst();
				
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Calendar datelast = VM.getCalendar(c.getString(0));
				VM.getDateString(datelast);
				
				if(VM.getDuration(todayC, datelast) > 0)
				{
					today = VM.getDateString(yesterdayC);
				}
			
				String month = today.substring(5, 7);
			
				// Boundaries for the custom periods: rows on or after last_day_month form the
				// daily series, and rows before last_day_year form the yearly series.
				String last_day_month = getTheMonthStart(today, month, VM.monthstartday[initday]);
				String last_day_year = getTheYearStart(today, VM.yearstartmonth[inityear], VM.monthstartday[initday]);
			
				// BALANCE LINE CHART
				// balance each day in this month
				
				String ccc = datecolumn + " >= '" + last_day_month + "'";
				String cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				String ccccard = "";
				for(i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
				sql = "SELECT  " + datecolumn
								+ ", SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cd = db.rawQuery(sql, null);
				String[] date_d = new String[cd.getCount()];
				double[] summoney_d = new double[cd.getCount()];
				// i is set here but only used by the daily loop further down. The loops in between
				// use j and index, so i must stay untouched until then.
				i = cd.getCount() - 1;
			
				// balance each month in months in this year
			
				List<String> dms = new ArrayList<String>();
				Calendar lastdatec = VM.getCalendar(last_day_month);
				Calendar firstdatec = VM.getCalendar(last_day_year);
				String lastdate_pre;
				// Walks back one month at a time from last_day_month. Each pass checks the window
				// [one month earlier, current end) and records the window end when it holds rows.
				// The loop runs at least once and stops once the duration from the stepped date to
				// firstdatec is no longer positive. dms ends up newest first.
				do
				{
					Calendar x = (Calendar) lastdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(lastdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT count(*) FROM " + table_history
									+ " WHERE " + cccs;
					Cursor cm = db.rawQuery(sql, null);
					cm.moveToFirst();
					if(cm.getInt(0) != 0)
					{
						dms.add(VM.getDateString(lastdatec));
					}
					lastdatec = (Calendar) x.clone();
					if (!(VM.getDuration(lastdatec, firstdatec) > 0))
					{
						break;
					}
					
				}while(true);
			
				// Sized from the recorded windows. The values are filled in by the running-total
				// loops below.
				String[] date_m = new String[dms.size()];
				double[] summoney_m = new double[dms.size()];
			
				// balance each year in years
			
				ccc = datecolumn
						+ "<'" + last_day_year + "'";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int j = 0; j < a.cards.size(); j++)
				{
					Account card = a.cards.get(j);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
				// An aggregate without GROUP BY always returns one row. When no row predates
				// last_day_year, MIN yields NULL and theolderyear ends up null, which selects the
				// empty yearly arrays below.
				sql = "SELECT MIN(" + datecolumn + ")"
							+ "  FROM " + table_history
							+ " WHERE " + cccs;
				
				c = db.rawQuery(sql, null);
				
				String theolderyear = null;
				
				if(c.getCount() != 0)
				{
					c.moveToFirst();
					theolderyear = c.getString(0);
				}
				List<String> dys = new ArrayList<String>();
				String date_y[] = null;
				double summoney_y[] = null;
				if(theolderyear != null)
				{
					// Builds the period start in the oldest row's year from the configured start
					// month and day. When the oldest row falls before that start, the start moves
					// back one year so the row lands inside the first window. It is compared as
					// text with stored dates, so it must keep the yyyy-MM-dd layout.
					String temp = theolderyear.substring(0, 4) + "-" + VM.yearstartmonth[inityear] + "-" + VM.monthstartday[initday];
					if((VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(temp))) < 0)
					{
						Calendar x = VM.getCalendar(temp);
						x.add(Calendar.YEAR, -1);
						temp = VM.getDateString(x);
						theolderyear = temp.substring(0, 4) + "-" + VM.yearstartmonth[inityear] + "-" + VM.monthstartday[initday];
					}
					
					lastdatec = VM.getCalendar(last_day_year);
					firstdatec = VM.getCalendar(theolderyear);
					// Same walk as the monthly one, in one-year windows, starting at last_day_year
					// and stopping at the adjusted oldest start. dys holds the window ends, newest
					// first.
					do
					{
						Calendar x = (Calendar) lastdatec.clone();
						x.add(Calendar.YEAR, -1);
						
						lastdate_pre = VM.getDateString(x);
						ccc = datecolumn
								+ ">='" + lastdate_pre
								+ "' AND " + datecolumn + "<'" + VM.getDateString(lastdatec) + "' ";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sql = "SELECT count(*) FROM " + table_history
									+ " WHERE " + cccs;
						
						Cursor cy = db.rawQuery(sql, null);
						cy.moveToFirst();
						if(cy.getInt(0) != 0)
						{
							dys.add(VM.getDateString(lastdatec));
						}
						lastdatec = (Calendar) x.clone();
						if (!(VM.getDuration(lastdatec, firstdatec) > 0))
						{
							break;
						}
						
					}while(true);
					date_y = new String[dys.size()];
					summoney_y = new double[dys.size()];
				}
				else
				{
					date_y = new String[0];
					summoney_y = new double[0];
				}
				
				// running balance, from the oldest year up to today
				for(int index = dys.size() - 1; index >= 0; index = index - 1)
				{
					Calendar tempdatec = VM.getCalendar(dys.get(index));
					Calendar x = (Calendar) tempdatec.clone();
					x.add(Calendar.YEAR, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(tempdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs;
					Cursor cy = db.rawQuery(sql, null);
					cy.moveToFirst();
					date_y[index] = dys.get(index);
					tempsum = tempsum + cy.getDouble(0);
					summoney_y[index] = tempsum;
					cy.close();
				}
				
				for(int index = dms.size() - 1; index >= 0; index = index - 1)
				{
					Calendar tempdatec = VM.getCalendar(dms.get(index));
					Calendar x = (Calendar) tempdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(tempdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs;
						
					Cursor cm = db.rawQuery(sql, null);
					
					cm.moveToFirst();
					
					date_m[index] = dms.get(index);
					tempsum = tempsum + cm.getDouble(0);
					summoney_m[index] = tempsum;
					
					cm.close();
				}
				
				// Days are added last, on top of the yearly and monthly totals, filling date_d
				// from the highest index down.
				cd.moveToLast();
				while (!(cd.isBeforeFirst()))
				{
					date_d[i] = cd.getString(0);
					tempsum = tempsum + cd.getDouble(1);
					summoney_d[i] = tempsum;
					i = i-1;
					cd.moveToPrevious();
				}
				
				// BALANCE RATE CHART
				a.points.clear();
				
				double sumtoday = 0.0;
				if(summoney_d.length > 0)
				{
					sumtoday = summoney_d[0];
				}
				else
				{
					if(summoney_m.length > 0)
					{
						sumtoday = summoney_m[0];
					}
					else
					{
						if(summoney_y.length > 0)
						{
							sumtoday = summoney_y[0];
						}
					}
				}
				
				// No daily rows in the custom month, so a yesterday point is built from the latest
				// balance.
				if(cd.getCount() == 0)
				{
					Point p = new Point(sumtoday,
										yesterdayC.get(Calendar.YEAR),
										yesterdayC.get(Calendar.MONTH),
										yesterdayC.get(Calendar.DATE),
										VM.RATEDAY);
						
					String d1 = VM.getDateString(yesterdayC);
					// The current period starts on the configured day of yesterday's month. If
					// yesterday comes before that day, the start moves back one month, so the
					// range [d2, d1] always ends at yesterday.
					String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
						
					if ((VM.getDuration(yesterdayC, VM.getCalendar(d2))) < 0)
					{
						Calendar x = VM.getCalendar(d2);
						x.add(Calendar.MONTH, -1);
						d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
					}
					
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum = getSUMofExpenseByCondition(cccs, currentcy);
					
					// Averages over the days from d2 to yesterday, counting both ends. For
					// example, 330 over a start ten days before yesterday divides by 11.
					p.avg_income = sum / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
					a.points.add(p);
				}
				
				for(i = 0; i < date_d.length; i++)
				{
					Calendar datei = VM.getCalendar(date_d[i]);
					double sum = summoney_d[i];
				
					// An extra yesterday point is added when the newest daily row predates
					// yesterday, using the same period start rule as above.
					if((i == 0) && (VM.getDuration(yesterdayC, datei) > 0))
					{
						Point p2 = new Point(sum,
											yesterdayC.get(Calendar.YEAR),
											yesterdayC.get(Calendar.MONTH),
											yesterdayC.get(Calendar.DATE),
											VM.RATEDAY);
						
						String d1 = VM.getDateString(yesterdayC);
						String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
						
						if ((VM.getDuration(yesterdayC, VM.getCalendar(d2))) < 0)
						{
							Calendar x = VM.getCalendar(d2);
							x.add(Calendar.MONTH, -1);
							d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
						}
					
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= '" + d2
								+ "' AND " + datecolumn + "<='" + d1 + "'";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
							
						p2.avg_income = sum2 / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
				
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= '" + d2
								+ "' AND " + datecolumn + "<='" + d1 + "'";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_outcome = sum2 / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
						a.points.add(p2);
					}
					
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE),
									VM.RATEDAY);
					
					String d1 = VM.getDateString(datei);
					String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
					
					// Each daily point's period starts on the configured day of its own month, or
					// of the month before when the date precedes that day.
					if ((VM.getDuration(datei, VM.getCalendar(d2))) < 0)
					{
						Calendar x = VM.getCalendar(d2);
						x.add(Calendar.MONTH, -1);
						d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
					}
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_income = sum2 / (VM.getDuration(datei, VM.getCalendar(d2)) + 1);

					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getDuration(datei, VM.getCalendar(d2)) + 1);
					a.points.add(p);
				}

				for(i = 0; i < date_m.length; i++)
				{
					Calendar datei = VM.getCalendar(date_m[i]);
					double sum = summoney_m[i];
				
					// Window ends are exclusive bounds, so the day passed is one less than the
					// end's day of month.
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE) - 1,
									VM.RATEMONTH);
					
					String d1 = VM.getDateString(datei);
					Calendar x = (Calendar) datei.clone();
					x.add(Calendar.MONTH, -1);
					// The window is [d2, d1): one month before the recorded end, on the configured
					// start day.
					String d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					// Divides by the number of days in the month of d2.
					p.avg_income = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DATE));
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DATE));
					a.points.add(p);
				}
			
				for(i = 0; i < date_y.length; i++)
				{
					Calendar datei = VM.getCalendar(date_y[i]);
					double sum = summoney_y[i];
				
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE) - 1,
									VM.RATEYEAR);
					
					String d1 = VM.getDateString(datei);
					Calendar x = (Calendar) datei.clone();
					x.add(Calendar.YEAR, -1);
					// The window is [d2, d1): one year before the recorded end, on the configured
					// start day.
					String d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					// Divides by the number of days in the year of d2, 365 or 366.
					p.avg_income = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DAY_OF_YEAR));
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DAY_OF_YEAR));
					a.points.add(p);
				}
			
				// balance point
				double sum = initamount;
				
				// Same balance point rule as the calendar branch: initamount unless it is zero,
				// then the oldest cumulative value.
				if (sum == 0)
				{
					if (summoney_y.length > 0)
					{
						sum = summoney_y[summoney_y.length - 1];
					}
					else
					{
						if (summoney_m.length > 0)
						{
							sum = summoney_m[summoney_m.length - 1];
						}
						else
						{
							if (summoney_d.length > 0)
							{
								sum = summoney_d[summoney_d.length - 1];
							}
						}
					}
				}
				Point p = new Point(sum, 0, 0, 0, 0);
				a.points.add(p);
				cd.close();
			}
			else
			{
				// balance rate
				a.points.clear();
				VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Point p = new Point(Double.parseDouble(a.money),
									yesterdayC.get(Calendar.YEAR),
									yesterdayC.get(Calendar.MONTH),
									yesterdayC.get(Calendar.DATE),
									VM.RATEDAY);
				a.points.add(p);
				
				Point p1 = new Point(Double.parseDouble(a.money),
									0, 0, 0, 0);
				a.points.add(p1);
			}
			c.close();
		}
	}
}
