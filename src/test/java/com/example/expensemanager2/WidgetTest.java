/*
 * Robolectric tests of the home-screen widgets. Each test seeds today's records through records(),
 * places a widget with ShadowAppWidgetManager and reads its rendered view. A tap is made by
 * broadcasting an action with the widget id to the widget's provider, as tap() does. With an
 * expense of 12 and an income of 100, every period's balance is 88.
 */
package com.example.expensemanager2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widgets, placed and tapped through the AppWidgetManager as the home screen does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * The application receives the tap broadcasts, and the shadowed manager creates widgets and
	 * returns their rendered views.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The app's first start, and one expense of 12 and one income of 100 today. */
	MainActivity records() {
		MainActivity ma = MainActivityTest.start();
		ma.sm.insertNewHistory(CoreTest.record(VM.OUTCOME, "-12", VM.getCurrentDate()));
		ma.sm.insertNewHistory(CoreTest.record(VM.INCOME, "100", VM.getCurrentDate()));
		return ma;
	}

	void tap(Class<?> provider, String action, int id) {
		// The explicit intent names the provider class, so only that provider receives the action.
		// Idling the looper lets its update run before the next read.
		app.sendBroadcast(new Intent(app, provider).setAction(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void balanceWidgetShowsThePeriodsBalanceAndATapSwitchesIt() {
		MainActivity ma = records();
		String cy = VM.current_cy.name;
		// createWidget runs the provider's update, so the view already shows a balance.
		int id = widgets.createWidget(WidgetBalance.class, R.layout.widget_balance);
		View v = widgets.getViewFor(id);
		assertEquals(app.getString(R.string.thistoday), text(v, R.id.tv_title));
		// The balance is 100 - 12 = 88, shown with the current currency's decimal places.
		assertEquals(VM.formatMoneyDecimalPoint(88, VM.current_cy.point), text(v, R.id.tv_balance));
		tap(WidgetBalance.class, "ChangeBalance", id);
		// The view is read again through getViewFor after the tap.
		assertEquals(app.getString(R.string.thismonth), text(widgets.getViewFor(id), R.id.tv_title));
		tap(WidgetBalance.class, "AddNew", id);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// AddNew opens MainActivity in quick-input mode.
		assertEquals(VM.QUICK_INPUT, started.getIntExtra(VM.QUICKINPUT, -1));
		// The chosen currency stays in the settings after the tap.
		assertEquals(cy, ma.settings.getString(VM.S_CURRENCY, ""));
	}

	@Test
	public void dayMonthYearWidgetShowsThreeBalancesAndOpensQuickInput() {
		records();
		int id = widgets.createWidget(Widgetdmy1w1h.class, R.layout.widget_dmy_1w1h);
		View v = widgets.getViewFor(id);
		String b = VM.formatMoneyDecimalPoint(88, VM.current_cy.point);
		// Both records are dated today, so the day, month and year balances are all 88.
		assertEquals(b, text(v, R.id.tv_balanced_d));
		assertEquals(b, text(v, R.id.tv_balanced_m));
		assertEquals(b, text(v, R.id.tv_balanced_y));
		tap(Widgetdmy1w1h.class, "AddNew", id);
		assertEquals(VM.QUICK_INPUT, shadowOf(app).getNextStartedActivity().getIntExtra(VM.QUICKINPUT, -1));
	}

	@Test
	public void goalWidgetShowsTheProTextInTheLiteBuild() {
		records();
		int id = widgets.createWidget(WidgetGoal.class, R.layout.widget_goal);
		View v = widgets.getViewFor(id);
		// The lite build shows the pro text in place of the goal.
		assertEquals(app.getString(R.string.widget_pro), text(v, R.id.tv_pro));
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_pro).getVisibility());
	}

	@Test
	public void recordingAnExpenseInTheAppRefreshesTheWidgets() {
		MainActivity ma = records();
		int id = widgets.createWidget(WidgetBalance.class, R.layout.widget_balance);
		android.app.Dialog d = MainActivityTest.newRecord(ma);
		// Typing 8 and saving records an expense of 8 today, so the balance drops from 88 to 80
		// without the test itself updating the widget.
		MainActivityTest.keys(d, "8");
		MainActivityTest.click(d, R.id.b_save);
		ShadowLooper.idleMainLooper();
		assertEquals(VM.formatMoneyDecimalPoint(80, VM.current_cy.point), text(widgets.getViewFor(id), R.id.tv_balance));
	}
}
