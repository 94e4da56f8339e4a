/*
 * Home-screen widget provider that shows one savings goal per widget instance: its name, saved
 * versus target amount, picture, a progress bar, a daily saving rate and an estimate of days left.
 * onUpdate binds three click broadcasts back to this same provider and calls init. init opens the
 * database helper, resolves the active currency, loads that currency's goals into VM.goals and
 * draws the goal whose index is stored per widget in shared preferences. onReceive handles those
 * broadcasts by changing the stored index, opening activities or redrawing, and then always runs a
 * full onUpdate. In the lite build, an instance shows only a prompt instead of content when
 * VM.checkserialsed fails.
 */
package com.example.expensemanager2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.uieasier.cashflow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WidgetGoal extends AppWidgetProvider {

	SM sm;
	VM vm;
	/**
	 * Shared by every instance; each method that reads it first reassigns it from the context, so
	 * it needs no setup before a call.
	 */
	static SharedPreferences settings;
	int titles[] = { R.string.thistoday, R.string.thismonth, R.string.thisyear };
	int currentTitle = 0;
	/**
	 * Goal last drawn by refreshGoal.
	 */
	Goal currentg = null;

	public WidgetGoal() {
		super();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Each widget id gets its own RemoteViews, so click bindings and the shown goal stay
		// separate per instance.
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews myviews = new RemoteViews(context.getPackageName(),
					R.layout.widget_goal);
			// In the lite build, an instance whose serial check fails gets only the pro prompt,
			// with no click handlers and no goal data.
			if (VM.isLiteVersion) {
				boolean b = VM.checkserialsed(context, sm);
				if (!b) {
					myviews.setTextViewText(R.id.tv_pro,context.getResources().getString(R.string.widget_pro));
					myviews.setInt(R.id.tv_pro, "setVisibility", View.VISIBLE);
					myviews.setTextViewText(R.id.tv_loading,context.getResources().getString(R.string.widget_loading));
					myviews.setInt(R.id.tv_loading, "setVisibility", View.GONE);
					appWidgetManager.updateAppWidget(appWidgetIds[i], myviews);
				} else {

					myviews.setTextViewText(R.id.tv_loading,context.getResources().getString(R.string.widget_loading));
					myviews.setInt(R.id.tv_loading, "setVisibility", View.VISIBLE);

					// All three broadcasts target this provider. Using the widget id as the
					// request code keeps each instance's PendingIntent distinct, and
					// FLAG_UPDATE_CURRENT refreshes its extras instead of reusing stale ones.
					Intent textviewClick1 = new Intent(context,WidgetGoal.class);
					textviewClick1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[i]);
					textviewClick1.setAction("AddNew");
					PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, appWidgetIds[i],textviewClick1,PendingIntent.FLAG_UPDATE_CURRENT);
					myviews.setOnClickPendingIntent(R.id.iv_addnew,pendingIntent1);

					Intent textviewClick2 = new Intent(context, WidgetGoal.class);
					textviewClick2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[i]);
					textviewClick2.setAction("ChangeGoal");
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, appWidgetIds[i],textviewClick2,PendingIntent.FLAG_UPDATE_CURRENT);
					myviews.setOnClickPendingIntent(R.id.lll, pendingIntent2);

					Intent textviewClick3 = new Intent(context,WidgetGoal.class);
					textviewClick3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[i]);
					textviewClick3.setAction("ShowPicture");
					PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, appWidgetIds[i],textviewClick3,PendingIntent.FLAG_UPDATE_CURRENT);
					myviews.setOnClickPendingIntent(R.id.rl_short,pendingIntent3);

					// init reads the stored goal index for this id and fills the views before they
					// are pushed.
					init(context, myviews, appWidgetIds[i]);

					myviews.setInt(R.id.tv_loading, "setVisibility",
							View.GONE);
					appWidgetManager.updateAppWidget(appWidgetIds[i], myviews);
				}
			} else {
				// Full build: the same bindings as the serial-checked lite path.
				myviews.setTextViewText(R.id.tv_loading,
						context.getResources().getString(R.string.widget_loading));
				myviews.setInt(R.id.tv_loading, "setVisibility", View.VISIBLE);
				Intent textviewClick1 = new Intent(context, WidgetGoal.class);
				textviewClick1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
				textviewClick1.setAction("AddNew");
				PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, appWidgetIds[i], textviewClick1, PendingIntent.FLAG_UPDATE_CURRENT);
				myviews.setOnClickPendingIntent(R.id.iv_addnew, pendingIntent1);

				Intent textviewClick2 = new Intent(context, WidgetGoal.class);
				textviewClick2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[i]);
				textviewClick2.setAction("ChangeGoal");
				PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, appWidgetIds[i], textviewClick2, PendingIntent.FLAG_UPDATE_CURRENT);
				myviews.setOnClickPendingIntent(R.id.lll, pendingIntent2);

				Intent textviewClick3 = new Intent(context, WidgetGoal.class);
				textviewClick3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[i]);
				textviewClick3.setAction("ShowPicture");
				PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, appWidgetIds[i], textviewClick3, PendingIntent.FLAG_UPDATE_CURRENT);
				myviews.setOnClickPendingIntent(R.id.rl_short, pendingIntent3);

				init(context, myviews, appWidgetIds[i]);
				myviews.setInt(R.id.tv_loading, "setVisibility", View.GONE);
				appWidgetManager.updateAppWidget(appWidgetIds[i], myviews);
			}
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Parses a yyyy-MM-dd string. If parsing fails, the exception is swallowed and the calendar
	 * keeps the current time, so a malformed date counts as now.
	 */
	public Calendar getCalendar(String date) {
		Calendar c1 = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = sdf.parse(date);
			c1.setTime(d1);
		} catch (Exception e) {

		}
		return c1;
	}

	/**
	 * Draws goal number currentIndex of VM.goals into myviews. Callers must already have filled
	 * VM.goals and kept the index in range, as init and next do. The appWidgetId argument is not
	 * read here.
	 */
	public void refreshGoal(Context context, RemoteViews myviews,
			int appWidgetId, int currentIndex) {
		settings = context.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		VM.language = settings.getString(VM.S_LANGUAGE,VM.language);
		// The value -1 means no language has been chosen yet; the device locale is taken and
		// stored, so later calls skip this step.
		if (VM.language.equals("-1")) {
			Locale current = context.getResources().getConfiguration().locale;
			VM.language = current.toString();
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(context);
		myviews.setTextViewText(R.id.tv_remain, context.getResources().getString(R.string.remain));
		myviews.setTextViewText(R.id.tv_rday, context.getResources().getString(R.string.b_days));
		Goal g = VM.goals.get(currentIndex);
		currentg = g;
		String memo = "";
		// A non-empty memo is appended in parentheses, e.g. name Car with memo red gives Car(red).
		if (!g.memo.equals("")) {
			memo = "(" + g.memo + ")";
		}
		myviews.setTextViewText(R.id.tv_goalname, g.name + memo);
		// Amounts are stored as strings; a value that does not parse throws NumberFormatException
		// out of the widget update.
		double goalmoney = Double.parseDouble(g.goalmoney);
		double currentmoney = Double.parseDouble(g.currentmoney);
		myviews.setTextViewText(R.id.tv_currentmoney, VM.formatMoneyDecimalPoint(currentmoney,
				VM.current_cy.point)
				+ "/"
				+ VM.formatMoneyDecimalPoint(goalmoney,
						VM.current_cy.point));

		Bitmap myBitmap;
		// Goals without a stored picture show the bundled frame image.
		if (g.picture == null) {
			myBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.frame);
		} else {
			myBitmap = VM.Bytes2Bimap(g.picture,
					VM.PICTUREWITH_GOALWIDGET);
		}
		myviews.setImageViewBitmap(R.id.iv_picture, myBitmap);

		// The progress bar takes ints, so both amounts are truncated: 1500.75 of 2000.0 sets
		// progress 1500 of max 2000.
		myviews.setInt(R.id.pb_goal, "setMax", (int) goalmoney);
		myviews.setInt(R.id.pb_goal, "setProgress", (int) currentmoney);
		
		// computeday returns -1 when the goal has no linked expense, which shows as Infinity. Zero
		// or negative estimates show as 0, and all others show with one decimal.
		double day = computeday(g, myviews, context);
		if (day == -1) {
			myviews.setTextViewText(R.id.tv_longdays, "Infinity");
		} else if (day <= 0) {
			myviews.setTextViewText(R.id.tv_longdays, "0");
		} else {
			myviews.setTextViewText(R.id.tv_longdays, String.format("%.1f", day));
		}

	}

	/**
	 * Estimates the days until the goal is reached at the average pace since the goal's last
	 * expense, and writes that pace into tv_rate as a side effect. It reads through sm, so sm must
	 * be open.
	 */
	double computeday(Goal g, RemoteViews myviews, Context context) {
		double result = -1;
		double goalmoney = Double.parseDouble(g.goalmoney);
		double currentmoney = Double.parseDouble(g.currentmoney);
		Expense e =  sm.getExpenseOfLastGoal(g);
		// With no expense, the rate shows 0 and the result stays -1.
		if (e == null) {
			myviews.setTextViewText(R.id.tv_rate, "0");
		} else {
					
			double d = 0 - Double.parseDouble(e.money);
			Calendar today = getCalendar(VM.getCurrentDate());
			Calendar lastdate = getCalendar(e.date);
			// Whole days from the last expense date to today. A same-day or future date gives less
			// than 1 and is raised to 1, so the span is never zero or negative.
			double daydiff = getDuration(today, lastdate);
			if (daydiff < 1) {
				daydiff = 1;
			}

			// The remaining amount is divided by the daily pace currentmoney/daydiff: a goal of
			// 1000 with 200 saved over 10 days gives 800*10/200 = 40 days. With nothing saved
			// toward a larger goal, the double division yields Infinity rather than throwing.
			result = (goalmoney - currentmoney) * daydiff / currentmoney;

			// The rate is money saved per day, e.g. 200 over 10 days shows 20.00.
			myviews.setTextViewText(
					R.id.tv_rate,
					String.format("%.2f", currentmoney / daydiff)
							+ "/"
							+ context.getResources().getString(
									R.string.currentday));
		}
		return result;
	}
	
	public double getDuration(Calendar a, Calendar b) {
		// Both operands are long, so the division truncates toward zero to whole days before
		// widening to double. For example, 36 hours gives 1.0, and a b later than a gives a
		// negative count.
		return (a.getTimeInMillis() - b.getTimeInMillis()) / (long) (86400 * 1000);
	}

	/**
	 * Loads the currency list through sm into VM.currencies, then sets VM.current_cy from the
	 * stored name. sm must be created before this call.
	 */
	public void getCurrnecy(Context context) {

		sm.getCurrencyList();

		settings = context.getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
		String currentcyname = settings.getString(VM.S_CURRENCY, "");

		int r = VM.findCurrencyinCurrencyList(currentcyname);
		// An unknown or missing stored name falls back to the first currency, which is then saved
		// so the next lookup matches.
		if (r == -1) {
			VM.current_cy = VM.currencies.get(0);
			currentcyname = VM.current_cy.name;

			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_CURRENCY, currentcyname);
			PE.commit();
		} else {
			VM.current_cy = VM.currencies.get(r);

		}
	}

	/**
	 * Opens a fresh database helper, resolves the currency and loads only that currency's goals,
	 * so the stored index counts within that filtered list. The database is closed at the end, so
	 * any later use of sm needs a new helper.
	 */
	public void init(Context context, RemoteViews myviews, int appWidgetId) {
		sm = new SM(context, SM.db_name, null, 1);
		vm = new VM(context);

		getCurrnecy(context);

		sm.getGoalList(VM.current_cy.name); // get all the goals with current currency
		settings = context.getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
		// Each widget instance keeps its own index under CURRENT_INDEX followed by its id; a new
		// widget starts at 0.
		int currentIndex = settings.getInt("CURRENT_INDEX" + appWidgetId, 0); // get the currentIndex
		if (VM.goals.size() == 0) {
			myviews.setTextViewText(R.id.tv_addgoal, context.getResources()
					.getString(R.string.widget_nogoal));
			myviews.setInt(R.id.tv_addgoal, "setVisibility", View.VISIBLE);
		} else {
			myviews.setInt(R.id.tv_addgoal, "setVisibility", View.GONE);
			// The list may have shrunk or the currency may have changed since the index was
			// stored; an out-of-range index falls back to the first goal.
			if (currentIndex >= VM.goals.size()) {
				currentIndex = 0;
			}
			refreshGoal(context, myviews, appWidgetId, currentIndex);
		}		
		// The index is written back even when it is unchanged or the list is empty, which keeps
		// any clamped value for next time.
		SharedPreferences.Editor PE = settings.edit();
		PE.putInt("CURRENT_INDEX" + appWidgetId, currentIndex);
		PE.commit();
		sm.db.close();
	}

	/**
	 * Like init, but it advances the stored index by one before drawing, and it creates no VM
	 * instance.
	 */
	public void next(Context context, RemoteViews myviews, int appWidgetId) {
		sm = new SM(context, SM.db_name, null, 1);
		getCurrnecy(context);

		sm.getGoalList(VM.current_cy.name); // get all the goals with current currency
		settings = context.getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
		int currentIndex = settings.getInt("CURRENT_INDEX" + appWidgetId, 0); // get the currentIndex
		if (VM.goals.size() == 0) {
			myviews.setTextViewText(R.id.tv_addgoal, context.getResources()
					.getString(R.string.widget_nogoal));
			myviews.setInt(R.id.tv_addgoal, "setVisibility", View.VISIBLE);
		} else {
			myviews.setInt(R.id.tv_addgoal, "setVisibility", View.GONE);
			// Wraps around: with 3 goals, index 2 becomes 3 and then 0.
			currentIndex++;
			if (currentIndex >= VM.goals.size()) {
				currentIndex = 0;
			}
			refreshGoal(context, myviews, appWidgetId, currentIndex);
		}		
		SharedPreferences.Editor PE = settings.edit();
		PE.putInt("CURRENT_INDEX" + appWidgetId, currentIndex);
		PE.commit();
		sm.db.close();
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The id is -1 without extras and INVALID_APPWIDGET_ID when the extras lack it; only
		// ShowPicture and ChangeGoal read it.
		int appWidgetId = -1;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews myviews = new RemoteViews(context.getPackageName(),R.layout.widget_goal);
		// For VM.UPDATE_FORM_APP, init runs for every instance into one shared RemoteViews, so
		// that object ends up holding the last instance's goal.
		if (intent.getAction() != null&& intent.getAction().equals(VM.UPDATE_FORM_APP)) {
			int appWidgetIds[] = manager.getAppWidgetIds(new ComponentName(context, WidgetGoal.class));
			for (int i = 0; i < appWidgetIds.length; i++) {
				init(context, myviews, appWidgetIds[i]);
			}
		}
		else if ("ShowPicture".equals(intent.getAction())) {
			sm = new SM(context, SM.db_name, null, 1);
			getCurrnecy(context);
			sm.getGoalList(VM.current_cy.name); // get all the goals with current currency
			settings = context.getSharedPreferences(VM.G_SETTING,Context.MODE_PRIVATE);
			// Same lookup as init but without clamping: an index past the end of the list opens
			// nothing.
			int currentIndex = settings.getInt("CURRENT_INDEX" + appWidgetId, 0); // get the currentIndex
			// no goal to show when the list is empty
			Goal g = currentIndex < VM.goals.size() ? VM.goals.get(currentIndex) : null;
			sm.db.close();
			
			if (g != null) {
				Intent activity = new Intent(context,WidgetPictureViewer.class);
				// Starting an activity from a receiver context requires FLAG_ACTIVITY_NEW_TASK.
				activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				activity.putExtra("goal", g);
				context.startActivity(activity);
			}
		}
		else if ("AddNew".equals(intent.getAction())) {
			Intent activity = new Intent(context, MainActivity.class);
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.putExtra(VM.QUICKINPUT, VM.QUICK_INPUT);
			context.startActivity(activity);
		} else if ("AddGoal".equals(intent.getAction())) {
			Intent activity = new Intent(context, MainActivity.class);
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.putExtra(VM.QUICKINPUT, VM.QUICK_GOAL);
			context.startActivity(activity);
		} else if ("ChangeGoal".equals(intent.getAction())) {
			// next stores the advanced index. The onUpdate below reads that stored index and draws
			// the same goal again, so the change persists.
			next(context, myviews, appWidgetId);
			manager.updateAppWidget(appWidgetId, myviews);
		} 

		// Runs after every action and pushes myviews to all instances. The onUpdate that follows
		// then rebuilds each instance with its click bindings, since this RemoteViews carries
		// none.
		manager.updateAppWidget(new ComponentName(context, WidgetGoal.class), myviews);
		int appWidgetIds[] = manager.getAppWidgetIds(new ComponentName(context,WidgetGoal.class));
		onUpdate(context, manager, appWidgetIds);
		// The base class still dispatches the standard widget broadcasts, so a system update
		// reaches onUpdate here as well as through the call above.
		super.onReceive(context, intent);
	}

}
