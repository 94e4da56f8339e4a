package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Calendar;

/**
 * Runs statistics queries on the history table and writes the results into static fields of VM
 * instead of returning them. Dates are compared as text, so every bound must use the stored
 * yyyy-MM-dd form for the order to hold.
 */
public class SM extends SQLiteOpenHelper {
	// 单据明细表名
	public static String table_history = "history";
	// 表中字段名
	public static String inout = "incomeoutcome";
	public static String money = "money";
	public static String currency = "currency";
	public static String category = "category";
	public static String date = "date";
	public static String name = "name";
	public static String c = "c";
	public static String i = "i";

	/**
	 * The database is opened for writing when the object is constructed.
	 */
	public SQLiteDatabase db = getWritableDatabase();

	
	public void getSUMSortOFCategoryToToday(String currency_select,int option_static)
//仅按日期进行汇总
	{
		currency_select=sqliteEscape(currency_select);
		String today=VM.getCurrentDate();
		String thisYear_start=today.substring(0, 4)+"-01-01";
		String this_month=today.substring(0, 7)+"-01";
		if((VM.ui_general_month_start!=1)||(VM.ui_general_year_start!=1))
			{
			thisYear_start=today.substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start - 1 ]+ "-" + VM.monthstartday[VM.ui_general_month_start - 1];
			this_month=today.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
			// A negative duration here means the shifted year start has not been reached yet, so
			// it is taken from the previous year; the month start below works the same way. For
			// example, with months starting on the 15th and today on the 10th, the current period
			// began on the 15th of last month.
			if(VM.getDuration(VM.getCalendar(today), VM.getCalendar(thisYear_start))<0)
			{
				Calendar temp =VM.getCalendar(thisYear_start);
				temp.add(Calendar.YEAR, -1);
				String tempdate=VM.getDateString(temp);
				thisYear_start=tempdate.substring(0, 4)+"-"+VM.yearstartmonth[VM.ui_general_year_start-1 ]+ "-" + VM.monthstartday[VM.ui_general_month_start - 1];
			}
			if(VM.getDuration(VM.getCalendar(today), VM.getCalendar(this_month))<0)
			{
				Calendar temp =VM.getCalendar(this_month);
				temp.add(Calendar.MONTH, -1);
				String tempdate=VM.getDateString(temp);
				this_month=tempdate.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start - 1];
						
			}
		}
		String cd = date + "<='" + today + "' ";
		String last1 = "";
		String last2;
		// Index 0 in year_yms or yms means the current period, whose start is computed above. Any
		// other index takes its start from the chosen YM entry.
		if(option_static == VM.STATICDATE_YEAR&&VM.year_ymsindex==0)
		{
			cd = date + ">='" + thisYear_start + "' AND " + cd;
		}
		else if(option_static == VM.STATICDATE_YEAR)
		{//选择了年，但是年指针不是第0个
			if(VM.ui_general_month_start==1)
			{
				YM ym = VM.year_yms.get(VM.year_ymsindex );
				last1 = ""+ym.y + "-"+ym.m+"-" + "01";
				Calendar temp = VM.getCalendar(last1);
				VM.getCalendar(last1);
				temp.add(Calendar.YEAR, 1);
				String tempstring = VM.getDateString(temp);
				last2 =  tempstring.substring(0,4)+ "-"+ym.m+"-" + "01";
				// The chosen year is the half-open range from last1 up to but not including last2,
				// also capped at today.
				cd = date + "<='" + today + "' " + "AND ("+ date + ">='" + last1 + "' and " + date + "<'" + last2 +"') ";
			}
			else
			{
				YM ym = VM.year_yms.get(VM.year_ymsindex );
				last1 = ""+ym.y + "-"+ym.m+"-" + VM.monthstartday[VM.ui_general_month_start - 1];
				Calendar temp = VM.getCalendar(last1);
				temp.add(Calendar.YEAR, 1);
				String tempstring = VM.getDateString(temp);
				last2 =  tempstring.substring(0,4)+ "-"+ym.m+"-" + VM.monthstartday[VM.ui_general_month_start - 1];
				cd = date + "<='" + today + "' " + "AND ("+ date + ">='" + last1 + "' and " + date + "<'" + last2 +"') ";
			}
		}
		else if(option_static == VM.STATICDATE_MONTH&&VM.ymsindex==0)
		{
			cd = date + ">='" + this_month + "' AND " + cd;
		}
		else if(option_static == VM.STATICDATE_MONTH)
		{
			if(VM.ui_general_month_start==1)
			{
				YM ym = VM.yms.get(VM.ymsindex );
				last1 = ""+ym.y + "-"+ym.m+"-" + "01";
				Calendar temp = VM.getCalendar(last1);
				temp.add(Calendar.MONTH, 1);
				String tempstring = VM.getDateString(temp);
				last2 =  tempstring.substring(0,7)+ "-" + "01";
				cd = date + "<='" + today + "' " + "AND ("+ date + ">='" + last1 + "' and " + date + "<'" + last2 +"') ";
			}
			else
			{
				YM ym = VM.yms.get(VM.ymsindex );
				last1 = ""+ym.y + "-"+ym.m+"-" + VM.monthstartday[VM.ui_general_month_start - 1];
				if(VM.getDuration(VM.getCalendar(last1), VM.getCalendar(last1))<0)
				{
					Calendar temp =VM.getCalendar(last1);
					temp.add(Calendar.MONTH, -1);
					String tempdate=VM.getDateString(temp);
					last1=tempdate.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start - 1];
							
				}
				Calendar temp = VM.getCalendar(last1);
				temp.add(Calendar.MONTH, 1);
				String tempstring = VM.getDateString(temp);
				last2 =  tempstring.substring(0,7)+ "-" + VM.monthstartday[VM.ui_general_month_start - 1];
				cd = date + "<='" + today + "' " + "AND ("+ date + ">='" + last1 + "' and " + date + "<'" + last2 +"') ";
			}
		}
		
		// TOTAL gives 0.0 instead of NULL for an empty sum, so getDouble is always valid. Income
		// rows come out largest first, so the first row sets category_max_sum_in.
		String sql = "select " + category + ",TOTAL(" + money + "),count(*)" + " from "
				+ table_history + " where " +  cd + " AND " + SM.inout
				+ "=" + VM.INCOME + " AND " + currency + "='"
				+ currency_select + "' Group by " + category + " order by TOTAL(" + money
				+ ") desc";
		Cursor cursor=db.rawQuery(sql, null);
		int i=0;
		// s_category is rebuilt from scratch with income rows first, then outcome rows. The
		// previous-period pass below walks this whole list.
		VM.s_category.clear();
		VM.si.category_max_sum_out=0;
		VM.si.category_max_sum_in =0;
		if(cursor.getCount()>0)
		{
		 cursor.moveToFirst();
		 VM.si.category_max_sum_in=cursor.getDouble(1);
		}
			 // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop adds
			 // nothing and the maxima stay at 0.
			 cursor.moveToFirst();
			 while (!cursor.isAfterLast()) {
				StaticItem sc=new StaticItem(cursor.getString(0), VM.INCOME,cursor.getDouble(1));
				sc.count=cursor.getInt(2);
				VM.s_category.add(sc);
				i++;
			cursor.moveToNext();
			}
			cursor.close();
		sql = "select " + category + ",TOTAL(" + money + "),count(*) from "
					+ table_history + " where  " + cd + " AND " + SM.inout
					+ "=" + VM.OUTCOME + " AND " + currency + "='"
					+ currency_select + "' Group by " + category + " order by TOTAL(" + money
					+ ")";
		cursor=db.rawQuery(sql, null);
		if(cursor.getCount()>0)
		{
		 cursor.moveToFirst();
		 // Outcome totals are sorted ascending, so the first row is the most negative total.
		 // Subtracting it from zero gives the largest spending as a positive maximum.
		 VM.si.category_max_sum_out=0.0-cursor.getDouble(1);
		}
		 i=0;
		 cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
			 StaticItem sc=new StaticItem(cursor.getString(0),VM.OUTCOME,cursor.getDouble(1));
			 VM.s_category.add(sc);
			 sc.count=cursor.getInt(2);
			i++;
		cursor.moveToNext();
		}
		cursor.close();

		boolean s;
		String temp="";
		s = false;
