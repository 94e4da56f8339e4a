/*
 * Fills a ListView from VM.accountslistelementf0, building a new row in each getView call and
 * choosing one of five layouts by the element's type: account, card, goal, no-account and
 * per-currency total. Money figures come from queries on the shared sm object, are formatted with
 * the currency's decimal points and are colored by sign. Account rows expand on tap into a detail
 * pane and a chart. The chart's size is measured once and cached in VM.VCHARTACCOUNT, and
 * setSbChart attaches a seek bar that moves the chart's start point. Total rows in a currency
 * other than VM.current_cy fetch a rate on a background thread and parse it on the main thread
 * through a Handler. The Y coordinates saved by an account row's touch listener are read later by
 * its click handler to scroll the list so the opened chart fits.
 */
package com.example.expensemanager2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uieasier.cashflow.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * One instance serves every row. The touch and chart-size fields below are shared by all rows, so
 * each new touch or chart measurement overwrites the values left by the previous row.
 */
public class AccountItemBaseAdapter extends BaseAdapter {
	/**
	 * Typed as MainActivity rather than Context because the code reaches into its sm, settings,
	 * f0.lv_accounts, getCalendar and getWindowManager members.
	 */
	MainActivity context=null;
	private LayoutInflater myInflater;
	/**
	 * Raw screen Y of the last ACTION_DOWN on an account row's rrr view. touchpositionwidget is
	 * the Y of the same touch inside that view, so their difference is the top of the touched row
	 * on screen.
	 */
	int touchposition=0;
	int touchpositionwidget=0;
	/**
	 * Width and height of the chart as last measured or cached. The chart click listener and
	 * setSbChart draw with these values.
	 */
	int chartwidth=0;
	int chartheight=0;
	SM sm;

	/**
	 * Both colors are loaded from the same Gray_Font resource in the constructor, so zero and
	 * positive totals on account rows look alike. Negative totals get Red_Deep in getView instead.
	 */
	int positiveColor=0;
	int zeroColor=0;
	
	public AccountItemBaseAdapter(MainActivity c)
	{
		context=c;
		
		zeroColor=context.getResources().getColor(R.color.Gray_Font);
		positiveColor=context.getResources().getColor(R.color.Gray_Font);
		
		// Captured once here. Every sum and chart query in this class goes through this reference.
		sm=context.sm;
		myInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//取得LayoutInflater來兌現含圖片與文字的物件(xml_lvitem)
	}
	@Override
	public int getCount() {
		  // The row count is the size of the shared list. getItem returns null and getItemId
		  // returns 0 for every position, so code that needs an element must index
		  // VM.accountslistelementf0 directly.
		  return VM.accountslistelementf0.size();
		
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The inflater is fetched again on each bind. Each matching branch below inflates a fresh
		// row and overwrites convertView, so listeners and visibility state start over every time
		// a row scrolls back into view.
		myInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//取得LayoutInflater來兌現含圖片與文字的物件(xml_lvitem)
		// Card rows slice this string at characters 5 to 7 for the month and 8 to 10 for the day,
		// so it must keep that fixed layout.
		String today=VM.getCurrentDate();

		
		final AccountsListElement element=VM.accountslistelementf0.get(position);
		// A currency missing from VM.currencies falls back to index 0, which requires that list to
		// hold at least one entry.
		int currencyindex=VM.findCurrencyinCurrencyList(element.currency);
		if (currencyindex==-1)currencyindex=0;
		Currency currencyItem=VM.currencies.get(currencyindex);
		
		if (element.type==AccountsListElement.ACCOUNT)
		{
			// Account row. total sums entries up to now through element.cards, while totalfuture
			// uses VM.accounts_cards and the date condition chosen by VM.datetoindex.
			convertView = myInflater.inflate(R.layout.lv_item_account, null);
			TextView tv_account=(TextView)convertView.findViewById(R.id.tv_account);
			TextView tv_total=(TextView)convertView.findViewById(R.id.tv_total);//實際
			TextView tv_totalfuture=(TextView)convertView.findViewById(R.id.tv_totalfuture);//預期
			RelativeLayout rr=(RelativeLayout)convertView.findViewById(R.id.rr);
			final RelativeLayout rr_detail=(RelativeLayout)convertView.findViewById(R.id.rr_detail);
			final TextView tv_initial=(TextView)convertView.findViewById(R.id.tv_initial);
			TextView tv_rate=(TextView)convertView.findViewById(R.id.tv_rate);
			TextView tv_growth=(TextView)convertView.findViewById(R.id.tv_growth);
			
			rr.setBackgroundResource(R.drawable.lvitem_account);
			tv_account.setText(element.name);
			
			SM.sqliteEscape(element.name);
			
			final double total=sm.getSUMofEXpenseByAccount(element.a,element.cards,"",true);
			double totalfuture=sm.getSUMofEXpenseByAccount(element.a, VM.accounts_cards, VM.datetocondition[VM.datetoindex],false);
			
			// The color is reset to zeroColor first, so a total of exactly zero keeps it and only
			// strict signs change it.
			tv_total.setTextColor(zeroColor);
			if (total>0)tv_total.setTextColor(positiveColor);
			else if (total<0)tv_total.setTextColor(context.getResources().getColor(R.color.Red_Deep));
			
			// element.money is the starting amount. Double.parseDouble throws
			// NumberFormatException if it is not numeric, and that would abort the bind.
			tv_initial.setText(VM.formatMoneyDecimalPoint(Double.parseDouble(element.money),currencyItem.point));
			
			// Growth rate against the starting amount. With money 1000 and total 1250, sum is 250
			// and the rate is 250*100/1000 = 25.00 %. When money is 0, x becomes 1 and percent 1
			// to avoid dividing by zero, so the rate shows the raw gain: a total of 300 displays
			// "300.00 %".
			double sum=total-Double.parseDouble(element.money);
			double x=Double.parseDouble(element.money);
			double percent=100;
			if (x==0){x=1;percent=1;}
			
			tv_rate.setTextColor(context.getResources().getColor(R.color.Gray_Font));
			tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_unselect1));
			String signstring="";
			String raisestring="";
			// The sign is kept outside Math.abs so it can be drawn as text. Money 1000 with total
			// 950 gives "-5.00 %" and a red badge with a down arrow. A sum of zero keeps the
			// neutral badge and no arrow.
			if (sum>0)
			{
				tv_rate.setTextColor(context.getResources().getColor(R.color.Gray_Font));
				tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_select_green));
				raisestring=context.getResources().getString(R.string.arrowup);
			}else
			if (sum<0)
			{
				tv_rate.setTextColor(context.getResources().getColor(R.color.Red_Deep));
				tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_select_red));
				raisestring=context.getResources().getString(R.string.arrowdown);
				signstring="-";
			}
			tv_growth.setText(raisestring);
			tv_rate.setText(signstring+String.format("%.2f", Math.abs(sum*percent/x))+" %");
			
			
			tv_total.setText(VM.formatMoneyDecimalPoint(total,currencyItem.point));
			tv_totalfuture.setText("("+VM.formatMoneyDecimalPoint(totalfuture,currencyItem.point)+") ");
			// The projected total is hidden when it matches the current total. INVISIBLE, not
			// GONE, keeps its space so the row layout does not shift.
			if (total==totalfuture)
			{
				tv_totalfuture.setText("");
				tv_totalfuture.setVisibility(View.INVISIBLE);
			}
			else tv_totalfuture.setVisibility(View.VISIBLE);
			
