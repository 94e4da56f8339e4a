package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Chart builders that fill a StaticItem's point lists from the history table. Every condition
 * argument is a raw SQL boolean fragment, spliced into each WHERE clause.
 */
public class SM extends SQLiteOpenHelper{

	public static String table_history="history";
	public static String money="money";
	public static String currency="currency";
	public static String date="date";
	public static String i="i";
	public static String p="p";
	/**
	 * Opened once when the helper is constructed and shared by every query in this class.
	 */
	public SQLiteDatabase db=getWritableDatabase();

	public void buildYearPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildMonthPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildDayPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildChartPointsofStaticsv2(StaticItem s, String condition, int startdate, int startmonth, String d){
		String currentcy;

		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydatelimit=" ORDER BY "+date+" DESC";
		String groupbydate=" GROUP BY "+date;

		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydatelimit +" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);

		// Only when the current currency has at least one matching row is s.points cleared and
		// rebuilt.
		if(c.getCount()>0){
			
			s.points.clear();
			
			//get today date
			String today=VM.getCurrentDate();
			if(startdate==0&&startmonth==0){
				String starty=today.substring(0, 4)+"-01-01";
				String startm=today.substring(0, 7)+"-01";
				if(VM.getDuration(VM.getCalendar(d), VM.getCalendar(starty))<0.0){
					String cds=condition+" AND "+date+"<'"+d;

					this.buildYearPoint(s,cds,startdate,startmonth);
					String sd=d.substring(0, 4)+"-01-01";
					Calendar temp = VM.getCalendar(d);
					temp.add(Calendar.MONTH, 1);
					String ed = VM.getDateString(temp);
					ed = ed.substring(0, 7)+ "-01";
					cds =condition+"AND "+date+">="+sd+" AND "+date+"<'"+ed;

					this.buildMonthPoint(s,cds,startdate,startmonth);
				}else{
					if(VM.getDuration(VM.getCalendar(d), VM.getCalendar(starty))>=0.0){
						VM.getDuration(VM.getCalendar(d), VM.getCalendar(startm));
					}
				}
				
			}
		}
	}
	
