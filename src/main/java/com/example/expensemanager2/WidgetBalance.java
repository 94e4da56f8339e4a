/*
 * Home-screen widget that shows the net of income, expense and goal sums for today, the month to
 * date or the year to date. onUpdate builds each instance's views and wires two click broadcasts
 * back to this provider. onReceive opens quick input for "AddNew", moves to the next period for
 * "ChangeBalance", and recomputes every instance for VM.UPDATE_FORM_APP. init and next each open a
 * fresh SM, load the currency, run refreshBalance and close the database, so refreshBalance
 * depends on sm having been set first. Language, currency and period-start settings are written
 * into static VM fields that other code shares.
 */
package com.example.expensemanager2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.uieasier.cashflow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WidgetBalance extends AppWidgetProvider {

	/**
	 * Recreated on every init and next call, and its database is closed after each refresh.
	 */
	SM sm;
	VM vm;
	static SharedPreferences settings;
	/**
	 * Indexed by the period index: 0 today, 1 month, 2 year.
	 */
	int[] titles = new int[] { R.string.thistoday, R.string.thismonth,
			R.string.thisyear };

	int currentTitle = 0;
	/**
	 * Set by getCurrnecy, and left empty when no currencies exist. Only the month and year queries
	 * filter by it; the today queries use VM.current_cy.name instead.
	 */
	String currencyName = "";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			// 小部件ID
			int appWidgetId = appWidgetIds[i];

			// 获取自定义的布局视图
			RemoteViews myviews = new RemoteViews(context.getPackageName(),
					R.layout.widget_balance);

			// Both intents target this provider, so a click comes back to onReceive carrying its
			// action and the widget id extra.
			Intent textviewClick1 = new Intent(context, WidgetBalance.class);
			textviewClick1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			textviewClick1.setAction("AddNew");
			// requestCode:发送时用于标示该Intent
			PendingIntent p1 = PendingIntent.getBroadcast(context,
					appWidgetId, textviewClick1, PendingIntent.FLAG_UPDATE_CURRENT);
			// 再次在视图特定区域设置监听器ID
			myviews.setOnClickPendingIntent(R.id.iv_addnew, p1);

			Intent textviewClick2 = new Intent(context, WidgetBalance.class);
			textviewClick2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// The different action keeps p2 separate from p1 even though both use appWidgetId as
			// request code, because PendingIntent matching compares actions but not extras.
			textviewClick2.setAction("ChangeBalance");
			// requestCode:发送时用于标示该Intent
			PendingIntent p2 = PendingIntent.getBroadcast(context,
					appWidgetId, textviewClick2, PendingIntent.FLAG_UPDATE_CURRENT);
			// 再次在视图特定区域设置监听器ID
			myviews.setOnClickPendingIntent(R.id.rl_main, p2);

			// Fills the views with the balance for this widget's stored period before they are
			// pushed.
			init(context, myviews, appWidgetId);
			// 告知AppWidgetManager更新应用程序小部件
			appWidgetManager.updateAppWidget(appWidgetId, myviews);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Parses a yyyy-MM-dd string. If parsing fails, returns a calendar still set to the current
	 * time.
	 */
	public Calendar getCalendar(String date) {
		Calendar c1 = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			c1.setTime(sdf.parse(date));
			return c1;
		} catch (Exception e) {
			return c1;
		}

	}

	public void refreshBalance(Context context, RemoteViews myviews,
			int appWidgetId, int currentIndex) {
		settings = context.getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		VM.language = settings
				.getString(VM.S_LANGUAGE, VM.language);
		// "-1" means no language has been chosen yet. The device locale string replaces it and is
		// saved so later runs skip this step.
		if (VM.language.equals("-1")) {
			Locale current = context.getResources().getConfiguration().locale;
			VM.language = current.toString();
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(context);

		String datecolumn = SM.date;
		// Pay date is used only when that compute mode is set and the history table actually has
		// the column; otherwise entries are grouped by their plain date.
		if (VM.computemode1 == VM.COMPUTEPAYDATE) {
			if (sm.existsColumnInTable(SM.table_history,
					SM.paydate))
				datecolumn = SM.paydate;
		}

		VM.ui_general_month_start = settings
				.getInt(VM.S_UI_GENERAL_MONTHSTART, 1);
		VM.ui_general_year_start = settings
				.getInt(VM.S_UI_GENERAL_YEARSTART, 1);

		double income = 0, expense = 0, goal = 0;

		String today_s = VM.getCurrentDate();

		getCalendar(today_s);
		// With both starts at 1, the periods are calendar months and years, matched by LIKE on the
		// "yyyy-MM%" or "yyyy%" prefix of today's date and capped at today.
		if (VM.ui_general_month_start == 1
				&& VM.ui_general_year_start == 1) {
			String themonth = today_s.substring(0, 7);
			themonth = themonth + "%";
			String theyear = today_s.substring(0, 4);
			theyear = theyear + "%";
			switch (currentIndex) {
			case 0:
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				break;
			case 1:
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " like '" + themonth + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " like '" + themonth + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " like '" + themonth + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				break;
			case 2:
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " like '" + theyear + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " like '" + theyear + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " like '" + theyear + "' AND " + datecolumn
						+ " <= '" + today_s + "'", currencyName);
				break;
			}
		} else {
			// A custom month start uses today's year-month plus the configured day. If that day is
			// still ahead of today, the negative duration steps it back one month: with a start
			// day of 25 and today on the 10th, the range begins on the 25th of the previous month.
			// The setting is a 1-based index into monthstartday.
			String themonth = today_s.substring(0, 7) + "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			if (VM.getDuration(VM.getCalendar(today_s),
					VM.getCalendar(themonth)) < 0) {
				Calendar x = VM.getCalendar(themonth);
				x.add(Calendar.MONTH, -1);
				themonth = VM.getDateString(x).substring(0, 7) + "-"
						+ VM.monthstartday[VM.ui_general_month_start - 1];
			}
			// The year start is built the same way from the configured start month and day, and
			// moves back one year if it falls after today.
			String theyear = today_s.substring(0, 4) + "-"
					+ VM.yearstartmonth[VM.ui_general_year_start - 1]
					+ "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			if (VM.getDuration(VM.getCalendar(today_s),
					VM.getCalendar(theyear)) < 0) {
				Calendar x = VM.getCalendar(theyear);
				x.add(Calendar.YEAR, -1);
				theyear = VM.getDateString(x).substring(0, 4) + "-"
						+ VM.yearstartmonth[VM.ui_general_year_start - 1]
						+ "-"
						+ VM.monthstartday[VM.ui_general_month_start - 1];
			}

			switch (currentIndex) {
			case 0:
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " = '" + today_s + "'", VM.current_cy.name);
				break;
			case 1:
				// The >= and <= bounds work on the stored strings because yyyy-MM-dd text sorts in
				// date order.
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " >= '" + themonth + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " >= '" + themonth + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " >= '" + themonth + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				break;
			case 2:
				income = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.INCOME + " and " + datecolumn
						+ " >= '" + theyear + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				expense = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.OUTCOME + " and " + datecolumn
						+ " >= '" + theyear + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				goal = sm.getSUMofExpenseByCondition(SM.inout
						+ " =" + VM.GOALCOME + " and " + datecolumn
						+ " >= '" + theyear + "' AND " + datecolumn + " <= '"
						+ today_s + "'", currencyName);
				break;
			}
		}

		// The chart balance type is read again from settings so the widget follows the app's
		// choice of whether goals count.
		VM.balancecurrent = settings.getInt(VM.S_CHART_BALANCETYPE,
				VM.balancecurrent);
		if (VM.balancecurrent == VM.BALANCENOGOALS) {
			goal = 0;
		}
		// A plain sum of the three totals, so the sign each total is stored with decides the
		// result. A positive balance shows in green, a negative one in red and zero in black.
		double balance = income + expense + goal;
		String s = VM.formatMoneyDecimalPoint(balance,
				VM.current_cy.point);
		if (balance > 0) {
			myviews.setTextColor(R.id.tv_balance,
					context.getResources().getColor(R.color.Green_Deep));
		} else if (balance < 0) {
			myviews.setTextColor(R.id.tv_balance,
					context.getResources().getColor(R.color.Red_Deep));
		} else {

			myviews.setTextColor(R.id.tv_balance, Color.BLACK);
		}
		myviews.setTextViewText(R.id.tv_balance, s);
		myviews.setTextViewText(R.id.tv_title,
				context.getResources().getString(titles[currentIndex]));
	}

	/**
	 * Fills VM.currencies through sm, so sm must already be open. If the saved currency name is
	 * not in the list, the first currency is adopted and saved back.
	 */
	public void getCurrnecy(Context context) {
		sm.getCurrencyList();

		settings = context.getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		String currentcyname = settings.getString(VM.S_CURRENCY, "");
		if (VM.currencies.size() == 0) {
			currencyName = "";
		} else {
			int r = VM.findCurrencyinCurrencyList(currentcyname);
			if (r == -1) {
				VM.current_cy = VM.currencies.get(0);
				currentcyname = VM.current_cy.name;
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_CURRENCY, currentcyname);
				PE.commit();

			} else {
				VM.current_cy = VM.currencies.get(r);
			}
			currencyName = VM.current_cy.name;
		}
	}

	/**
	 * Reads this widget's period index from the key "CURRENT_INDEX" plus its id (default 0)
	 * without changing it, so a plain refresh keeps the period shown.
	 */
	public void init(Context context, RemoteViews myviews, int appWidgetId) {
		sm = new SM(context, SM.db_name, null, 1);
		vm = new VM(context);
		getCurrnecy(context);
		settings = context.getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		int currentIndex = settings.getInt("CURRENT_INDEX" + appWidgetId, 0);
		
		refreshBalance(context, myviews, appWidgetId, currentIndex);
		sm.db.close();
	}

	/**
	 * Moves the index through 0, 1, 2 and back to 0, renders it, then saves it so later updates
	 * show the same period.
	 */
	public void next(Context context, RemoteViews myviews, int appWidgetId) {
		sm = new SM(context, SM.db_name, null, 1);
		getCurrnecy(context);
		settings = context.getSharedPreferences(VM.G_SETTING,
				Context.MODE_PRIVATE);
		int currentIndex = settings.getInt("CURRENT_INDEX" + appWidgetId, 0);
		currentIndex++;
		if (currentIndex >= 3)
			currentIndex = 0;
		refreshBalance(context, myviews, appWidgetId, currentIndex);
		
		SharedPreferences.Editor PE = settings.edit();
		PE.putInt("CURRENT_INDEX" + appWidgetId, currentIndex);
		PE.commit();
		sm.db.close();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stays -1 when the intent has no extras. With extras but no id, it becomes
		// INVALID_APPWIDGET_ID.
		int appWidgetId = -1;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews myviews = new RemoteViews(context.getPackageName(),
				R.layout.widget_balance);

		if (intent.getAction() != null
				&& intent.getAction().equals(VM.UPDATE_FORM_APP)) {
			int[] appWidgetIds = manager
					.getAppWidgetIds(new ComponentName(context,
							WidgetBalance.class));
			// Reuses one RemoteViews for every id, so each init overwrites the previous texts. The
			// onUpdate call below then rebuilds each instance on its own.
			for (int i = 0; i < appWidgetIds.length; i++) {
				init(context, myviews, appWidgetIds[i]);
			}

		} else if (intent.getAction().equals("AddNew")) {

			Intent activity = new Intent(context, MainActivity.class);
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.putExtra(VM.QUICKINPUT, VM.QUICK_INPUT);
			context.startActivity(activity);
		} else if (intent.getAction().equals("ChangeBalance")) {
			next(context, myviews, appWidgetId);
			// Pushes the newly chosen period to the clicked instance only.
			manager.updateAppWidget(appWidgetId, myviews);
		}
		// After any action, the last views are applied to every instance, and onUpdate then
		// redraws each one from its own stored index.
		ComponentName thiswidget = new ComponentName(context,
				WidgetBalance.class);
		manager.updateAppWidget(thiswidget, myviews);
		int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(
				context, WidgetBalance.class));
		onUpdate(context, manager, appWidgetIds);

		super.onReceive(context, intent);
	}

	public void changeBalance() {
	}
}