// In the lite build, tv_trial is shown whenever VM.checkserialsed reports false. In the full build
// it is always hidden.
if (VM.isLiteVersion==true)//limit
{

	final TextView tv_trial=(TextView)convertView.findViewById(R.id.tv_trial);
	if (VM.checkserialsed(context,sm)==false)
	{
	  tv_trial.setVisibility(View.VISIBLE);
	}else
	{
	  tv_trial.setVisibility(View.GONE);
	}
}else
{
	TextView tv_trial=(TextView)convertView.findViewById(R.id.tv_trial);
	tv_trial.setVisibility(View.GONE);
}
// The tv_proget label opens ProActivity in every build.
TextView tv_proget=(TextView)convertView.findViewById(R.id.tv_proget);
tv_proget.setOnClickListener(new OnClickListener(){
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.setClass(context, ProActivity.class);
		context.startActivity(intent);
	}
});
			
			final RelativeLayout r_sb=(RelativeLayout)convertView.findViewById(R.id.r_sb);
			final MyChart v_chart=(MyChart)convertView.findViewById(R.id.v_chart);
			final SeekBar sb_chart=(SeekBar)convertView.findViewById(R.id.sb_chart);
			final RelativeLayout rl_static=(RelativeLayout)convertView.findViewById(R.id.rl_static);
			final RelativeLayout rl_lock=(RelativeLayout)convertView.findViewById(R.id.rl_lock);
			
			final RelativeLayout rrr=(RelativeLayout)convertView.findViewById(R.id.r);
			final RelativeLayout rl_chart=(RelativeLayout)convertView.findViewById(R.id.rl_chart);
			final TextView tv_average=(TextView)convertView.findViewById(R.id.tv_average);
			// The chart is drawn on a software layer.
			v_chart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// Tapping the chart flips element.showrate between 0 (balance, labelled profit) and 1
			// (rate). It redraws at the stored element.chartposition using the shared chartwidth
			// and chartheight. Because showrate lives on the element, the choice survives later
			// rebinds.
			v_chart.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
                    {
						if (element.showrate==0)
						{
							element.showrate=1;
							v_chart.drawAccountRate(context, chartwidth, chartheight, element,VM.ACCOUNTRATE,element.chartposition);
							tv_average.setText(context.getResources().getString(R.string.rate));
						}
						else 
						{
							element.showrate=0;
							tv_average.setText(context.getResources().getString(R.string.profit));
							v_chart.drawAccountBalance(context, chartwidth, chartheight, element,VM.ACCOUNTBALANCE,element.chartposition);
						}
                    }
				}
			});
			
			// The detail pane starts collapsed on each bind.
			rr_detail.setVisibility(View.GONE);
			// A tap toggles the detail pane and the chart. The chart branch only acts when
			// rl_chart is VISIBLE or GONE, so an INVISIBLE chart from the layout would be left as
			// it is.
			rr.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {

					if (rr_detail.getVisibility()==View.GONE)rr_detail.setVisibility(View.VISIBLE);
					else rr_detail.setVisibility(View.GONE);
					
                     
if (rl_chart.getVisibility()==View.VISIBLE)
{
	rl_chart.setVisibility(View.GONE);
	
}else
if (rl_chart.getVisibility()==View.GONE)
{


// Lite gate. A decoded launch count above VM.COUNTLIMIT opens the chart with the lock overlay on
// top after calling VM.saveout(sm). Otherwise the chart opens normally and one use is counted.
if (VM.isLiteVersion==true && VM.checkserialsed(context,sm)==false)//limit
{
	context.getCalendar(VM.getCurrentDate());
	context.getCalendar(VM.installdate);
	
	context.settings=context.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
	// If no count is stored yet, VM.COUNTLIMIT as text is passed to the decoder instead.
	String temp=context.settings.getString(VM.S_COUNT,VM.COUNTLIMIT+"");
	// Integer.parseInt throws if the decoded text is not a number, and the exception escapes this
	// click handler.
	VM.count=Integer.parseInt(DES.decodeValue("changeme",temp));
	if (VM.count>VM.COUNTLIMIT)
	{
		 VM.saveout(sm);
		 rl_chart.setVisibility(View.VISIBLE);
		 rl_lock.setVisibility(View.VISIBLE);
	}else {
		
		
		// Unlocked path: the overlay is hidden, then the chart is built the same way as in the
		// full-version branch below, and one use is counted afterwards.
		rl_lock.setVisibility(View.GONE);
		
		
		rl_chart.setVisibility(View.VISIBLE);
		//initial assume [0,0]
		{
			// Initial width guess: the screen width minus 26 scaled by xdpi/160. With xdpi 320 and
			// a screen 1080 pixels wide, the margin is 52 and chartwidth is 1028. The guess is
			// replaced as soon as a cached or measured size exists.
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width= Math.round(26 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
			
			String startdate=VM.getCurrentDate();
			// The chart series is rebuilt on every open, from entries whose paydate is up to
			// today. The month and year start settings are passed one lower.
			String condition=" "+SM.paydate+"<='"+ VM.getCurrentDate()+"'";
			chartwidth=metrics.widthPixels-width;
			sm.accountbuildBalanceRateChart(condition,VM.ui_general_month_start-1,VM.ui_general_year_start-1,element);
			
			//initialsize
			if (VM.VCHARTACCOUNT[0]!=0 && VM.VCHARTACCOUNT[1]!=0)
			{
				// Fast path once any row has been measured. Slots 0 and 1 hold the chart's width
				// and height, slot 2 the rrr header height and slot 3 the detail pane height, so
				// the chart can be drawn at once without waiting for layout.
				chartwidth=VM.VCHARTACCOUNT[0];
				chartheight=VM.VCHARTACCOUNT[1];
				
				setSbChart(r_sb,v_chart,sb_chart,element,chartwidth,chartheight);
				
				if (element.showrate==0)
				{
					tv_average.setText(context.getResources().getString(R.string.profit));
					v_chart.drawAccountBalance(context, chartwidth, chartheight, element,VM.ACCOUNTBALANCE,element.chartposition);
				}
				else{
					tv_average.setText(context.getResources().getString(R.string.rate));
					v_chart.drawAccountRate(context, chartwidth, chartheight, element,VM.ACCOUNTRATE,element.chartposition);
				}
				
				
				// h is the height of the expanded row, that is chart plus header plus detail.
				int h=chartheight+VM.VCHARTACCOUNT[2]+VM.VCHARTACCOUNT[3];

				int position[] = new int[2];//當其layout在螢幕座標系統中的位置以左上角為底
				context.f0.lv_accounts.getLocationOnScreen(position);
				int listviewheight=position[1]+context.f0.lv_accounts.getMeasuredHeight();
				// The row top on screen plus h gives the bottom of the expanded content. If that
				// passes the list's bottom edge, the list scrolls by the overflow over 600 ms.
				// Example: row top 900, h 700, list bottom 1500 scrolls by 100.
				if (touchposition-touchpositionwidget+h>listviewheight)
				{
					context.f0.lv_accounts.smoothScrollBy(touchposition-touchpositionwidget+h-listviewheight, 600);
				}
				
			}else{
				// First open ever: the real size is unknown until layout runs, so drawing, caching
				// and scrolling are deferred to the next global layout pass.
				ViewTreeObserver vto = v_chart.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout()
						{
							// The measured sizes are stored in VM.VCHARTACCOUNT so every later
							// open, in any row, takes the fast path above.
							chartwidth=v_chart.getMeasuredWidth();
							chartheight=v_chart.getMeasuredHeight();
							VM.VCHARTACCOUNT[0]=chartwidth;
							VM.VCHARTACCOUNT[1]=chartheight;
							VM.VCHARTACCOUNT[2]=rrr.getMeasuredHeight();
							VM.VCHARTACCOUNT[3]=rr_detail.getMeasuredHeight();
							
							setSbChart(r_sb,v_chart,sb_chart,element,chartwidth,chartheight);
							if (element.showrate==0)
							{
								tv_average.setText(context.getResources().getString(R.string.profit));
								v_chart.drawAccountBalance(context, chartwidth, chartheight, element,VM.ACCOUNTBALANCE,element.chartposition);
							}
							else{
								tv_average.setText(context.getResources().getString(R.string.rate));
								v_chart.drawAccountRate(context, chartwidth, chartheight, element,VM.ACCOUNTRATE,element.chartposition);
							}

							//這時候已經算好了
							int h=chartheight+rrr.getMeasuredHeight()+rr_detail.getMeasuredHeight();
							int position[] = new int[2];//當其layout在螢幕座標系統中的位置以左上角為底
							context.f0.lv_accounts.getLocationOnScreen(position);
							int listviewheight=position[1]+context.f0.lv_accounts.getMeasuredHeight();
							Log.d("h",chartheight+" "+rrr.getMeasuredHeight()+" "+rr_detail.getMeasuredHeight()+" ");
							if (touchposition-touchpositionwidget+h>listviewheight)
							{
								context.f0.lv_accounts.smoothScrollBy(touchposition-touchpositionwidget+h-listviewheight, 600);
							}
							
							// The listener removes itself after one pass. Otherwise it would
							// redraw and scroll the list again on every later layout.
							v_chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});
			}
			
			// With more than three points the seek bar is shown briefly as a hint. The no-argument
			// Handler binds to the looper of the thread running this click, the main thread, so
			// the background thread can hide the bar after one second.
			if (element.points.size()>3)
			{
				sb_chart.setVisibility(View.VISIBLE);
				final SeekBar sb_chart0=sb_chart;
				Handler mHandler0 = new Handler() {
					public void handleMessage(Message msg) {
						sb_chart0.setVisibility(View.INVISIBLE);
					}
				};
				
				Thread thread0 = new Thread(new Runnable() {
					public void run() {
						try{
							Thread.sleep(1000);//這邊要開子執行緒來延遲多久時間
						}
						catch(Exception e)
						{}
						Message message = new Message();
						message.what = 1;
						mHandler0.sendMessage(message);
					}
				});
				thread0.start();
			}
			
			//consume one
			context.settings=context.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor  PE=context.settings.edit();
			// One use is counted per unlocked chart open and saved in encoded form. If encoding
			// throws, an empty string is written in its place.
			VM.count++;
			String temp1="";
			try
			{
			   temp1=DES.encode("changeme", VM.count+"");
			}
			catch(Exception e)
			{
				
			}
			PE.putString(VM.S_COUNT, temp1);
			// commit() writes synchronously, so the new count is on disk before the click returns.
			PE.commit();
		}
	}
	
}else{
	
	// Full build, or a lite build whose serial check passes: same chart steps as the unlocked lite
	// path, with no lock overlay and no counting.
	rl_lock.setVisibility(View.GONE);
	rl_chart.setVisibility(View.VISIBLE);
	//initial assume [0,0]
	{
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width= Math.round(26 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		
		String startdate=VM.getCurrentDate();
		String condition=" "+SM.paydate+"<='"+ VM.getCurrentDate()+"'";
		chartwidth=metrics.widthPixels-width;
		sm.accountbuildBalanceRateChart(condition,VM.ui_general_month_start-1,VM.ui_general_year_start-1,element);
		
		//initialsize
		if (VM.VCHARTACCOUNT[0]!=0 && VM.VCHARTACCOUNT[1]!=0)
		{
			chartwidth=VM.VCHARTACCOUNT[0];
			chartheight=VM.VCHARTACCOUNT[1];
			
			setSbChart(r_sb,v_chart,sb_chart,element,chartwidth,chartheight);
			
			if (element.showrate==0)
			{
				tv_average.setText(context.getResources().getString(R.string.profit));
				v_chart.drawAccountBalance(context, chartwidth, chartheight, element,VM.ACCOUNTBALANCE,element.chartposition);
			}
			else{
				tv_average.setText(context.getResources().getString(R.string.rate));
				v_chart.drawAccountRate(context, chartwidth, chartheight, element,VM.ACCOUNTRATE,element.chartposition);
			}
			
			
			int h=chartheight+VM.VCHARTACCOUNT[2]+VM.VCHARTACCOUNT[3];

			int position[] = new int[2];//當其layout在螢幕座標系統中的位置以左上角為底
			context.f0.lv_accounts.getLocationOnScreen(position);
			int listviewheight=position[1]+context.f0.lv_accounts.getMeasuredHeight();
			if (touchposition-touchpositionwidget+h>listviewheight)
			{
				context.f0.lv_accounts.smoothScrollBy(touchposition-touchpositionwidget+h-listviewheight, 600);
			}
			
		}else{
			ViewTreeObserver vto = v_chart.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						chartwidth=v_chart.getMeasuredWidth();
						chartheight=v_chart.getMeasuredHeight();
						VM.VCHARTACCOUNT[0]=chartwidth;
						VM.VCHARTACCOUNT[1]=chartheight;
						VM.VCHARTACCOUNT[2]=rrr.getMeasuredHeight();
						VM.VCHARTACCOUNT[3]=rr_detail.getMeasuredHeight();
						
						setSbChart(r_sb,v_chart,sb_chart,element,chartwidth,chartheight);
						if (element.showrate==0)
						{
							tv_average.setText(context.getResources().getString(R.string.profit));
							v_chart.drawAccountBalance(context, chartwidth, chartheight, element,VM.ACCOUNTBALANCE,element.chartposition);
						}
						else{
							tv_average.setText(context.getResources().getString(R.string.rate));
							v_chart.drawAccountRate(context, chartwidth, chartheight, element,VM.ACCOUNTRATE,element.chartposition);
						}

						//這時候已經算好了
						int h=chartheight+rrr.getMeasuredHeight()+rr_detail.getMeasuredHeight();
						int position[] = new int[2];//當其layout在螢幕座標系統中的位置以左上角為底
						context.f0.lv_accounts.getLocationOnScreen(position);
						int listviewheight=position[1]+context.f0.lv_accounts.getMeasuredHeight();
						Log.d("h",chartheight+" "+rrr.getMeasuredHeight()+" "+rr_detail.getMeasuredHeight()+" ");
						if (touchposition-touchpositionwidget+h>listviewheight)
						{
							context.f0.lv_accounts.smoothScrollBy(touchposition-touchpositionwidget+h-listviewheight, 600);
						}
						
						v_chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
		}
		
		if (element.points.size()>3)
		{
			sb_chart.setVisibility(View.VISIBLE);
			final SeekBar sb_chart0=sb_chart;
			Handler mHandler0 = new Handler() {
				public void handleMessage(Message msg) {
					sb_chart0.setVisibility(View.INVISIBLE);
				}
			};
			
			Thread thread0 = new Thread(new Runnable() {
				public void run() {
					try{
						Thread.sleep(1000);//這邊要開子執行緒來延遲多久時間
					}
					catch(Exception e)
					{}
					Message message = new Message();
					message.what = 1;
					mHandler0.sendMessage(message);
				}
			});
			thread0.start();
		}
	}
	
}
}
                     
				}
			});
			
			// Only the touch position is recorded here. Returning false lets the click listener on
			// rr still receive the tap, and that handler reads these values to decide how far to
			// scroll.
			rrr.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
				     // ACTION_MASK strips the pointer index bits so multi-touch events compare
				     // against the plain action codes.
				     switch (event.getAction()&MotionEvent.ACTION_MASK ) //多點
				     {
		                case MotionEvent.ACTION_DOWN:
		                	touchposition=(int)event.getRawY();
		                	touchpositionwidget=(int)event.getY();
		                	break;
		                case MotionEvent.ACTION_POINTER_DOWN:
		                	break;
		                	}
				     return false;
					}
			});

		}else
			if (element.type==AccountsListElement.ACCOUNTCARD)
	      {
				// Card row. element.money is the limit and pay is the sum for the account name
				// from the current period start through today. remainmoney is limit plus pay, so a
				// limit of 5000 with pay of -1200 shows 3800, and any negative remainder turns
				// red.
				convertView = myInflater.inflate(R.layout.lv_item_accountcard, null);
				TextView tv_account=(TextView)convertView.findViewById(R.id.tv_account);
				TextView tv_paydate=(TextView)convertView.findViewById(R.id.tv_paydate);
				TextView tv_total=(TextView)convertView.findViewById(R.id.tv_total);
				TextView tv_remain=(TextView)convertView.findViewById(R.id.tv_remain);
				TextView tv_initial=(TextView)convertView.findViewById(R.id.tv_initial);
				TextView tv_month=(TextView)convertView.findViewById(R.id.tv_month);
				
				LinearLayout ll_waitpaid=(LinearLayout)convertView.findViewById(R.id.ll_waitpaid);
				TextView tv_waitpaid=(TextView)convertView.findViewById(R.id.tv_waitpaid);
				TextView tv_paid=(TextView)convertView.findViewById(R.id.tv_paid);
				TextView tv_billingdate=(TextView)convertView.findViewById(R.id.tv_billingdate);
				LinearLayout ll_remain=(LinearLayout)convertView.findViewById(R.id.ll_remain);
				
				TextView tv_paydaydetail=(TextView)convertView.findViewById(R.id.tv_paydaydetail);
				RelativeLayout rl_paydaydetail=(RelativeLayout)convertView.findViewById(R.id.rl_paydaydetail);
				ll_waitpaid.setVisibility(View.VISIBLE);
			
				tv_account.setText(element.name);
				
				//計算待支
				String startdate=VM.getCARDStartDate(element.a,today);
				String billingdate=VM.getBillingPayDate(today,element.a.startdate);
				String paydate=VM.getCradPayDate(today,element.a.startdate,element.a.paydate);
				// Day-of-month parts of the computed billing and pay dates, used as two-character
				// labels.
				String bdate=billingdate.substring(8,10);
				String pdate=paydate.substring(8,10);
				tv_paydate.setText(pdate);
				tv_billingdate.setText(bdate);
				
				String sd=startdate;//當下入帳期間
				String bd=billingdate;
				
				// The account name is quoted with DatabaseUtils.sqlEscapeString. The date values
				// are placed between single quotes as they are.
				String condition=SM.date+"<='"+today+"'" +" AND "+SM.date+">='"+sd+"'" +" AND "+SM.acount+" ="+DatabaseUtils.sqlEscapeString(element.name);
				double pay=sm.getSUMofExpenseByCondition(condition,element.currency);
				
				double limit=Double.parseDouble(element.money);
				double remainmoney=limit+pay;
				
				//remain
				if (remainmoney<0)tv_remain.setTextColor(context.getResources().getColor(R.color.Red_Deep));	
				else tv_remain.setTextColor(positiveColor);
				
				// Suffix on the limit: "-" when pay is zero, "+" when pay is positive, and none
				// when it is negative.
				String opsign="";
				if (pay==0)opsign="-";
				if (pay>0)opsign="+";
				tv_total.setText(VM.formatMoneyDecimalPoint(limit, currencyItem.point)+opsign);
				
				tv_paid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
				tv_remain.setText(VM.formatMoneyDecimalPoint(remainmoney, currencyItem.point));

				// The shown period runs from the start date to the day before the billing date.
				// With a billing day of 15, it ends on the 14th.
				sd=VM.DateFormatV2(context, VM.getCalendar(sd), true);
				Calendar temp=VM.getCalendar(bd);
				temp.add(Calendar.DATE,-1);
				bd=VM.getDateString(temp);
				bd=VM.DateFormatV2(context, VM.getCalendar(bd), true);
				tv_initial.setText("("+sd+"~"+bd+")");

				//account's billingdate > account's paydate
				if (Integer.parseInt(element.a.startdate)>Integer.parseInt(element.a.paydate))
				{
					//check paydate > current day
					if (Integer.parseInt(paydate.substring(8,10))>Integer.parseInt(today.substring(8,10)))
					{
						// This block runs when the configured billing day is later than the pay
						// day, for example billing on the 25th and paying on the 10th of the next
						// month. If today is before the pay day, last period's bill is still due,
						// so the billing and pay labels move back a month. pay is re-summed from
						// one month before startdate up to, but not including, startdate.
						Calendar tempc=VM.getCalendar(billingdate);
						tempc.add(Calendar.MONTH,-1);
						tv_billingdate.setText(VM.getDateString(tempc).substring(8,10));

						tempc=VM.getCalendar(paydate);
						tempc.add(Calendar.MONTH,-1);
						tv_paydate.setText(VM.getDateString(tempc).substring(8,10));
						
						//check current total 
						temp=VM.getCalendar(startdate);
						temp.add(Calendar.MONTH,-1);
						sd=VM.getDateString(temp);
						bd=startdate;
						condition=SM.date+"<='"+today+"'" +" AND "+SM.date+">='"+sd+"'"+" AND "+SM.date+"<'"+bd+"'" +" AND "+SM.acount+" ="+DatabaseUtils.sqlEscapeString(element.name);
						pay=sm.getSUMofExpenseByCondition(condition,element.currency);
						
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paypremonth)+": ");

						sd=VM.DateFormatV2(context, VM.getCalendar(sd), true);
						temp=VM.getCalendar(bd);
						temp.add(Calendar.DATE,-1);
						bd=VM.getDateString(temp);
						bd=VM.DateFormatV2(context, VM.getCalendar(bd), true);
						tv_paydaydetail.setText("("+sd+"~"+bd+")");
					}else
					//check paydate <=current date and billingdate > current date
					if (Integer.parseInt(paydate.substring(8,10))<=Integer.parseInt(today.substring(8,10))
							&& Integer.parseInt(billingdate.substring(8,10))>Integer.parseInt(today.substring(8,10)))
					{
						// Reached when pay day is on or before today and billing day is still
						// ahead. Last bill is settled, so the current-period pay stays and the pay
						// label shows next month's month and day.
						Calendar tempc=VM.getCalendar(billingdate);
						tempc.add(Calendar.MONTH,-1);
						tv_billingdate.setText(VM.getDateString(tempc).substring(8,10));
						
						//paydate must added one month
						temp=VM.getCalendar(today);
						temp.add(Calendar.MONTH,1);
						String t=VM.getDateString(temp);
						tv_paydate.setText(t.substring(5,7)+"/"+pdate);
						
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paythismonth)+": ");
					}else
					//check billingdate <= current day
					if (Integer.parseInt(billingdate.substring(8,10))<=Integer.parseInt(today.substring(8,10)))
					{
						//check current total
						temp=VM.getCalendar(startdate);
						// Reached when billing day is on or before today. The period just closed
						// is due next month: pay is re-summed over the previous period and both
						// labels get next month's number.
						temp.add(Calendar.MONTH,-1);
						sd=VM.getDateString(temp);
						bd=startdate;
						
						//paydate must added one month
						temp=VM.getCalendar(today);
						temp.add(Calendar.MONTH,1);
						String t=VM.getDateString(temp);
						tv_billingdate.setText(t.substring(5,7)+"/"+bdate);
						tv_paydate.setText(t.substring(5,7)+"/"+pdate);
						
						condition=SM.date+"<='"+today+"'" +" AND "+SM.date+">='"+sd+"'"+" AND "+SM.date+"<'"+bd+"'" +" AND "+SM.acount+" ="+DatabaseUtils.sqlEscapeString(element.name);
						pay=sm.getSUMofExpenseByCondition(condition,element.currency);
						
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paypremonth)+": ");

						sd=VM.DateFormatV2(context, VM.getCalendar(sd), true);
						temp=VM.getCalendar(bd);
						temp.add(Calendar.DATE,-1);
						bd=VM.getDateString(temp);
						bd=VM.DateFormatV2(context, VM.getCalendar(bd), true);
						tv_paydaydetail.setText("("+sd+"~"+bd+")");
					}
				}else
				{
					//check billingdate > current day
					if (Integer.parseInt(billingdate.substring(8,10))>Integer.parseInt(today.substring(8,10)))
					{
						// This branch covers a billing day on or before the pay day in the same
						// month, which includes equal days since the comparison above is strict.
						// While billing is still ahead, the current-period sum is what will be due
						// this month.
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paythismonth)+": ");

					}else
					//check billingdate <= current day < paydate
					if (Integer.parseInt(billingdate.substring(8,10))<=Integer.parseInt(today.substring(8,10))
							&& Integer.parseInt(today.substring(8,10))< Integer.parseInt(paydate.substring(8,10)))
					{
						//billingdate must added one month
						temp=VM.getCalendar(today);
						// Between billing day and pay day the closed period is awaiting payment.
						// The billing label moves to next month, the pay label takes the day of
						// the date one month before paydate, and pay is re-summed over the
						// previous period.
						temp.add(Calendar.MONTH,1);
						String t=VM.getDateString(temp);
						tv_billingdate.setText(t.substring(5,7)+"/"+bdate);
						Calendar tempc=VM.getCalendar(paydate);
						tempc.add(Calendar.MONTH,-1);
						tv_paydate.setText(VM.getDateString(tempc).substring(8,10));
						
						
						//check current total
						temp=VM.getCalendar(startdate);
						temp.add(Calendar.MONTH,-1);
						sd=VM.getDateString(temp);
						bd=startdate;
						
						condition=SM.date+"<='"+today+"'" +" AND "+SM.date+">='"+sd+"'"+" AND "+SM.date+"<'"+bd+"'" +" AND "+SM.acount+" ="+DatabaseUtils.sqlEscapeString(element.name);
						pay=sm.getSUMofExpenseByCondition(condition,element.currency);
						
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paypremonth)+": ");

						sd=VM.DateFormatV2(context, VM.getCalendar(sd), true);
						temp=VM.getCalendar(bd);
						temp.add(Calendar.DATE,-1);
						bd=VM.getDateString(temp);
						bd=VM.DateFormatV2(context, VM.getCalendar(bd), true);
						tv_paydaydetail.setText("("+sd+"~"+bd+")");
					}else
					//else check paydate <=current date
					if (Integer.parseInt(paydate.substring(8,10))<=Integer.parseInt(today.substring(8,10)))
					{
						//paydate must added one month
						temp=VM.getCalendar(today);
						// On or after pay day the bill is settled, so both labels point to next
						// month and the current-period sum is shown.
						temp.add(Calendar.MONTH,1);
						String t=VM.getDateString(temp);
						tv_billingdate.setText(t.substring(5,7)+"/"+bdate);
						tv_paydate.setText(t.substring(5,7)+"/"+pdate);
						
						tv_waitpaid.setText(VM.formatMoneyDecimalPoint(pay, currencyItem.point));
						
						tv_month.setText(context.getResources().getString(R.string.aa_card_paythismonth)+": ");

					}

				}
				
				RelativeLayout rr=(RelativeLayout)convertView.findViewById(R.id.rr);
				rr.setBackgroundResource(R.drawable.lvitem_account);
				final RelativeLayout rr_detail=(RelativeLayout)convertView.findViewById(R.id.rr_detail);
				rr_detail.setVisibility(View.GONE);
				
				rl_paydaydetail.setVisibility(View.GONE);
				
				// Besides the detail pane, a tap toggles the period range line, but only in the
				// same date cases where tv_paydaydetail was filled during the bind. When the
				// billing and pay days are equal it stays hidden.
				rr.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {

						if (rr_detail.getVisibility()==View.GONE)rr_detail.setVisibility(View.VISIBLE);
						else rr_detail.setVisibility(View.GONE);
						
						if (element.a.startdate.equals(element.a.paydate)==false)
						{
							if (Integer.parseInt(element.a.startdate)>Integer.parseInt(element.a.paydate))
							{
								if (Integer.parseInt(paydate.substring(8,10))>Integer.parseInt(today.substring(8,10)))
								{
									if (rl_paydaydetail.getVisibility()==View.GONE)rl_paydaydetail.setVisibility(View.VISIBLE);
									else rl_paydaydetail.setVisibility(View.GONE);
								}else 
								if (Integer.parseInt(billingdate.substring(8,10))<=Integer.parseInt(today.substring(8,10)))
								{
									if (rl_paydaydetail.getVisibility()==View.GONE)rl_paydaydetail.setVisibility(View.VISIBLE);
									else rl_paydaydetail.setVisibility(View.GONE);
								}
							}else
							{
								// The inner check repeats the outer billing test, so only the
								// billing-to-pay window toggles the line. On or after pay day
								// nothing is shown.
								if (Integer.parseInt(billingdate.substring(8,10))<=Integer.parseInt(today.substring(8,10)))
								{
									if (Integer.parseInt(billingdate.substring(8,10))<=Integer.parseInt(today.substring(8,10))
											&& Integer.parseInt(today.substring(8,10))<Integer.parseInt(paydate.substring(8,10)))
									{
										if (rl_paydaydetail.getVisibility()==View.GONE)rl_paydaydetail.setVisibility(View.VISIBLE);
										else rl_paydaydetail.setVisibility(View.GONE);
									}else
									if (Integer.parseInt(paydate.substring(8,10))<=Integer.parseInt(today.substring(8,10)))
									{
										
									}
								}
							}
							
						}
						
					}
				});
				
				
	      }else
				if (element.type==AccountsListElement.GOAL)
				{
					// Goal row: sums entries that have an empty account and whose inout equals
					// VM.GOALCOME, up to today and for the selected range. It has no click
					// handler, so its detail pane stays collapsed.
					convertView = myInflater.inflate(R.layout.lv_item_account, null);
					TextView tv_account=(TextView)convertView.findViewById(R.id.tv_account);
					TextView tv_total=(TextView)convertView.findViewById(R.id.tv_total);
					TextView tv_totalfuture=(TextView)convertView.findViewById(R.id.tv_totalfuture);
					RelativeLayout rr=(RelativeLayout)convertView.findViewById(R.id.rr);
					RelativeLayout rr_detail=(RelativeLayout)convertView.findViewById(R.id.rr_detail);
					
					rr_detail.setVisibility(View.GONE);
					rr.setBackgroundResource(R.drawable.lvitem_account_unselect);
					tv_account.setText(context.getResources().getString(R.string.goal));
					
					double total=sm.getSUMofExpenseByCondition(SM.date+"<='"+today+"'" +" AND "+SM.acount+" ='' AND "+SM.inout +"='"+ VM.GOALCOME +"'",element.currency);
					double totalfuture=sm.getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] +" AND "+SM.acount+" ='' AND "+SM.inout +"='"+ VM.GOALCOME +"'",element.currency);
					
					tv_total.setTextColor(context.getResources().getColor(R.color.Blue_Sky));
					tv_total.setText(VM.formatMoneyDecimalPoint(total,  currencyItem.point));
					tv_totalfuture.setText("("+VM.formatMoneyDecimalPoint(totalfuture,  currencyItem.point)+") ");
					if (total==totalfuture)
					{
						tv_totalfuture.setText("");
						tv_totalfuture.setVisibility(View.INVISIBLE);
					}
					else tv_totalfuture.setVisibility(View.VISIBLE);

				}else
					if (element.type==AccountsListElement.NOACCOUNT)
					{
						// No-account row: same empty-account filter as the goal row, but it sums
						// every inout other than VM.GOALCOME.
						convertView = myInflater.inflate(R.layout.lv_item_account, null);
						TextView tv_account=(TextView)convertView.findViewById(R.id.tv_account);
						TextView tv_total=(TextView)convertView.findViewById(R.id.tv_total);
						TextView tv_totalfuture=(TextView)convertView.findViewById(R.id.tv_totalfuture);
						RelativeLayout rr=(RelativeLayout)convertView.findViewById(R.id.rr);
						rr.setBackgroundResource(R.drawable.lvitem_account_unselect);
						RelativeLayout rr_detail=(RelativeLayout)convertView.findViewById(R.id.rr_detail);
						
						rr_detail.setVisibility(View.GONE);
						
						tv_account.setText(context.getResources().getString(R.string.noaccount));
						
						double total=sm.getSUMofExpenseByCondition(SM.date+"<='"+today+"'" +" AND "+SM.acount+" ='' AND "+SM.inout +"!='"+ VM.GOALCOME +"'",element.currency);
						double totalfuture=sm.getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] +" AND "+SM.acount+" ='' AND "+SM.inout +"!='"+ VM.GOALCOME +"'",element.currency);
						
						tv_total.setTextColor(zeroColor);
						if (total>0)tv_total.setTextColor(positiveColor);
						else if (total<0)tv_total.setTextColor(context.getResources().getColor(R.color.Red_Deep));
						
						tv_total.setText(VM.formatMoneyDecimalPoint(total,   currencyItem.point));
						tv_totalfuture.setText("("+VM.formatMoneyDecimalPoint(totalfuture,   currencyItem.point)+") ");
						if (total==totalfuture)
						{
							tv_totalfuture.setText("");
							tv_totalfuture.setVisibility(View.INVISIBLE);
						}
						else tv_totalfuture.setVisibility(View.VISIBLE);
						
					}else
						if (element.type==AccountsListElement.TOTAL)
						{
							// Per-currency total row. Unlike account rows, its positive totals and
							// rates use Green_Deep and its neutral color is black.
							convertView = myInflater.inflate(R.layout.lv_item_account_total, null);
							
							RelativeLayout rr=(RelativeLayout)convertView.findViewById(R.id.rr);
							rr.setBackgroundResource(R.drawable.lvitem_account_unselect_bottom);
							
							TextView tv_currency=(TextView)convertView.findViewById(R.id.tv_currency);
							TextView tv_total=(TextView)convertView.findViewById(R.id.tv_total);
							TextView tv_totalfuture=(TextView)convertView.findViewById(R.id.tv_totalfuture);
							ImageView iv_line=(ImageView)convertView.findViewById(R.id.iv_line);
							iv_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							
							
							final RelativeLayout rr_detail=(RelativeLayout)convertView.findViewById(R.id.rr_detail);
							final TextView tv_initial=(TextView)convertView.findViewById(R.id.tv_initial);
							TextView tv_rate=(TextView)convertView.findViewById(R.id.tv_rate);
							TextView tv_growth=(TextView)convertView.findViewById(R.id.tv_growth);
							
							tv_currency.setText(element.currency);
							
							
							// total is computed with VM.computemode1. The projection uses the
							// paydate form of the selected date condition.
							final double total=sm.getSUMofExpenseWithAccountToToday(element.currency, VM.computemode1);
							double totalfuture=sm.getSUMofExpenseWithAccount(VM.datetocondition_paydate[VM.datetoindex],element.currency);
					
							
							final RelativeLayout rl_exchange=(RelativeLayout)convertView.findViewById(R.id.rl_exchange);
							final TextView tv_exchange=(TextView)convertView.findViewById(R.id.tv_exchange);
							final TextView tv_c_cy=(TextView)convertView.findViewById(R.id.tv_c_cy);
							
							// The rate lookup starts before the texts below are set. Its result
							// arrives later through a Handler, or right away when it is cached on
							// the element.
							getExchangeRateFromNetWork(element,rl_exchange,tv_c_cy,tv_exchange,total, element.currency,VM.current_cy.name,zeroColor,context.getResources().getColor(R.color.Green_Deep),context.getResources().getColor(R.color.Red_Deep));
							
							//總和顏色
							tv_total.setTextColor(Color.BLACK);
							if (total>0)tv_total.setTextColor(context.getResources().getColor(R.color.Green_Deep));
							else if (total<0)tv_total.setTextColor(context.getResources().getColor(R.color.Red_Deep));
							tv_total.setText(VM.formatMoneyDecimalPoint(total,  currencyItem.point));
							tv_totalfuture.setText("("+VM.formatMoneyDecimalPoint(totalfuture,  currencyItem.point)+") ");
							if (total==totalfuture)
							{
								tv_totalfuture.setText("");
								tv_totalfuture.setVisibility(View.INVISIBLE);
							}
							else tv_totalfuture.setVisibility(View.VISIBLE);
							
							// Growth is measured against the sum of the starting amounts of all
							// accounts in this currency, using the same zero guard as account
							// rows.
							double initmoney=sm.getSUMinitmoneyofAccount(element.currency);
							tv_initial.setText(VM.formatMoneyDecimalPoint(initmoney,  currencyItem.point));
							
							double sum=total-initmoney;
							double x=initmoney;
							double percent=100;
							if (x==0){x=1;percent=1;}
							
							tv_rate.setTextColor(Color.BLACK);
							tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_unselect1));
							String signstring="";
							String raisestring="";
							if (sum>0)
							{
								tv_rate.setTextColor(context.getResources().getColor(R.color.Green_Deep));
								tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_select_green));
								raisestring=context.getResources().getString(R.string.arrowup);
							}else
							if (sum<0)
							{
								tv_rate.setTextColor(context.getResources().getColor(R.color.Red_Deep));
								tv_rate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rbutton_select_red));
								raisestring=context.getResources().getString(R.string.arrowdown);
								signstring="-";
							}
							tv_growth.setText(raisestring);
							// Here the sign is part of the format pattern itself. A sum of -50 on
							// a starting total of 1000 still renders "-5.00 %".
							tv_rate.setText(String.format(signstring+"%.2f", Math.abs(sum*percent/x))+" %");
							
							rr_detail.setVisibility(View.GONE);
							rr.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {

									if (rr_detail.getVisibility()==View.GONE)rr_detail.setVisibility(View.VISIBLE);
									else rr_detail.setVisibility(View.GONE);
									
								}
							});
							
						}
		
		

		// If the element's type matches none of the five branches, the convertView argument is
		// returned unchanged.
		return convertView;
	}
	
	/**
	 * Sets up the seek bar that picks the chart's start point. Tapping r_sb reveals the bar when
	 * there are more than three points.
	 */
	public void setSbChart(RelativeLayout r_sb,final MyChart v_chart,final SeekBar sb_chart,final AccountsListElement element,final int width,final int height)
	{
		r_sb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				if (element.points.size()>3)
					sb_chart.setVisibility(View.VISIBLE);
			}
		});

		//set maximum
		if (element.points.size()>3)
			sb_chart.setMax(element.points.size()-2);
		else sb_chart.setMax(0);
		
		//update chartposition 
		if (sb_chart.getProgress()>sb_chart.getMax())
		{
			// The range is points minus 2, or 0 when there are three points or fewer; 10 points
			// give a maximum of 8. A progress above the new maximum is clamped, and
			// element.chartposition follows it.
			sb_chart.setProgress(sb_chart.getMax());
			element.chartposition=sb_chart.getMax();
		}
		// When the maximum exceeds VM.INITPOSITION and progress lies below max minus
		// VM.INITPOSITION, chartposition moves up to that point, so the visible window starts near
		// the newest points.
		if (sb_chart.getMax()>VM.INITPOSITION)
			if (sb_chart.getProgress()<sb_chart.getMax()-VM.INITPOSITION)
				element.chartposition=sb_chart.getMax()-VM.INITPOSITION;

		// The progress is set before the listener is attached, so this call does not trigger a
		// redraw.
		sb_chart.setProgress(element.chartposition);
		
		// Dragging stores the position on the element and redraws in the current mode, using the
		// width and height captured when this listener was attached.
		sb_chart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				element.chartposition=progress;
				
				if (element.showrate==0)
					v_chart.drawAccountBalance(context, width, height, element,VM.ACCOUNTBALANCE,progress);
				else
					v_chart.drawAccountRate(context, width, height, element,VM.ACCOUNTRATE,progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// When the user lets go, a background thread sleeps 500 ms and then posts to a
				// main-thread Handler, which hides the bar again.
				Handler mHandler0 = new Handler() {
					public void handleMessage(Message msg) {
						sb_chart.setVisibility(View.INVISIBLE);
					}
				};
				
				Thread thread0 = new Thread(new Runnable() {
					public void run() {
						try{
							Thread.sleep(500);//這邊要開子執行緒來延遲多久時間
						}
						catch(Exception e)
						{}
						Message message = new Message();
						message.what = 1;
						mHandler0.sendMessage(message);
					}
				});
				thread0.start();
			}
		});
	}
	
	/**
	 * Shows money converted from the from currency to the to currency in rl. The panel starts
	 * hidden and appears only after a nonzero rate is known. The result is cached on the element
	 * through checked, exchangemoney and exchangestring, so later binds reuse it without a network
	 * call.
	 */
	public void getExchangeRateFromNetWork(final AccountsListElement element,final RelativeLayout rl,final TextView tv_c_cy,final TextView tv, final double money, final String from, final String to,final int zeroTextColor, final int positiveTextColor, final int negativeTextColor)
	{

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// The panel is hidden up front, so every early return, an offline device and every failed
		// fetch all leave it hidden.
		rl.setVisibility(View.GONE);
		
		//same currency
		if (from.equals(to)){ rl.setVisibility(View.GONE);return;}
		
	    // Without an active, connected network nothing is fetched, and the cached value is not
	    // shown either.
	    if (networkInfo != null && networkInfo.isConnected()) {
		
	    	if (element.checked==true)
	    	{
	    		double x=element.exchangemoney;
				tv_c_cy.setText(element.exchangestring);
				
				tv.setText(VM.formatMoneyDecimalPoint(x,  VM.current_cy.point));
				
				//set color
				if (x==0)tv.setTextColor(zeroTextColor);
				else if (x>0)tv.setTextColor(positiveTextColor);
				else if (x<0)tv.setTextColor(negativeTextColor);

				rl.setVisibility(View.VISIBLE);
	    	}else{
	    		
		
		// Created on the calling thread, which in getView is the main thread, so handleMessage can
		// touch the views.
		Handler mHandler0 = new Handler() {
			public void handleMessage(Message msg) {
				String result=""+msg.obj;
				// ""+msg.obj turns a null object into the text "null". That text fails the tag
				// search below, so the panel is hidden.
				if (result.equals("") || result.equals("error")){rl.setVisibility(View.GONE);return;}

				String ratestring;
				// The rate is the text between the first Rate tags. The index check guards the
				// substring: both tags must exist and the closing tag must not come before the
				// opening one ends.
				int index1=result.indexOf("<Rate>");
				int index2=result.indexOf("</Rate>");
				if (index1==-1 || index2==-1 || (index1+6>index2)){rl.setVisibility(View.GONE);return;}
				ratestring=result.substring(index1+6, index2);
				double x=0;
				try{
					x=Double.parseDouble(ratestring);
				}catch(Exception e){}
				
				// A rate that is zero or unparsable leaves x at 0 and hides the panel. Otherwise
				// the amount is multiplied, so rate 0.92 and money 1000 show 920, with the label
				// "0.92 " followed by the to code.
				if (x!=0)
				{
					x=x*money;
					tv.setText(VM.formatMoneyDecimalPoint(x,  VM.current_cy.point));
					tv_c_cy.setText(ratestring+" "+to);
				
					element.exchangestring=ratestring+" "+to;
					element.exchangemoney=x;
					
					//set color
					if (x==0)tv.setTextColor(zeroTextColor);
					else if (x>0)tv.setTextColor(positiveTextColor);
					else if (x<0)tv.setTextColor(negativeTextColor);
					
					element.checked=true;
					rl.setVisibility(View.VISIBLE);
				}else rl.setVisibility(View.GONE);
			}
		};
			
		// 給主執行緒發送msg，使更新介面在主執行緒中進行
		Thread thread0 = new Thread(new Runnable() {
			public void run() {
				try{
					
					// The two converted currency codes are joined into one pair code inside the
					// query string.
					String search1=VM.CurrencyInterNational(from);
					String search2=VM.CurrencyInterNational(to);
					
					String urlstring="http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(\""+search1+search2+"\")&env=store://datatables.org/alltableswithkeys"; // 網址
					
					URL url = new URL(urlstring);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 進行連線
					// Reads wait up to 10 s and connecting up to 15 s. Any exception, including a
					// timeout, is swallowed and no message is sent, so the panel stays hidden.
					conn.setReadTimeout(10000); // 等待訊息回傳
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect(); // 連線

					BufferedReader br = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8")); // 讀取資料
					StringBuilder sb = new StringBuilder();
					String line = null;

					// The body is collected line by line with newline separators and passed to the
					// Handler as one string.
					while ((line = br.readLine()) != null)
						sb.append(line + "\n");
					br.close();
					String jsonString = sb.toString();

					Message message = new Message();
					message.what = 1;
					message.obj = jsonString;
					mHandler0.sendMessage(message);// 發送
				
				}
				catch(Exception e)
				{}
				
				}
		});
		thread0.start();
	  }
		    
	    }
	    else
		  rl.setVisibility(View.GONE);
	    
	    
	}
	
	
	/**
	 * Same flow as getExchangeRateFromNetWork, but the rate is scraped from an HTML converter
	 * page. The cache and visibility rules are the same.
	 */
	public void getExchangeRateFromNetWorkxxx(final AccountsListElement element,final RelativeLayout rl,final TextView tv_c_cy,final TextView tv, final double money, final String from, final String to,final int zeroTextColor, final int positiveTextColor, final int negativeTextColor)
	{

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		rl.setVisibility(View.GONE);
		
		//same currency
		if (from.equals(to)){ rl.setVisibility(View.GONE);return;}
		
	    if (networkInfo != null && networkInfo.isConnected()) {
		
	    	if (element.checked==true)
	    	{
	    		double x=element.exchangemoney;
				tv_c_cy.setText(element.exchangestring);
				
				tv.setText(VM.formatMoneyDecimalPoint(x,  VM.current_cy.point));
				
				//set color
				if (x==0)tv.setTextColor(zeroTextColor);
				else if (x>0)tv.setTextColor(positiveTextColor);
				else if (x<0)tv.setTextColor(negativeTextColor);

				rl.setVisibility(View.VISIBLE);
	    	}else{
	    		
		
		Handler mHandler0 = new Handler() {
			public void handleMessage(Message msg) {
				String result=""+msg.obj;
				if (result.equals("") || result.equals("error")){rl.setVisibility(View.GONE);return;}

				String ratestring;
				// The rate is the text between the first "=" and the first occurrence of the to
				// code. "1 USD = 0.92 EUR" yields " 0.92 ", and Double.parseDouble accepts the
				// surrounding spaces.
				int index1=result.indexOf("=");
				int index2=result.indexOf(to);
				if (index1==-1 || index2==-1 || (index1>index2)){rl.setVisibility(View.GONE);return;}
				ratestring=result.substring(index1+1, index2);
				// -1 marks a failed parse, so the panel is hidden both when parsing fails and when
				// the rate really is -1.
				double x=-1;
				try{
					x=Double.parseDouble(ratestring);
				}catch(Exception e){}
				
				if (x!=-1)
				{
					x=x*money;
					tv.setText(VM.formatMoneyDecimalPoint(x,  VM.current_cy.point));
					// The label keeps everything after "=", which here includes the currency code.
					tv_c_cy.setText(result.substring(index1+1,result.length()));
				
					element.exchangestring=result.substring(index1+1,result.length());
					element.exchangemoney=x;
					
					//set color
					if (x==0)tv.setTextColor(zeroTextColor);
					else if (x>0)tv.setTextColor(positiveTextColor);
					else if (x<0)tv.setTextColor(negativeTextColor);
					
					element.checked=true;
					rl.setVisibility(View.VISIBLE);
				}else rl.setVisibility(View.GONE);
			}
		};
			
		// 給主執行緒發送msg，使更新介面在主執行緒中進行
		Thread thread0 = new Thread(new Runnable() {
			public void run() {
				try{
					
					String urlstring="https://www.google.com/finance/converter?a=1&from="+from+"&to="+to;
					URL url = new URL(urlstring);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 進行連線
					conn.setReadTimeout(10000); // 等待訊息回傳
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect(); // 連線

					BufferedReader br = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8")); // 讀取資料
					StringBuilder sb = new StringBuilder();
					String line = null;

					while ((line = br.readLine()) != null)
						sb.append(line + "\n");
					br.close();
					String jsonString = sb.toString();
					// The result is cut between two page markers and stripped of its tags and
					// newlines. If a marker is missing, indexOf gives -1, substring throws, and
					// the catch below logs it without sending a message.
					jsonString=jsonString.substring(jsonString.indexOf("<div id=currency_converter_result>"), jsonString.indexOf("<input type=submit value=\"Convert\">")).replaceAll("<div id=currency_converter_result>","").replaceAll("<span class=bld>","").replaceAll("</span>","").replaceAll("\n","");
							
					// A result longer than 20 characters is replaced with "error", which the
					// Handler treats as a failure and hides the panel.
					if (jsonString.length()>20)jsonString="error";
					
					Message message = new Message();
					message.what = 1;
					message.obj = jsonString;
					mHandler0.sendMessage(message);// 發送
				
				}
				catch(Exception e)
				{
					// The failure is only logged. The Handler never hears of it, so the panel
					// stays hidden.
					Log.e("e",""+e.toString());
				}
				
				}
		});
		thread0.start();
	  }
		    
	    }
	    else
		  rl.setVisibility(View.GONE);
	    
	    
	}
	
}