	public void buildChartPointsofStatics(StaticItem s, String condition, int startdate, int startmonth){
		String currentcy;

		// The currency name goes through sqliteEscape before it is quoted into the SQL.
		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydate=" ORDER BY "+date+ " DESC";	
		String groupbydate=" GROUP BY "+date;
		//get today date
		String today=VM.getCurrentDate();
		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydate+" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);
		
		// With no rows for this condition and currency, s.points keeps its earlier contents.
		if(c.getCount()>0){
		
			// Zero for both selects plain calendar months and years.
			if(startdate==0&&startmonth==0){
				//periods start on the first day of the month and of the year
				
				c.moveToFirst();
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
		
				Calendar datelast = VM.getCalendar(c.getString(0));
				
				//no expense today yet: count up to yesterday
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				//daily sums of this month
				String thismonth=today.substring(0, 7);
		
				finalquery = "SELECT  " + date + ", SUM(" + money
						+ ") FROM " + table_history + " WHERE " + date + " LIKE '"+thismonth+"%' AND " + condition
						+ groupbydate+orderbydate;
				
				Cursor cd = db.rawQuery(finalquery, null);
				
				//monthly sums of this year before this month
				String thisyear=today.substring(0, 4);
				String thisyearStart = thisyear+"-01-01";
				String themonthStart = today.substring(0, 7)+"-"+"01";
					
				// strftime only parses dates stored as yyyy-MM-dd text. The LIKE prefixes,
				// substring calls and string comparisons on date need that same zero-padded form.
				groupbydate=" GROUP BY strftime('%Y-%m',"+date+")";
				finalquery="SELECT strftime('%Y-%m',"+date+"), SUM("+money+")  FROM "
						+ table_history + " WHERE " +  date +">= '"+thisyearStart+"' AND "+date+"<'"+themonthStart+"' AND " + condition+groupbydate+orderbydate;
				Cursor cm = db.rawQuery(finalquery, null);
		
				//yearly sums of the years before this one
				groupbydate=" GROUP BY strftime('%Y',"+date+")";
				finalquery="SELECT strftime('%Y',"+date+"), SUM("+money+")  FROM "
						+ table_history + " WHERE " + date +" NOT LIKE '"+thisyear+"%' AND "+ condition+groupbydate+orderbydate;
		
				Cursor cy = db.rawQuery(finalquery, null);
				
				s.points.clear();
				//no expense in this month: a zero point for yesterday
				if(cd.getCount()==0){
					// Calendar.MONTH is zero-based, so Point receives months 0 to 11.
					Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
							yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
							, VM.RATEDAY);
					s.points.add(p);
				}
				
				//running totals of the days, accumulated from the oldest day
				double [] sumarray = new double[cd.getCount()];
				double temp=0;
				int i=cd.getCount()-1;
				cd.moveToLast();
				while(!cd.isBeforeFirst()){
					temp=temp+cd.getDouble(1);
					
					sumarray[i]=temp;
					i--;
					cd.moveToPrevious();
				}
				
				//1. set the daily rate points of this month
				i=0;
				cd.moveToFirst();
				while(!cd.isAfterLast()){
					Calendar datei = VM.getCalendar(cd.getString(0)); 
					double summoney=sumarray[i];
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					//the latest day: also add a point for yesterday if it comes later
					if(i==0){
						
						if(VM.getDuration(yesterdayC, datei)>0){
							// The same running total is spread over yesterday's day of month, so
							// 60 with yesterday the 12th gives 5.
							double rate = summoney / yesterdayC.get(Calendar.DATE);
							Point p=new Point(rate,yesterdayC.get(Calendar.YEAR), 
									yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
									, VM.RATEDAY);
							s.points.add(p);
						}
						// Month-to-date daily average: 60 spent by the 9th gives 60/9 ≈ 6.67.
						double rate = summoney / datei.get(Calendar.DATE);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
								, VM.RATEDAY);
						s.points.add(p);
					}else{
						double rate = summoney / datei.get(Calendar.DATE);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
								VM.RATEDAY);
						s.points.add(p);
					}
					i++;
					cd.moveToNext();
				}	
				
				//2. set the rate points of the months
				i=0;
				cm.moveToFirst();
				while(!cm.isAfterLast()){
					Calendar datei= VM.getCalendar(cm.getString(0)+"-01");
					double summoney=cm.getDouble(1);
		
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The whole month's sum is spread over that month's actual length, so February
					// 2024 with 290 gives 290/29 = 10.
					double rate = summoney / datei.getActualMaximum(Calendar.DAY_OF_MONTH);
					Point p=new Point(rate,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEMONTH);
					s.points.add(p);
					i++;
					cm.moveToNext();
				}
				
				//3. set the rate points of the years
				i=0;
				cy.moveToFirst();
				while(!cy.isAfterLast()){
					Calendar datei= VM.getCalendar(cy.getString(0)+"-01-01");
					double summoney=cy.getDouble(1);
		
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// Divides by 365 or 366, taken from the year's actual length.
					double rate = summoney / datei.getActualMaximum(Calendar.DAY_OF_YEAR);
					Point p=new Point(rate,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEYEAR);
					s.points.add(p);
					i++;
					cy.moveToNext();
				}
				
				// Every completed build ends the list with an all-zero point, placed after the
				// day, month and year points, each group newest first.
				Point p=new Point(0,0, 0, 0 , 0);
				s.points.add(p);
				