//计算上一周期各类别的合计

		if((VM.statisticspremonthbarchart))
		{
		// The previous period has the same length and ends just before the current period's start,
		// which is excluded.
		if(option_static == VM.STATICDATE_YEAR&&VM.year_ymsindex==0)
		{
			Calendar temp1 = VM.getCalendar(thisYear_start);
			temp1.add(Calendar.YEAR, -1);
			String temp2 = VM.getDateString(temp1);

			temp=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+thisYear_start+"' ";
			s=true;
		}
		else if(option_static == VM.STATICDATE_YEAR)
		{
			Calendar temp1 = VM.getCalendar(last1);
			temp1.add(Calendar.YEAR, -1);
			String temp2 = VM.getDateString(temp1);

			temp=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+last1+"' ";
			
			s=true;
		}
		else if(option_static == VM.STATICDATE_MONTH&&VM.ymsindex==0)
		{
			Calendar temp1 = VM.getCalendar(this_month);
			temp1.add(Calendar.MONTH, -1);
			String temp2 = VM.getDateString(temp1);

			temp=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+this_month+"' ";
			s=true;
		}
		else if(option_static == VM.STATICDATE_MONTH)
		{
			Calendar temp1 = VM.getCalendar(last1);
			temp1.add(Calendar.MONTH, -1);
			String temp2 = VM.getDateString(temp1);

			temp=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+last1+"' ";
			s=true;
		}
		if(s)
		{
			for(int j=0;j<VM.s_category.size();j++)
			{
				StaticItem sc=VM.s_category.get(j);
				// Category names come from stored rows and may contain quotes, so they are escaped
				// before going into the literal.
				String q=category+"='"+sqliteEscape(sc.name)+"' AND "+inout+"="+sc.inout+" AND "+currency+"='"+currency_select+"' AND "+temp;
				sql = "Select TOTAL(" + money + ") from " + table_history
						+ " where  " + q;
				Cursor cursor1=db.rawQuery(sql, null);
				// An aggregate without GROUP BY always returns one row, so sum_premonth is set for
				// every item, to 0.0 when nothing matched.
				if(cursor1.getCount()>0)
				{
					 cursor1.moveToFirst();
					 sc.sum_premonth=cursor1.getDouble(0);
				}
				cursor1.close();
			}
		}
		}	
	}

	/**
	 * Finds the top income category and the top outcome category up to today. Each field stays
	 * null when no matching row exists.
	 */
	public void getCategory1(String currency_select) {
		currency_select = sqliteEscape(currency_select);
		String today = VM.getCurrentDate();
		String cd = date + "<='" + today + "' ";
		VM.categoryincome1 = null;
		VM.categoryexpense1 = null;
		String sql = "SELECT " + category + ",TOTAL(" + money + ") FROM "
				+ table_history + " WHERE " + cd + " AND " + inout + "="
				+ VM.INCOME + " AND " + currency + "='" + currency_select
				+ "' Group by " + category + " order by TOTAL(" + money
				+ ") desc LIMIT 1";

		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			VM.categoryincome1=new StaticItem(cursor.getString(0),
					VM.INCOME, cursor.getDouble(1));
		}
		cursor.close();
		
		
		sql = "SELECT " + category + ",TOTAL(" + money + ") FROM "
				+ table_history + " WHERE " + cd + " AND " + inout + "="
				+ VM.OUTCOME + " AND " + currency + "='" + currency_select
				+ "' Group by " + category + " order by TOTAL(" + money
				+ ") LIMIT 1";
		cursor = db.rawQuery(sql, null);
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			VM.categoryexpense1=new StaticItem(cursor.getString(0),
					VM.OUTCOME, cursor.getDouble(1));
		}
		cursor.close();
		

	}

	/**
	 * A startDay of 0 means calendar months; any other value indexes monthstartday directly.
	 */
	public void computeAllYM( int startDay) {
		String today = VM.getCurrentDate();
		String cd = " WHERE " + date + "<='" + today + "' ";
		Cursor cursor;
		if (startDay == 0) {
			cursor = db.rawQuery("SELECT DISTINCT strftime('%Y'," + date
					+ "), strftime('%m'," + date + ")  FROM " + table_history
					+ cd + " ORDER BY  strftime('%Y-%m'," + date + ") DESC",
					null);
			VM.ymsall.clear();
			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				if (i == 0) {
					// If the newest month with records is not the current month, the current month
					// is put first. The list therefore starts with today's month unless there are
					// no records at all, in which case it stays empty.
					if ((!cursor.getString(0).equals(today.substring(0, 4)))
							|| (!cursor.getString(1).equals(
									today.substring(5, 7))))

					{
						YM ym = new YM(today.substring(0, 4),
								today.substring(5, 7));
						VM.ymsall.add(ym);
					}
				}
				YM ym = new YM(cursor.getString(0),
						cursor.getString(1));
				VM.ymsall.add(ym);

				i++;
				cursor.moveToNext();
			}
			cursor.close();
		}
		else
		{
			cursor = db.rawQuery("SELECT MAX(" + date + ")  FROM " + table_history + cd,
					null);
			String maxdate;
			cursor.moveToFirst();
			maxdate=cursor.getString(0);
			cursor.close();
			// MAX over no rows yields a single NULL; in that case ymsall keeps its previous
			// contents.
			if(maxdate!=null)
			{
				
				
				cursor = db.rawQuery("SELECT MIN(" + date + ")  FROM " + table_history + cd + " ",
						null);
				String mindate;
				cursor.moveToFirst();
				mindate=cursor.getString(0);
				cursor.close();
				
				String lastdate = maxdate.substring(0, 7) + "-"
						+ VM.monthstartday[startDay]					;
				String firstdate = mindate.substring(0, 7) + "-"
						+ VM.monthstartday[startDay]					;			
				// lastdate is pushed one period past the newest record and firstdate back to on or
				// before the oldest, so the backward walk covers every record.
				if (VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate))>=0)
				{
					Calendar cal = VM.getCalendar(lastdate);
					cal.add(Calendar.MONTH, 1);
					lastdate = VM.getDateString(cal);
					lastdate = lastdate.substring(0, 7) + "-"
							+ VM.monthstartday[startDay];				
				}
				if (VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate))<0)
				{
					Calendar cal = VM.getCalendar(firstdate);
					cal.add(Calendar.MONTH, -1);
					firstdate = VM.getDateString(cal);
					firstdate = firstdate.substring(0, 7) + "-"
							+ VM.monthstartday[startDay];		
				}
				
				Calendar c1 = VM.getCalendar(lastdate);
				Calendar c2 = VM.getCalendar(firstdate);	
				
				VM.ymsall.clear();
				YM ym = new YM(lastdate.substring(0, 4),
						lastdate.substring(5, 7));
				VM.ymsall.add(ym);
				int temp;
				// Walks back one month at a time from lastdate and adds a month only when its
				// window, from c11 up to but not including c1, holds records. The list ends up
				// newest first.
				do
				{
					Calendar cal =  (Calendar) c1.clone();
					cal.add(Calendar.MONTH, -1);
					String c11=VM.getDateString(cal);
					String sql="SELECT count(*) FROM " + table_history + cd+" AND " + date + ">='"+c11+"' AND " + date + "<'"+VM.getDateString(c1)+"' ";
							
					cursor=db.rawQuery(sql,null);
					cursor.moveToFirst();
					temp=cursor.getInt(0);
					cursor.close();
					if(temp!=0){
						ym = new YM(c11.substring(0, 4),
								c11.substring(5, 7));
						VM.ymsall.add(ym);
					}
					c1 = (Calendar) cal.clone();
				}while(VM.getDuration(c1, c2)>=0);

			}
		}
		
		
	}
	/**
	 * Works like computeAllYM but only for one currency and fills VM.yms. Here a non-zero startDay
	 * is one-based, hence startDay - 1.
	 */
	public void comuteYMmonth(String currency_select,int startDay)
	{
		currency_select=sqliteEscape(currency_select);
		String today = VM.getCurrentDate();
		Cursor cursor;
		if (startDay == 0) {
			cursor = db.rawQuery("SELECT DISTINCT strftime('%Y'," + date
					+ "), strftime('%m'," + date + ")  FROM " + table_history
					+ " WHERE " + date + "<='" + today + "'  AND " +currency +"='"+currency_select+"'"
					+ " ORDER BY  strftime('%Y-%m'," + date + ") DESC",
					null);
			VM.yms.clear();
			int i = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				if (i == 0) {
					if ((!cursor.getString(0).equals(today.substring(0, 4)))
							|| (!cursor.getString(1).equals(
									today.substring(5, 7))))

					{
						YM ym = new YM(today.substring(0, 4),
								today.substring(5, 7));
						VM.yms.add(ym);
					}
				}
				YM ym = new YM(cursor.getString(0),
						cursor.getString(1));
				VM.yms.add(ym);

				i++;
				cursor.moveToNext();
			}
			cursor.close();
		}
		else
		{
			String cd = " WHERE " + date + "<='" + today + "'  AND " +currency +"='"+currency_select+"'";

			cursor = db.rawQuery("SELECT MAX(" + date + ")  FROM " + table_history + cd,
					null);
			String maxdate;
			cursor.moveToFirst();
			maxdate=cursor.getString(0);
			cursor.close();
			if(maxdate!=null)
			{
				
				
				cursor = db.rawQuery("SELECT MIN(" + date + ")  FROM " + table_history + cd + " ",
						null);
				String mindate;
				cursor.moveToFirst();
				mindate=cursor.getString(0);
				cursor.close();
				
				String lastdate = maxdate.substring(0, 7) + "-"
						+ VM.monthstartday[startDay - 1]					;
				String firstdate = mindate.substring(0, 7) + "-"
						+ VM.monthstartday[startDay - 1]					;			
				if (VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate))>=0)
				{
					Calendar cal = VM.getCalendar(lastdate);
					cal.add(Calendar.MONTH, 1);
					lastdate = VM.getDateString(cal);
					lastdate = lastdate.substring(0, 7) + "-"
							+ VM.monthstartday[startDay - 1];				
				}
				if (VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate))<0)
				{
					Calendar cal = VM.getCalendar(firstdate);
					cal.add(Calendar.MONTH, -1);
					firstdate = VM.getDateString(cal);
					firstdate = firstdate.substring(0, 7) + "-"
							+ VM.monthstartday[startDay - 1];		
				}
				
				Calendar c1 = VM.getCalendar(lastdate);
				Calendar c2 = VM.getCalendar(firstdate);	
				
				VM.yms.clear();
				int temp;
				do
				{
					Calendar cal =  (Calendar) c1.clone();
					cal.add(Calendar.MONTH, -1);
					String c11=VM.getDateString(cal);
					// This window includes its upper bound c1.
					String sql="SELECT count(*) FROM " + table_history + cd+" AND " + date + ">='"+c11+"' AND " + date + "<='"+VM.getDateString(c1)+"' ";
							
					cursor=db.rawQuery(sql,null);
					cursor.moveToFirst();
					temp=cursor.getInt(0);
					cursor.close();
					if(temp!=0){
						YM ym = new YM(c11.substring(0, 4),
								c11.substring(5, 7));
						VM.yms.add(ym);
					}
					c1 = (Calendar) cal.clone();
				}while(VM.getDuration(c1, c2)>0);

			}
		}
		
	}

}
