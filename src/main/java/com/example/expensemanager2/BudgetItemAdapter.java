/*
 * Builds one list row per budget of a chosen repeat period (yearly, monthly or weekly). Each row
 * shows a colored bar for the sum reached so far, a gray bar for the whole period, a marker at
 * today's position, and the remaining amount and days. The constructor takes the shared budget
 * list from VM. For each budget, getView works out the current period's date window, asks the
 * activity's SM instance for sums of matching records and sizes the bars against the chart width.
 * todayposition places the today marker and its label, and display options and period start
 * settings are read from static fields of VM.
 */
package com.example.expensemanager2;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.util.Calendar;
import java.util.List;

public class BudgetItemAdapter extends BaseAdapter{
	
	
	LayoutInflater myInflater;
	MainActivity activity;
	/**
	 * Taken from the activity's sm field; it runs every sum query for the rows.
	 */
	SM sumManager;
	String[] temp;
	int t=0;
	/**
	 * Full width in pixels of the row area; the bars use three quarters of it, starting a quarter
	 * of the way in, as computed in getView and todayposition.
	 */
	int totalChartWidth;
	/**
	 * Selects which VM budget list backs the adapter, by comparison with VM.BUDGETYEARLY,
	 * BUDGETMONTHLY and BUDGETWEEKLY.
	 */
	int budget_repeattype;
	int[] repeat={R.string.b_yealy,R.string.b_monthly,R.string.b_weekly};
	
	/**
	 * Holds a reference to the VM list rather than a copy, so changes made to that list show on
	 * the next getCount and getView.
	 */
	List<Budget> budgets;
	
	public BudgetItemAdapter(MainActivity ac,int budget_repeattype,int totalChartWidth){
		this.totalChartWidth = totalChartWidth;
		this.budget_repeattype = budget_repeattype;
		this.activity = ac;
		sumManager =  activity.sm;
		myInflater = (LayoutInflater)(activity).getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		if(budget_repeattype == VM.BUDGETYEARLY){
			budgets = VM.budgetsyearf3;
		}
		if(budget_repeattype == VM.BUDGETMONTHLY){
			budgets = VM.budgetsmonthf3;
		}
		if(budget_repeattype == VM.BUDGETWEEKLY){
	    	budgets = VM.budgetsweekf3;
	    }
	}
	
	@Override
	public int getCount() {
		return budgets.size();
	}
	