				cd.close();
				cm.close();
				cy.close();
			
			}
			else{//custom start day of month or start month of year
		
				c.moveToFirst();
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
		
				Calendar datelast = VM.getCalendar(c.getString(0));
				
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				// startdate and startmonth must be valid indexes into VM.monthstartday and
				// VM.yearstartmonth.
				String currentmonthstart=getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[startdate]);
				String thisyearstart=getTheYearStart(today, VM.yearstartmonth[startmonth], VM.monthstartday[startdate]);
				
				//daily sums since the start of the current month period
				finalquery="SELECT  " + date + ", SUM(" + money
						+ ") FROM " + table_history + " WHERE " +  date +" >= '"+currentmonthstart+"'" + " AND "+condition+groupbydate+orderbydate;
		
				Cursor cd = db.rawQuery(finalquery, null);
				//get the end date of each month period with expenses during [this year start, current month start]
				List<String> dms=new ArrayList<String>();
				
				Calendar lastdatec=  VM.getCalendar(currentmonthstart);
				Calendar firstdatec=  VM.getCalendar(thisyearstart);
			
				Calendar x,x_pre;
				String lastdate_pre;
				// Walks back one month at a time from the current month start. The body runs at
				// least once, so the month before it is always checked. Only periods with at least
				// one row are kept, stored by their end date, newest first.
				do{
					x=(Calendar) lastdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre= VM.getDateString(x);
					finalquery="SELECT count(*) FROM "
							+ table_history + " WHERE " + condition + " AND "+date+">='"+lastdate_pre+"'" + " AND "+date+"<'"
							+ VM.getDateString(lastdatec)+"' ";
					Cursor cm=db.rawQuery(finalquery, null);
					cm.moveToFirst();
					if(cm.getInt(0)!=0)
						dms.add(VM.getDateString(lastdatec));
					lastdatec=(Calendar) x.clone();
					cm.close();
				}while(VM.getDuration(lastdatec, firstdatec)>0);
		
				String[] ss=new String[dms.size()];
				
				//the oldest expense before this year period
				c=db.rawQuery("SELECT MIN("+date+")  FROM "
						+ table_history + " WHERE " + condition + " AND "+date+"<'"+thisyearstart+"'", null);
				String theolderyear=null;
				if(c.getCount()!=0){
					c.moveToFirst();
					theolderyear= c.getString(0);
				}
				List<String> dys=new ArrayList<String>();
				if(theolderyear!=null){
					String temp=theolderyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					// When the oldest date falls before the start day of its own month, the anchor
					// moves back one year.
					if(VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(temp))<0.0){
						x=VM.getCalendar(temp);
						x.add(Calendar.YEAR, -1);
						theolderyear=VM.getDateString(x);
						theolderyear=theolderyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					}
					
					//get the end date of each year period with expenses
					lastdatec= VM.getCalendar(thisyearstart);
					firstdatec= VM.getCalendar(theolderyear);
		
					Calendar x1;
					String lastdate_pre1;
					// Same walk as for months, but by whole years from the current year start back
					// to the anchor.
					do{
						x1=(Calendar) lastdatec.clone();
						x1.add(Calendar.YEAR, -1);
						lastdate_pre1= VM.getDateString(x1);
						finalquery="SELECT count(*) FROM "
								+ table_history + " WHERE " + condition +" AND "+date+">='"+lastdate_pre1+"'" + " AND "+date+"<'"
								+ VM.getDateString(lastdatec)+"' ";
						Cursor cy=db.rawQuery(finalquery, null);
						cy.moveToFirst();
						if(cy.getInt(0)!=0)
							dys.add(VM.getDateString(lastdatec));
						lastdatec= (Calendar) x1.clone();
						cy.close();
					}while(VM.getDuration(lastdatec, firstdatec)>0);
					String[] ss1=new String[dys.size()];
				}
				//running totals of the days, accumulated from the oldest day
				double[] sumarray=new double[cd.getCount()];
				double temp=0;
				int i=cd.getCount()-1;
				cd.moveToLast();
				while(!cd.isBeforeFirst()){
					temp=temp+cd.getDouble(1);
					
					sumarray[i]=temp;
					i--;
					cd.moveToPrevious();
				}
				
				//1. set the daily rate points
				s.points.clear();
				//no expense in this month period: a zero point for yesterday
				if(cd.getCount()==0){
					Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
							yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
							, VM.RATEDAY);
					s.points.add(p);
				}
				i=0;
				cd.moveToFirst();
				
				while(!cd.isAfterLast()){
					Calendar datei = VM.getCalendar(cd.getString(0)); 
					double summoney=sumarray[i];
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					//the latest day: also add a point for yesterday if it comes later
					if(i==0){
						
						if(VM.getDuration(yesterdayC, datei)>0){
							String y = VM.getDateString(yesterdayC);
							
							String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
							
							//the period started in the previous month
							if(VM.getDuration(yesterdayC, VM.getCalendar(startd))<0.0){
								x=VM.getCalendar(startd);
								x.add(Calendar.MONTH, -1);
								y = VM.getDateString(x);
								startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
							}
							double rate = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
							Point p=new Point(rate,yesterdayC.get(Calendar.YEAR), 
									yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
									, VM.RATEDAY);
							s.points.add(p);
						}
						
						String y = VM.getDateString(datei);
						
						String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						
						if(VM.getDuration(datei, VM.getCalendar(startd))<0.0){
							x=VM.getCalendar(startd);
							x.add(Calendar.MONTH, -1);
							y = VM.getDateString(x);
							startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						}
						
						double rate = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);

						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
								, VM.RATEDAY);
						s.points.add(p);
					}else{
						String y = VM.getDateString(datei);
						
						String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						
						if(VM.getDuration(datei, VM.getCalendar(startd))<0.0){
							x=VM.getCalendar(startd);
							x.add(Calendar.MONTH, -1);
							y = VM.getDateString(x);
							startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						}
						
						double rate = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
								VM.RATEDAY);
						s.points.add(p);
					}
					i++;
					cd.moveToNext();
				}

				//2. set the rate points of the month periods
				int m=0;
				while(m<dms.size()){
					Calendar datei= VM.getCalendar(dms.get(m));
					String nextmonth= VM.getDateString(datei);
					x_pre=(Calendar) datei.clone();
					x_pre.add(Calendar.MONTH, -1);
					String thismonth= VM.getDateString(x_pre);

					thismonth=thismonth.substring(0, 7)+"-"+VM.monthstartday[startdate];
					
					// Sums the period from its start day one month earlier up to, but not
					// including, its stored end date.
					double summoney=getSUMofExpenseByCondition(condition+" AND "+date+" >= '"+thismonth+"'"+" AND "+date+"<'"+nextmonth+"'"
							, VM.current_cy.name);
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The sum is spread over the length of the calendar month in which the period
					// starts.
					double rate=summoney /(x_pre.getActualMaximum(Calendar.DAY_OF_MONTH));
					
					Point p=new Point(rate, 
				 			datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), startdate
				 			, VM.RATEMONTH);
					s.points.add(p);
					m++;
				}
				
				//3. set the rate points of the year periods
				m=0;
				while(m<dys.size()){
					// dys holds year-period end dates, newest first. Each period covers the year
					// before its end date.
					Calendar datei= VM.getCalendar(dys.get(m));
					String nextyear= VM.getDateString(datei);
					x_pre=(Calendar) datei.clone();
					x_pre.add(Calendar.YEAR, -1);
					String thisyear= VM.getDateString(x_pre);

					thisyear=thisyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					
					double summoney=getSUMofExpenseByCondition(condition+" AND "+date+" >= '"+thisyear+"'"+" AND "+date+"<'"+nextyear+"'"
							, VM.current_cy.name);
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The sum is spread over the length of the calendar year in which the period
					// starts.
					double rate=summoney /(x_pre.getActualMaximum(Calendar.DAY_OF_YEAR));
					
					Point p=new Point(rate, 
				 			datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), startdate
				 			, VM.RATEYEAR);
					s.points.add(p);
					m++;
				}
				
				Point p=new Point(0,0, 0, 0 , 0);
				s.points.add(p);
				
				cd.close();
			}
		}
		c.close();
	}
	
	public void buildChartMonthPointsofStatics(StaticItem s, String condition){
		String currentcy;
		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydate=" ORDER BY "+date+ " DESC";	
		String groupbydate=" GROUP BY "+date;
		String today=VM.getCurrentDate();
		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydate+" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);

		if(c.getCount()>0){
		
			c.moveToFirst();
			Calendar todayC = VM.getCalendar(VM.getCurrentDate());
			Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
			yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
	
			Calendar datelast = VM.getCalendar(c.getString(0));
			
			//no expense today yet: count up to yesterday
			if(VM.getDuration(todayC, datelast)>0){
				today = VM.getDateString(yesterdayC);
			}
			
			//daily sums of this month
			String thismonth=today.substring(0, 7);
	
			finalquery = "SELECT  " + date + ", SUM(" + money
					+ ") FROM " + table_history + " WHERE " + date + " LIKE '"+thismonth+"%' AND " + condition
					+ groupbydate+orderbydate;
			
			Cursor cd = db.rawQuery(finalquery, null);
			
			//monthly sums before this month
			String thisyear=today.substring(0, 4);
			String thisyearStart = thisyear+"-01-01";
			String themonthStart = today.substring(0, 7)+"-"+"01";
			
			groupbydate=" GROUP BY strftime('%Y-%m',"+date+")";
			finalquery="SELECT strftime('%Y-%m',"+date+"), SUM("+money+")  FROM "
					+ table_history + " WHERE " + date+"<'"+themonthStart+"' AND " + condition+groupbydate+orderbydate;
			Cursor cm = db.rawQuery(finalquery, null);
	
			// Only s.monthpoints is rebuilt here. It stays unchanged when no row matches.
			s.monthpoints.clear();
			//no expense in this month: a zero point for yesterday
			if(cd.getCount()==0){
				Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
						yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
						, VM.RATEDAY);
				s.monthpoints.add(p);
			}
			
			//1. set the points of the days
			double [] sumarray = new double[cd.getCount()];
			
			// Unlike buildChartPointsofStatics, these points carry each day's own sum rather than
			// a running total or rate.
			int i=0;
			cd.moveToFirst();
			while(!cd.isAfterLast()){
				Calendar datei = VM.getCalendar(cd.getString(0)); 
				double summoney=cd.getDouble(1);
				
				if(s.inout==VM.GOALCOME){
					summoney=0-summoney;
				}
				
				//the latest day: also add a point for yesterday if it comes later
				if(i==0){
					
					if(VM.getDuration(yesterdayC, datei)>0){
						Point p=new Point(summoney,yesterdayC.get(Calendar.YEAR), 
								yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
								, VM.RATEDAY);
						s.monthpoints.add(p);
					}
					Point p=new Point(summoney,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEDAY);
					s.monthpoints.add(p);
				}else{
					Point p=new Point(summoney,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
							VM.RATEDAY);
					s.monthpoints.add(p);
				}
				i++;
				cd.moveToNext();
			}	
			
			//2. set the points of the months
			i=0;
			cm.moveToFirst();
			while(!cm.isAfterLast()){
				Calendar datei= VM.getCalendar(cm.getString(0)+"-01");
				double summoney=cm.getDouble(1);
	
				if(s.inout==VM.GOALCOME){
					summoney=0-summoney;
				}
				
				Point p=new Point(summoney,datei.get(Calendar.YEAR), 
						datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
						, VM.RATEMONTH);
				s.monthpoints.add(p);
				i++;
				cm.moveToNext();
			}
			
			Point p=new Point(0,0, 0, 0 , 0);
			s.monthpoints.add(p);
			
			cd.close();
			cm.close();
		}
		c.close();
	}
}
