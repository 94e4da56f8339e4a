/*
 * An Android home-screen widget that shows three balances, for today, the current month period and
 * the current year period, each the sum of income, outcome and goal amounts returned by sm.
 * onUpdate builds a RemoteViews for each widget id, wires a tap to an "AddNew" broadcast back to
 * this class, fills it through init and pushes it. init opens sm and vm, resolves the currency,
 * runs refreshBalance once per period and closes sm.db. onReceive handles the app-update and
 * "AddNew" actions and then, for every broadcast, pushes views and reruns onUpdate for all ids.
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
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class Widgetdmy1w1h extends AppWidgetProvider {
	
	/**
	 * Replaced on each init call; getCurrnecy and refreshBalance need it set first and must run
	 * before sm.db is closed.
	 */
	SM sm;
	VM vm;
	/**
	 * Static, so shared by every instance of this provider and reassigned by refreshBalance and
	 * getCurrnecy.
	 */
	static SharedPreferences settings;
	int currentTitle=0;
	/**
	 * Set by getCurrnecy, empty when there are no currencies; month and year sums filter by it,
	 * day sums by VM.current_cy.name.
	 */
	String currencyName="";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // Here you will update the data in the widget	
            RemoteViews myviews = new RemoteViews(context.getPackageName(), R.layout.widget_dmy_1w1h);
            
            // a tap on the widget opens quick input
            Intent active = new Intent(context, Widgetdmy1w1h.class);
            // Using appWidgetId as the request code keeps one PendingIntent per widget;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // onReceive matches this action string to open quick input.
            active.setAction("AddNew");
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
             appWidgetId, active, PendingIntent.FLAG_UPDATE_CURRENT);
             
            myviews.setOnClickPendingIntent(R.id.rl_bk, actionPendingIntent);
            
            init(context,myviews, appWidgetId);
            
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, myviews);
        }
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Parses a yyyy-MM-dd string, e.g. "2010-10-15" gives 15 Oct 2010; on a parse failure the
	 * exception is swallowed and the calendar keeps the current time.
	 */
	public Calendar getCalendar(String date)
    {
		Calendar c1=Calendar.getInstance();
		try {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = sdf.parse(date);
        c1.setTime(d1);
		} catch(Exception ex)
    	{
    		
    	}
    	
    	return c1;
    }
	
	/**
	 * currentIndex picks the period (0 day, 1 month, 2 year) and id is the TextView that gets the
	 * formatted, colour-coded balance.
	 */
	public  void refreshBalance(Context context,RemoteViews myviews,int appWidgetId, int currentIndex,int id)
	{
		//year: currentIndex=2
		//month: currentIndex=1
		//day: currentIndex=0
		
		//UPDATE BALANCE
		String datecolumn;
		settings= context.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		// get & set language
		VM.language = settings.getString(VM.S_LANGUAGE, VM.language);
		// "-1" means no language is stored, so the device locale string is taken and saved for
		// later calls.
		if(VM.language.equals("-1"))
		{
			Locale current = context.getResources().getConfiguration().locale;
			VM.language=current.toString();
			
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(VM.S_LANGUAGE, VM.language);
			PE.commit();
		}
		VM.setLanguage(context);
					
		// Sums use the paydate column instead of date only in paydate compute mode and only when
		// that column exists.
		datecolumn=sm.date;	
			
			if(VM.computemode1==VM.COMPUTEPAYDATE)
			{	
				if(sm.existsColumnInTable(sm.table_history, sm.paydate))
					datecolumn=sm.paydate;
			}

		// Both settings default to 1 and are used as index-1 into the start arrays, so 0 or a
		// value past the array end would throw.
		VM.ui_general_month_start= settings.getInt(VM.S_UI_GENERAL_MONTHSTART, 1);
		VM.ui_general_year_start=settings.getInt(VM.S_UI_GENERAL_YEARSTART, 1);	

		String today_s=VM.getCurrentDate();
		getCalendar(today_s);
		double income=0, expense=0,goal=0;
			
		// With both starts at 1 the periods are calendar ones matched by prefix: today
		// "2010-10-15" gives "2010-10%" and "2010%", and the <= today bound drops later dates.
		if(VM.ui_general_month_start==1 && VM.ui_general_year_start==1)
		{
						String themonth=today_s.substring(0,7);//2010-10					
						themonth+="%";
						String theyear=today_s.substring(0,4);//2010		
						theyear+="%";					
						switch(currentIndex)
						{
						case 0://day
							income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
							expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
							goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
							break;
						case 1://month
							income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" like '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" like '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" like '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							break;
						case 2://year
							income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" like '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" like '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" like '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							break;
					
						}
		}
		else
		{
				// Builds this month's start date from today's year-month and the start day; if
				// today is before it, the start moves back one month, e.g. 2010-10-15 becomes
				// 2010-09-15.
				String themonth=today_s.substring(0,7)+"-"+VM. monthstartday[VM.ui_general_month_start-1];//2010-10-15
				double d1=VM.getDuration(VM.getCalendar(today_s), VM.getCalendar(themonth));

					
				if(d1<0)
				{
					Calendar x=VM.getCalendar(themonth);
					x.add(Calendar.MONTH, -1);
					themonth=VM.getDateString(x).substring(0, 7)+"-"+ VM.monthstartday[VM.ui_general_month_start-1];
				}
													
				// Same rule for the year: start month and day in today's year, moved back one year
				// when today falls before it.
				String theyear=today_s.substring(0,4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1] +"-"+ VM.monthstartday[VM.ui_general_month_start-1];//2010-10-15
				d1=VM.getDuration(VM.getCalendar(today_s), VM.getCalendar(theyear));
				if(d1<0)
				{
					Calendar x=VM.getCalendar(theyear);
					x.add(Calendar.YEAR, -1);
					theyear=VM.getDateString(x).substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1] +"-"+ VM.monthstartday[VM.ui_general_month_start-1];
				}
					
				switch(currentIndex)
				{
				case 0://day
					income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
					expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
					goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" = '"+today_s+"'", VM.current_cy.name);
					break;
				case 1://month
					// Range is start through today, inclusive; string comparison orders correctly
					// only because dates are yyyy-MM-dd.
					income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" >= '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
					expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" >= '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
					goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" >= '"+themonth+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
							
					break;
				case 2://year
					income=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.INCOME +" and "+datecolumn +" >= '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
					expense=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.OUTCOME +" and "+datecolumn +" >= '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
					goal=sm.getSUMofExpenseByCondition(sm.inout+" ="+VM.GOALCOME +" and "+datecolumn +" >= '"+theyear+"' AND "+datecolumn +" <= '"+today_s +"'", currencyName);
							
					break;
					
				}
		}
		// Balance type is reread from settings; with BALANCENOGOALS the goal sum is ignored.
		VM.balancecurrent= settings.getInt(VM.S_CHART_BALANCETYPE, VM.balancecurrent); 
		if(VM.balancecurrent==VM.BALANCENOGOALS)
			goal=0;
		// The three sums are added without any sign change, so each stored sign sets its
		// direction: income 100 and expense -40 give 60, shown in green.
		double balance=income+expense+goal;
		String s=  VM.formatMoneyDecimalPoint(balance, VM.current_cy.point);
		
		if(balance>0)
			myviews.setTextColor(id,  context.getResources().getColor(R.color.Green_Deep));
		else if (balance<0)
			myviews.setTextColor(id,  context.getResources().getColor(R.color.Red_Deep));
		else
			myviews.setTextColor(id, Color.BLACK);
		myviews.setTextViewText(id, s);
		
		// Labels are rewritten on every call so they follow the language set above.
		myviews.setTextViewText(R.id.tv_y, context.getString(R.string.y));
		myviews.setTextViewText(R.id.tv_m, context.getString(R.string.m));
		myviews.setTextViewText(R.id.tv_d, context.getString(R.string.d));
	}


	/**
	 * Loads the currency list and selects the saved currency; if it is not listed, the first one
	 * is used and saved. With an empty list only currencyName is cleared and VM.current_cy is left
	 * as it was.
	 */
	public void getCurrnecy(Context context)
	{
		sm.getCurrencyList();
		settings = context.getSharedPreferences(VM.G_SETTING, context.MODE_PRIVATE);
		String currentcyname= settings.getString(VM.S_CURRENCY, "");
		//get currency
		if(VM.currencies.size()==0)
		{
			currencyName="";
		}
		else
		{
			int r=VM.findCurrencyinCurrencyList(currentcyname);
			if(r==-1)//not found in list => change to 1st element
			{
				VM.current_cy=VM.currencies.get(0);
				currentcyname= VM.current_cy.name;
				SharedPreferences.Editor PE = settings.edit();
				PE.putString(VM.S_CURRENCY, currentcyname);
				PE.commit();
			}
			else
			VM.current_cy=VM.currencies.get(r);
			
			currencyName=VM. current_cy.name;
				
			
			
		}
	}

	public void changeBalance()
	{
		
	}
	
	public void init(Context context,RemoteViews myviews, int appWidgetId)
	{
		// Order matters: sm and vm must exist before getCurrnecy and the three refreshBalance
		// calls.
		sm= new SM(context, SM.db_name, null, 1);
		vm=new VM(context);
		getCurrnecy(context);
		
		refreshBalance(context,myviews, appWidgetId,0,R.id.tv_balanced_d);
		refreshBalance(context,myviews, appWidgetId,1,R.id.tv_balanced_m);
		refreshBalance(context,myviews, appWidgetId,2,R.id.tv_balanced_y);
		
		// Closed only after all three periods are summed.
		sm.db.close();
	}
	
  @Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
        int mAppWidgetId = 0;
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }      
       	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
       	// One shared RemoteViews, filled by init for each id in the update branch and pushed to
       	// all instances below.
       	RemoteViews myviews = new RemoteViews(context.getPackageName(), R.layout.widget_dmy_1w1h);
		
		if(intent.getAction()!=null)
		{
			// For an update from the app, every placed widget is refilled into the same views.
			if (intent.getAction().equals(VM.UPDATE_FORM_APP)) 
			{
				int[] appWidgetIds=mgr.getAppWidgetIds(new ComponentName(context, Widgetdmy1w1h.class));
	        	int N = appWidgetIds.length;
	            for (int i=0; i<N; i++) 
	            {
	            	init(context,myviews, appWidgetIds[i]);
	            }
			}
       		else if (intent.getAction().equals("AddNew"))
       		{
       			Intent activity=new Intent(context, MainActivity.class);
				// NEW_TASK is needed because the activity is started from a receiver context, not
				// an activity.
				activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.putExtra(VM.QUICKINPUT, VM.QUICK_INPUT);
				context.startActivity(activity);
       			
       		}
		}
		

		int[] appWidgetIds;
		ComponentName thisWidget = new ComponentName(context,
				Widgetdmy1w1h.class);
				
		// Runs for every action, including "AddNew"; the following onUpdate rebuilds each widget
		// with its click intent and fresh balances.
		mgr.updateAppWidget(thisWidget, myviews);//update app
		appWidgetIds=mgr.getAppWidgetIds(new ComponentName(context, Widgetdmy1w1h.class));
		this.onUpdate(context, mgr, appWidgetIds);
		// Lets the base provider dispatch the standard widget broadcasts.
		super.onReceive(context, intent);

	}
}