	/**
	 * Rows are built from the position alone, so no item object or id is offered; callers get null
	 * and 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Shows the formatted sum in green for income budgets and red for outcome budgets. When the
	 * sum is zero or VM.budgetshowcost is 0, the view is hidden instead; nothing here makes it
	 * visible again, which holds because every row is freshly inflated.
	 */
	public void showcost(TextView tv,int type,double money){
		String s =VM.formatMoneyDecimalPoint(money,VM.current_cy.point); 
			if(money!=0 && VM.budgetshowcost!=0){
				if(type == VM.INCOME){
					tv.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
				}else if(type==VM.OUTCOME){
					tv.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
				}
				tv.setText(s+"");
			}else{
				tv.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Positions the today marker ll_now and its label over the chart, which starts a quarter of
	 * totalwidth in from the left. nowposition is today's pixel offset inside the chart, and the
	 * marker is shifted left by linewidth.
	 */
	public void todayposition(final LinearLayout ll_now,final int linewidth,final TextView tv_now_top,final int totalwidth,final int gap,final int nowposition){
		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)ll_now.getLayoutParams();
		// For totalwidth 800, nowposition 118 and linewidth 4, leftMargin is 200+118-4 = 314.
		params.leftMargin=(totalwidth/4)+nowposition-linewidth;
		ll_now.setLayoutParams(params);
		
		// The label can only be placed once its measured width is known
		tv_now_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				final int width = tv_now_top.getMeasuredWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_now_top.getLayoutParams();
				// Centers the label over the marker, then clamps it so its right edge stays gap/2
				// inside totalwidth. Example: totalwidth 800, nowposition 580, width 60, linewidth
				// 4 and gap 20 give x = 200+580-30-4 = 746; 800-746 = 54 is below 60+10 = 70, so x
				// becomes 800-60-10 = 730.
				int x=(totalwidth/4)+nowposition-width/2-linewidth;
				if((totalwidth-x)<(width+gap/2)){
					x=(totalwidth-width-gap/2);
				}
				params.leftMargin=x;
				tv_now_top.setLayoutParams(params);
				// Removed after the first pass so later layouts do not move the label again;
				// removeGlobalOnLayoutListener is the deprecated name, hence the warning
				// suppression.
				tv_now_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		myInflater = (LayoutInflater)(activity).getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so each view setting below starts from the layout's
		// defaults.
		View view = myInflater.inflate(R.layout.lv_item_budget, null);

		AutoResizeTextView tv_category = (AutoResizeTextView)view.findViewById(R.id.tv_category);
		final TextView tv_now_top = (TextView)view.findViewById(R.id.tv_now_top);
		TextView tv_cost = (TextView)view.findViewById(R.id.tv_cost);
		LinearLayout ll_now = (LinearLayout)view.findViewById(R.id.ll_now);
		TextView tv_budgetamount = (TextView)view.findViewById(R.id.tv_budgetamount);
		View v = (View)view.findViewById(R.id.v);
		View v_future = (View)view.findViewById(R.id.v_future);
		// Gray bar behind the colored one; its width below covers the whole period, including
		// records dated after today.
		v_future.setBackgroundColor(0xffcccccc);
		TextView tv_budgettype = (TextView)view.findViewById(R.id.tv_budgettype);
		final Budget b = budgets.get(position);
		
		// Colors follow the budget direction; a value other than INCOME or OUTCOME keeps the
		// layout's colors.
		if(b.inout==VM.INCOME){
			tv_category.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
			v.setBackgroundColor(activity.getResources().getColor(R.color.Green));
		}else if(b.inout==VM.OUTCOME){
			tv_category.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
			v.setBackgroundColor(activity.getResources().getColor(R.color.Red));
		}
		// Built-in category keys get localized names. When the budget has a type (not -1), the
		// string from VM.types[inout][type] replaces the category, and the queries below filter by
		// type instead of category.
		String gategorytemp =  b.category;
		if(gategorytemp.equals(VM.CATEGORY_OTHERS)){
			gategorytemp = activity.getResources().getString(R.string.c_others);
		}else if(gategorytemp.equals(VM.CATEGORY_TRANSFERFEE)){
			gategorytemp = activity.getResources().getString(R.string.c_transferfee);
		}
		if(b.type!=-1){
			gategorytemp = activity.getResources().getString(VM.types[b.inout][b.type]);
		}
		tv_category.setText(gategorytemp);
		

		DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    int widthPixels = metrics.widthPixels;
		// Converts VM.BUDGETGAP and a line width of 2 from density-independent units to pixels
		// using the horizontal dpi; at xdpi 320 the factor is 2, so the line is 4 px.
		final int gap = Math.round(VM.BUDGETGAP *(metrics.xdpi / 160.0f));	
		final int linewidth = Math.round(2 *(metrics.xdpi / 160.0f));	
		
		// Usable bar length is three quarters of the row less half the gap: for totalChartWidth
		// 800 and gap 20 it is 600-10 = 590 px. Every bar width and today position below is scaled
		// to it.
		final int chartwidth = totalChartWidth*3/4  - gap/2;
		
		Calendar c = Calendar.getInstance();
		// The first four characters of today give the year and the first seven the year and month;
		// all query bounds below compare date strings against these.
		String today = VM.getCurrentDate();
		String themonth =  today.substring(0, 7);
		String thisyear = today.substring(0, 4);
		
		// Each period branch fills remain and remainDays, and the shared text and color code after
		// the branches uses them; a repeattype matching no branch leaves both at 0.
		double remain = 0;
		int remainDays = 0;
		if(b.repeattype == VM.BUDGETYEARLY){			
			// With both start settings at 1, the period is the calendar year, matched by prefix on
			// the date string.
			if(VM.ui_general_month_start == 1 && VM.ui_general_year_start == 1){
				// Sum so far covers this year's records up to today, matched by escaped category
				// and by direction.
				String sqlcd = " "+SM.date+" LIKE '"+thisyear+"%' AND "+SM.date+" <='"+ today + "' AND " + SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcd = " "+SM.date+" LIKE '"+thisyear+"%' AND "+SM.date+" <='"+ today + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				double sum = sumManager.getSUMofExpenseByCondition(sqlcd, b.currency);
				// The sum is negated for outcome budgets. remain is the amount less the sum,
				// negated again for income budgets: amount 300 and adjusted sum 120 give remain
				// 180 for outcome and -180 for income.
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				remain = Double.parseDouble(b.amount) - sum;
				if(b.inout == VM.INCOME){
					remain = 0 - remain;
				}
				showcost(tv_cost,b.inout,sum);
				// Bar length is proportional to the amount: sum 120 of 300 on a 590 px chart gives
				// 236 px. The cast truncates, and a sum above the amount makes the bar longer than
				// the chart.
				int width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.width = width;
				v.setLayoutParams(params);
				
				// Days left run from today to the year's last day: day 73 of 365 leaves 292, and
				// the marker sits at 73*590/365 = 118 px.
				int dayofyear =  c.getActualMaximum(Calendar.DAY_OF_YEAR);
				int dayoftoday =  c.get(Calendar.DAY_OF_YEAR);
				remainDays = dayofyear - dayoftoday;
				
				int nowposition = dayoftoday*chartwidth/dayofyear;
				todayposition(ll_now, linewidth, tv_now_top, totalChartWidth, gap, nowposition);
				
				// Same filter without the date <= today bound, so the gray bar also counts entries
				// dated later in the year.
				String sqlcdfuture = " "+SM.date+" LIKE '"+thisyear+"%' AND "+SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcdfuture = " "+SM.date+" LIKE '"+thisyear+"%' AND "+SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				

				sum = sumManager.getSUMofExpenseByCondition(sqlcdfuture, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v_future.getLayoutParams();
				params1.width = width;
				v_future.setLayoutParams(params1);
				
			}else{
				
				// For a custom start, both strings begin as this calendar year's start date, built
				// from VM.yearstartmonth and VM.monthstartday. If getDuration(today, theyear) is
				// non-negative, theyear stays and nextyear moves a year on; otherwise nextyear
				// stays and theyear moves a year back. The window is theyear <= date < nextyear.
				String nextyear = today.substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1]
				+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				String theyear = today.substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1]
						+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				if(VM.getDuration(VM.getCalendar(today),VM.getCalendar(theyear))>=0){
					Calendar x = VM.getCalendar(theyear);
					x.add(Calendar.YEAR, 1);
					nextyear = VM.getDateString(x).substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1]
							+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				}else{
					Calendar x = VM.getCalendar(nextyear);
					x.add(Calendar.YEAR, -1);
					theyear = VM.getDateString(x).substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1]
							+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				}
				// Bounded by the computed window and by today; the rest matches the calendar-year
				// case.
				String sqlcd = " "+SM.date+" >= '"+theyear + "' AND " + SM.date+" < '"+nextyear + "' AND " + SM.date+" <='"+today + "' AND " + SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcd = " "+SM.date+" >= '"+theyear + "' AND " + SM.date+" < '"+nextyear + "' AND " + SM.date+" <='"+today + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				double sum = sumManager.getSUMofExpenseByCondition(sqlcd, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				remain = Double.parseDouble(b.amount) - sum;
				if(b.inout == VM.INCOME){
					remain = 0 - remain;
				}
				showcost(tv_cost,b.inout,sum);
				int width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.width = width;
				v.setLayoutParams(params);
				
				Calendar yc = VM.getCalendar(theyear);
				int dayofyear =  yc.getActualMaximum(Calendar.DAY_OF_YEAR);
				// The day index is the duration from the period start plus one, so the start day
				// counts as day 1; dayofyear is the length of the calendar year the start date
				// falls in.
				int dayoftoday =  (int) VM.getDuration(VM.getCalendar(today),VM.getCalendar(theyear))+1;
				remainDays = dayofyear - dayoftoday;
				
				int nowposition = dayoftoday*chartwidth/dayofyear;
				todayposition(ll_now, linewidth, tv_now_top, totalChartWidth, gap, nowposition);
				
				
				// Covers the whole window without the today bound, for the gray bar.
				String sqlcdfuture = " "+SM.date+" >= '"+theyear + "' AND " + SM.date+" < '"+nextyear + "' AND "+SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcdfuture = " "+SM.date+" >= '"+theyear + "' AND " + SM.date+" < '"+nextyear + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				sum = sumManager.getSUMofExpenseByCondition(sqlcdfuture, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v_future.getLayoutParams();
				params1.width = width;
				v_future.setLayoutParams(params1);
				
			}
		}else if(b.repeattype == VM.BUDGETMONTHLY){
			// Monthly periods mirror the yearly ones: a plain calendar month matched by prefix
			// when both start settings are 1, otherwise a window from the configured start day.
			if(VM.ui_general_month_start == 1 && VM.ui_general_year_start == 1){
				String sqlcd = " "+SM.date+" LIKE '"+themonth+"%' AND "+SM.date+" <='"+ today + "' AND " + SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcd = " "+SM.date+" LIKE '"+themonth+"%' AND "+SM.date+" <='"+ today + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				double sum = sumManager.getSUMofExpenseByCondition(sqlcd, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				remain = Double.parseDouble(b.amount) - sum;
				if(b.inout == VM.INCOME){
					remain = 0 - remain;
				}
				showcost(tv_cost,b.inout,sum);
				int width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.width = width;
				v.setLayoutParams(params);
				
				// The 10th of a 30-day month leaves 20 days, and the marker sits at 10*590/30 =
				// 196 px.
				int dayofmonth =  c.getActualMaximum(Calendar.DAY_OF_MONTH);
				int dayoftoday =  c.get(Calendar.DATE);
				remainDays = dayofmonth - dayoftoday;
				
				int nowposition = dayoftoday*chartwidth/dayofmonth;
				todayposition(ll_now, linewidth, tv_now_top, totalChartWidth, gap, nowposition);
				String sqlcdfuture = " "+SM.date+" LIKE '"+themonth+"%' AND "+SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcdfuture = " "+SM.date+" LIKE '"+themonth+"%' AND "+SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				
				sum = sumManager.getSUMofExpenseByCondition(sqlcdfuture, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v_future.getLayoutParams();
				params1.width = width;
				v_future.setLayoutParams(params1);
			}else{
				// Both strings begin as this month's start day. Depending on the sign of
				// getDuration(today, thismonth), the end moves a month forward or the start moves
				// a month back, as in the yearly case.
				String nextmonth = today.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				String thismonth = today.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				if(VM.getDuration(VM.getCalendar(today),VM.getCalendar(thismonth))>=0){
					Calendar x = VM.getCalendar(nextmonth);
					x.add(Calendar.MONTH, 1);
					nextmonth = VM.getDateString(x).substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				}else{
					Calendar x = VM.getCalendar(nextmonth);
					x.add(Calendar.MONTH, -1);
					thismonth = VM.getDateString(x).substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
				}
				String sqlcd = " "+SM.date+" >= '"+thismonth + "' AND " + SM.date+" < '"+nextmonth + "' AND " + SM.date+" <='"+today + "' AND " + SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcd = " "+SM.date+" >= '"+thismonth + "' AND " + SM.date+" < '"+nextmonth + "' AND " + SM.date+" <='"+today + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				double sum = sumManager.getSUMofExpenseByCondition(sqlcd, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				remain = Double.parseDouble(b.amount) - sum;
				if(b.inout == VM.INCOME){
					remain = 0 - remain;
				}
				showcost(tv_cost,b.inout,sum);
				int width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				params.width = width;
				v.setLayoutParams(params);
				
				Calendar mc = VM.getCalendar(thismonth);
				int dayofmonth =  mc.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Uses the same 1-based day index as the yearly branch, measured against the
				// length of the start date's month.
				int dayoftoday =  (int) VM.getDuration(VM.getCalendar(today),VM.getCalendar(thismonth))+1;
				remainDays = dayofmonth - dayoftoday;
				
				int nowposition = dayoftoday*chartwidth/dayofmonth;
				todayposition(ll_now, linewidth, tv_now_top, totalChartWidth, gap, nowposition);
				
				String sqlcdfuture = " "+SM.date+" >= '"+thismonth + "' AND " + SM.date+" < '"+nextmonth + "' AND "+SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
				if(b.type!=-1){
					sqlcdfuture = " "+SM.date+" >= '"+thismonth + "' AND " + SM.date+" < '"+nextmonth + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
				}
				sum = sumManager.getSUMofExpenseByCondition(sqlcdfuture, b.currency);
				if(b.inout == VM.OUTCOME){
					sum = 0 - sum;
				}
				width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v_future.getLayoutParams();
				params1.width = width;
				v_future.setLayoutParams(params1);
			}
		}else if(b.repeattype == VM.BUDGETWEEKLY){
			Calendar weekstart =  Calendar.getInstance() ;

			Calendar weekend =  Calendar.getInstance() ;

			// Calendar numbers the days 1 (Sunday) to 7 (Saturday), and the week start setting is
			// compared directly with that number.
			int weekno =  c.get(Calendar.DAY_OF_WEEK);
			
			// The week start is reloaded from preferences for each row, with a default of 1, and
			// written into VM.
			activity.settings = activity.getSharedPreferences(VM.G_SETTING, activity.MODE_PRIVATE);
			VM.ui_general_week_start = activity.settings.getInt(VM.S_UI_GENERAL_WEEKSTART, 1);
			int startDays,endDays;
			// startDays counts back to the week start and endDays forward to the next one. Weekno
			// 4 with start 2 gives startDays 2 and endDays 5; weekno 1 with start 2 gives 6 and 1.
			// remainDays ends up as endDays less one, so 4 and 0 here.
			if(weekno>=VM.ui_general_week_start){
				startDays = weekno-VM.ui_general_week_start;
				endDays = 7-weekno+VM.ui_general_week_start;
				remainDays = endDays;
			}else{
				startDays = 7-VM.ui_general_week_start+weekno;
				endDays = VM.ui_general_week_start-weekno;
				remainDays = endDays;
			}
			// The window is startw <= date < endw, where endw is the first day of the next week.
			weekstart.add(Calendar.DAY_OF_YEAR, -startDays);
			weekend.add(Calendar.DAY_OF_YEAR, endDays);
			remainDays = remainDays - 1;
			String startw = VM.getDateString(weekstart);
			String endw = VM.getDateString(weekend);
			String sqlcd = " "+SM.date+" < '"+endw + "' AND "+SM.date+" >= '"+startw +"' AND "+SM.date+" <='"+ today + "' AND " + SM.category+"='"+SM.sqliteEscape(b.category)+"' AND " + SM.inout+"="+b.inout+" ";
			if(b.type!=-1){
				sqlcd = " "+SM.date+" < '"+endw + "' AND "+SM.date+" >= '"+startw +"' AND "+SM.date+" <='"+ today + "' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
			}
			double sum = sumManager.getSUMofExpenseByCondition(sqlcd, b.currency);
			if(b.inout == VM.OUTCOME){
				sum = 0 - sum;
			}
			remain = Double.parseDouble(b.amount) - sum;
			
			if(b.inout == VM.INCOME){
				remain = 0 - remain;
			}
			showcost(tv_cost,b.inout,sum);
			int width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			params.width = width;
			v.setLayoutParams(params);
			
			
			// Today is day startDays+1 of 7; startDays 2 on a 590 px chart puts the marker at
			// 3*590/7 = 252 px.
			int nowposition = (startDays+1)*chartwidth/7;
			todayposition(ll_now, linewidth, tv_now_top, totalChartWidth, gap, nowposition);
			
			
			String sqlcdfuture = " "+SM.date+" < '"+endw + "' AND "+SM.date+" >= '"+startw +"' AND "+SM.category+"='"+SM.sqliteEscape(b.category) +"' AND " + SM.inout+"="+b.inout+" ";
			if(b.type!=-1){
				sqlcdfuture = " "+SM.date+" < '"+endw + "' AND "+SM.date+" >= '"+startw +"' AND " + SM.type+"='"+b.type+"' AND " + SM.inout+"="+b.inout+" ";
			}
			sum = sumManager.getSUMofExpenseByCondition(sqlcdfuture, b.currency);
			if(b.inout == VM.OUTCOME){
				sum = 0 - sum;
			}
			width = (int) (chartwidth * sum / Double.parseDouble(b.amount));
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v_future.getLayoutParams();
			params1.width = width;
			v_future.setLayoutParams(params1);
		}
		// With budgetshowremain 1 and days left, the amount per day including today is appended:
		// remain 180 with remainDays 4 shows 36.00 in brackets. Other setting values set no text
		// unless remain is 0.
		String s1 = VM.formatMoneyDecimalPoint(remain, VM.current_cy.point);
	    if(VM.budgetshowremain == 0){
	    	tv_budgetamount.setText(s1);
	    }else if(VM.budgetshowremain == 1){
	    	String s2 = s1;
	    	if(remainDays!=0){
	    		s2 = s1 + "("+String.format("%.2f", remain/(remainDays+1))+")";
	    	}
	    	tv_budgetamount.setText(s2);
	    }
			
		// A zero remain always shows the plain formatted value, dropping any per-day part.
		if(remain == 0){
			tv_budgetamount.setText(s1);
	    }
		
	    // Days-left prefix, such as ( -4 or (0 when no days are left, followed by the localized
	    // days word and the period name.
	    String r = "( -"+remainDays+" ";
		if(remainDays == 0){
			r = "("+remainDays+" ";
		}
		
		if(b.repeattype == VM.BUDGETYEARLY){
			tv_budgettype.setText(r + activity.getResources().getString(R.string.b_days)+") "+ activity.getResources().getString(R.string.b_yealy));
		}
		else if(b.repeattype == VM.BUDGETMONTHLY){
			tv_budgettype.setText(r + activity.getResources().getString(R.string.b_days)+") "+ activity.getResources().getString(R.string.b_monthly));
			
		}
		else if(b.repeattype == VM.BUDGETWEEKLY){
			tv_budgettype.setText(r + activity.getResources().getString(R.string.b_days)+") "+ activity.getResources().getString(R.string.b_weekly));
		}
		// In both directions the highlight appears when the adjusted sum has passed the amount:
		// green for income, red for outcome; otherwise gray.
		if(b.inout==VM.INCOME){
			if(remain>0){
				tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Green_Deep));
			}else{
				tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
			}
		}else{
			if(remain<0){
				tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Red_Deep));
			}else{
				tv_budgettype.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
				tv_budgetamount.setTextColor(activity.getResources().getColor(R.color.Gray_Font));
			}
		}
		
		// Only the first row shows the period label and the today label; the other rows hide them,
		// so those labels stand for the whole list.
		if(position==0){
			tv_budgettype.setVisibility(View.VISIBLE);
			tv_now_top.setVisibility(View.VISIBLE);
		}else{
			tv_budgettype.setVisibility(View.GONE);
			tv_now_top.setVisibility(View.GONE);
		}

		return view;
	}
}
