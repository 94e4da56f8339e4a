package com.example.expensemanager2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Helper for the history table. Column names are kept as static strings and joined straight into
 * SQL, so renaming one changes every query that uses it.
 */
public class SM extends SQLiteOpenHelper {

	/**
	 * Opened when the helper is built, so every query below shares this one writable handle.
	 */
	public SQLiteDatabase db = getWritableDatabase();
	public static String table_history = "history";
	public static String inout = "incomeoutcome";
	public static String money = "money";
	public static String currency = "currency";
	public static String category = "category";
	public static String goal = "goal";
	public static String date = "date";
	public static String insertdatetime="insertdatetime";
	public static String type = "type";
	public static String memo = "memo";
	public static String des = "des";
	public static String acount = "acount";
	public static String reciever = "reciever";
	public static String project = "project";
	public static String repeattype = "repeattype";
	public static String repeatgap = "repeatgap";
	public static String together = "together";
	public static String endtype = "endtype";
	public static String enddate = "enddate";
	public static String endtimes = "endtimes";
	public static String picture = "picture";
	public static String paydate = "paydate";
	public static String c = "c";
	public static String i = "i";
	
	/**
	 * Fills VM.calendarelement with one entry per day of the month at the given position. When
	 * startdate is 0 it covers the calendar month; otherwise it covers a period that begins on a
	 * chosen start day.
	 */
	public void BuildCalendarElement(String cy, int position, int startdate)
	{
		cy=sqliteEscape(cy);
		MonthElement me = VM.monthlistf2.get(position);
		String condition_historycd ="";
		String count_condition_historycd="";
		// An empty historycd means no extra filter. Otherwise it is a raw SQL clause ANDed in
		// front of the other conditions.
		if(!VM.historycd.equals(""))
		{
			condition_historycd = VM.historycd+" AND ";
			count_condition_historycd=VM.historycd+" AND ";
		}
		String datecolumn=date;
		// In pay-date mode the daily totals are summed by paydate instead of date.
		if(VM.computemode1==VM.COMPUTEPAYDATE)
			datecolumn=paydate;
		if(startdate==0)
		{
			String year=me.year;
			String month=me.month;
			String date_start=year+"-"+month+"-"+"01";
			Calendar c=VM.getCalendar(date_start);
			int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			VM.calendarelement.clear(); 
			// Days are padded to two digits, so day 7 becomes "07" and matches stored yyyy-MM-dd
			// values.
			for(int i=0; i<max; i++)
			{
				CalendarElement ce = new CalendarElement();
				ce.y=year;
				ce.m=month;
				ce.d = (i+1)+"";
				if(ce.d.length()==1)ce.d="0"+ce.d;
				// Counts match either date or paydate, so an entry whose two dates differ is
				// counted on both days. Totals use only one column.
				String count_condition=count_condition_historycd+" currency='"+cy+"' AND ("+date+" = '"+year+"-"+month+"-"+ce.d+"' OR "+paydate+" = '"+year+"-"+month+"-"+ce.d+"')";
				String condition=condition_historycd+" currency='"+cy+"' AND "+datecolumn+" = '"+year+"-"+month+"-"+ce.d+"'";
				// total() yields 0.0 rather than NULL when no rows match, and an aggregate always
				// returns one row, so income reads as "0.0" for an empty day.
				String sql = "select total("+money+") FROM "+table_history+" WHERE "+inout +"="+VM.INCOME+" AND "+condition;
				Cursor cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.income=cursor.getString(0);
				}
				cursor.close();			
				sql = "select count(*) FROM "+table_history+" WHERE "+inout +"="+VM.INCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_income=cursor.getInt(0);
				}
				cursor.close();	
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout+"="+VM.GOALCOME+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.goal=cursor.getString(0);
				}
				cursor.close();		
				sql = "select count(*) FROM "+table_history+" WHERE "+inout+"="+VM.GOALCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_goal=cursor.getInt(0);
				}
				cursor.close();	
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout +"="+VM.OUTCOME+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.expense=cursor.getString(0);
				}
				cursor.close();	
				sql = "select count(*) FROM "+table_history+" WHERE "+inout +"="+VM.OUTCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_expense=cursor.getInt(0);
				}
				cursor.close();
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout +"="+VM.TRANSFER+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.transfer=cursor.getString(0);
				}
				cursor.close();	
				sql = "select count(*) FROM "+table_history+" WHERE "+inout +"="+VM.TRANSFER+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_transfer=cursor.getInt(0);
				}
				cursor.close();	
				VM.calendarelement.add(ce);
			}
		}
		else
		{
			String year=me.year;
			String month=me.month;
			String date_end = year+"-"+month+"-"+VM.monthstartday[startdate];
			Calendar c = VM.getCalendar(date_end);
			// 2 is Calendar.MONTH, so this steps back one month from the period end.
			c.add(2, -1);
			String date_start = VM.getDateString(c);
			// The day is replaced by the start day. With start day "15" and month 03, the period
			// runs from 02-15 up to, but not including, 03-15.
			date_start=date_start.substring(0,7)+"-"+VM.monthstartday[startdate];
			VM.calendarelement.clear(); 
			// A do-while, so at least one day is always added even when the two bounds coincide.
			do
			{
				year=date_start.substring(0, 4);
				month=date_start.substring(5, 7);
				String dd = date_start.substring(8,10);
				CalendarElement ce = new CalendarElement();
				ce.y=year;
				ce.m=month;
				ce.d = dd;
				String count_condition=count_condition_historycd+" currency='"+cy+"' AND ("+date+" = '"+year+"-"+month+"-"+ce.d+"' OR "+paydate+" = '"+year+"-"+month+"-"+ce.d+"')";
				String condition=condition_historycd+" currency='"+cy+"' AND "+datecolumn+" = '"+year+"-"+month+"-"+dd+"'";
				String sql = "select total("+money+") FROM "+table_history+" WHERE "+inout+"="+VM.INCOME+" AND "+condition;
				Cursor cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.income=cursor.getString(0);
				}
				cursor.close();
				
				sql = "select count(*) FROM "+table_history+" WHERE "+inout+"="+VM.INCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_income=cursor.getInt(0);
				}
				cursor.close();
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout+"="+VM.GOALCOME+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.goal=cursor.getString(0);
				}
				cursor.close();
				
				sql = "select count(*) FROM "+table_history+" WHERE "+inout+"="+VM.GOALCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_goal=cursor.getInt(0);
				}
				cursor.close();
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout+"="+VM.OUTCOME+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.expense=cursor.getString(0);
				}
				cursor.close();
				
				sql = "select count(*) FROM "+table_history+" WHERE "+inout+"="+VM.OUTCOME+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_expense=cursor.getInt(0);
				}
				cursor.close();
				
				sql = "select total("+money+") FROM "+table_history+" WHERE "+inout+"="+VM.TRANSFER+" AND "+condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.transfer=cursor.getString(0);
				}
				cursor.close();
				
				sql = "select count(*) FROM "+table_history+" WHERE "+inout+"="+VM.TRANSFER+" AND "+count_condition;
				cursor=db.rawQuery(sql, null);
				if(cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					ce.count_transfer=cursor.getInt(0);
				}
				cursor.close();
				
				VM.calendarelement.add(ce);
				// The loop advances one day at a time. It stops once getDuration from the next day
				// to date_end is no longer negative.
				c = VM.getCalendar(date_start);
				c.add(Calendar.DAY_OF_MONTH,1);
				date_start=VM.getDateString(c);
			}while(VM.getDuration(VM.getCalendar(date_start), VM.getCalendar(date_end))<0);
		}

	}
	
	/**
	 * Loads VM.expenses for day d: entries dated d plus entries paid on d, narrowed by historycd
	 * when it is set.
	 */
	public void getExpenseofCalendarOnedayWithFilter(String cy, String d)
	{
		cy=sqliteEscape(cy);
		String condition=" currency='"+cy+"' AND "+date+"= '"+d+"'";
		String conditionpay=" currency='"+cy+"' AND "+paydate+"= '"+d+"'";
		if(!VM.historycd.equals(""))
		{
			condition = VM.historycd + " AND "+condition ;
			conditionpay = VM.historycd + " AND "+conditionpay ;
		}
		String ordercondition2 = insertdatetime;
		if(VM.historyrecordorder==VM.ORDERBY_CATEGORY)
		{
			ordercondition2 = category;		
		}
		// UNION drops identical rows, so an entry with both dates on d appears once. The ORDER BY
		// applies to the whole union.
		String sql = "SELECT * FROM "+table_history+" WHERE "+condition;
		sql+=" UNION ";
		sql+="SELECT * FROM "+table_history+" WHERE "+conditionpay;
		sql+=" ORDER BY "+date+" DESC, "+ordercondition2+" DESC";
		Cursor cursor=db.rawQuery(sql, null);
		int count =0;
		List<Expense> expensestemp=new ArrayList<Expense>();
		VM.expenses.clear();
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) 
		{
			Expense e = new Expense(cursor.getInt(cursor.getColumnIndex(inout)) , cursor.getString(cursor.getColumnIndex(money)), cursor.getString(cursor.getColumnIndex(currency)), 
					cursor.getString(cursor.getColumnIndex(category)), cursor.getString(cursor.getColumnIndex(goal)), cursor.getString(cursor.getColumnIndex(date)), cursor.getString(cursor.getColumnIndex(insertdatetime)), cursor.getInt(cursor.getColumnIndex(type)), 		
					cursor.getString(cursor.getColumnIndex(memo)), cursor.getString(cursor.getColumnIndex(acount)), cursor.getString(cursor.getColumnIndex(reciever)), 
					cursor.getString(cursor.getColumnIndex(project)), cursor.getInt(cursor.getColumnIndex(repeattype)), 		
					cursor.getInt(cursor.getColumnIndex(repeatgap)), cursor.getInt(cursor.getColumnIndex(together)), cursor.getInt(cursor.getColumnIndex(endtype)), cursor.getString(cursor.getColumnIndex(enddate)), cursor.getInt(cursor.getColumnIndex(endtimes)), cursor.getBlob(cursor.getColumnIndex(picture)), cursor.getString(cursor.getColumnIndex(des)), cursor.getString(cursor.getColumnIndex(paydate)));
			
			// Entries that matched by their own date keep query order. Entries paid on d but dated
			// elsewhere are held aside.
			if(e.date.equals(e.paydate)||!e.paydate.equals(d))
			{
				VM.expenses.add(e);
			}
			else
			{
				// shown on its pay date; also listed on its own date when that is the same day
				e.showbypaydate=true;
				expensestemp.add(e);
				if(e.date.equals(d))
				{
					Expense e1 = new Expense();
					e1.copy(e);
					e1.showbypaydate=false;
					VM.expenses.add(e1);
				}
			}
			count++;
		}
		cursor.close();	
		// Held-aside entries are placed only after the regular list is complete, so they land
		// among the regular entries by pay date.
		for (int i=0; i<expensestemp.size();i++)
		{
			Expense e = expensestemp.get(i);
			inputeExpenseListByPayDate(VM.expenses,e);
		}
	}
	
	/**
	 * Same as the filtered version without historycd, and goal rows are left out here. Their
	 * amounts are added back as one summary entry per date.
	 */
	public void getExpenseofCalendarOneday(String cy, String d)
	{
		cy=sqliteEscape(cy);
		String condition=" currency='"+cy+"' AND "+date+"= '"+d+"'";
		String conditionpay=" currency='"+cy+"' AND "+paydate+"= '"+d+"'";
		String ordercondition2 = insertdatetime;
		if(VM.historyrecordorder==VM.ORDERBY_CATEGORY)
		{
			ordercondition2 = category;		
		}
		String sql = "SELECT * FROM "+table_history+" WHERE "+inout+"!='"+VM.GOALCOME+"' AND "+condition;
		sql+=" UNION ";
		sql+="SELECT * FROM "+table_history+" WHERE "+inout+"!='"+VM.GOALCOME+"' AND "+conditionpay;
		sql+=" ORDER BY "+date+" DESC, "+ordercondition2+" DESC";
		Cursor cursor=db.rawQuery(sql, null);
		int count =0;
		List<Expense> expensestemp=new ArrayList<Expense>();
		VM.expenses.clear();
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) 
		{
			Expense e = new Expense(cursor.getInt(cursor.getColumnIndex(inout)) , cursor.getString(cursor.getColumnIndex(money)), cursor.getString(cursor.getColumnIndex(currency)), 
					cursor.getString(cursor.getColumnIndex(category)), cursor.getString(cursor.getColumnIndex(goal)), cursor.getString(cursor.getColumnIndex(date)), cursor.getString(cursor.getColumnIndex(insertdatetime)), cursor.getInt(cursor.getColumnIndex(type)), 		
					cursor.getString(cursor.getColumnIndex(memo)), cursor.getString(cursor.getColumnIndex(acount)), cursor.getString(cursor.getColumnIndex(reciever)), 
					cursor.getString(cursor.getColumnIndex(project)), cursor.getInt(cursor.getColumnIndex(repeattype)), 		
					cursor.getInt(cursor.getColumnIndex(repeatgap)), cursor.getInt(cursor.getColumnIndex(together)), cursor.getInt(cursor.getColumnIndex(endtype)), cursor.getString(cursor.getColumnIndex(enddate)), cursor.getInt(cursor.getColumnIndex(endtimes)), cursor.getBlob(cursor.getColumnIndex(picture)), cursor.getString(cursor.getColumnIndex(des)), cursor.getString(cursor.getColumnIndex(paydate)));
			
			if(e.date.equals(e.paydate)||!e.paydate.equals(d))
			{
				VM.expenses.add(e);
			}
			else
			{
				// shown on its pay date; also listed on its own date when that is the same day
				e.showbypaydate=true;
				expensestemp.add(e);
				if(e.date.equals(d))
				{
					Expense e1 = new Expense();
					e1.copy(e);
					e1.showbypaydate=false;
					VM.expenses.add(e1);
				}
			}
			count++;
		}
		cursor.close();	
		for (int i=0; i<expensestemp.size();i++)
		{
			Expense e = expensestemp.get(i);
			inputeExpenseListByPayDate(VM.expenses,e);
		}
		
		// With date fixed to d this gives at most one group. The goal value comes from one row of
		// that group.
		String goalquery="select "+goal+","+date+",TOTAL("+money+") from "+table_history+" where "+condition+" AND "+inout+"="+VM.GOALCOME+" Group by "+date+" order by "+date+" desc";
			Cursor cursortmp=db.rawQuery(goalquery, null);
			List<Expense> gs=new ArrayList<Expense>();
			for(cursortmp.moveToFirst(); !cursortmp.isAfterLast(); cursortmp.moveToNext()) 
			{
				Expense e = new Expense();
				e.goal=cursortmp.getString(0);
				e.date=cursortmp.getString(1);
				e.money=cursortmp.getString(2);
				e.inout=VM.GOALCOME;
				// A zero goal total adds no summary entry.
				if(Double.parseDouble(e.money)!=0)
					gs.add(e);
			}
			cursortmp.close();
			if(VM.expenses.size()==0)
				for(int i=0; i<gs.size();i++)
				{
					VM.expenses.add(gs.get(i));
				}
			else
			{
				for (int i=0; i<gs.size(); i++)
				{
					String date=gs.get(i).date;
					for(int j=0; j<VM.expenses.size();j++)
					{
						Expense temp=VM.expenses.get(j);
						String date1=temp.date;
						if(temp.showbypaydate)
							date1=temp.paydate;
						// String comparison orders yyyy-MM-dd chronologically. Reaching an entry
						// with the same effective date stops the scan without adding the summary.
						if(date.compareTo(date1)==0)
						{
							break;
						}
						else if(date.compareTo(date1)>0)
						{
							// The summary goes before the first entry with an earlier effective
							// date.
							VM.expenses.add(j, gs.get(i));
							break;
						}
						// No earlier entry was found, so the summary is appended at the end.
						if(j==VM.expenses.size()-1)
						{
							VM.expenses.add(gs.get(i));
							break;
						}
					}
				}
			}
	}
	
	/**
	 * Inserts e before the first entry whose effective date (paydate when showbypaydate is set,
	 * otherwise date) gives a getDuration of zero or more from e's pay date. If no entry does, e
	 * is appended.
	 */
	void inputeExpenseListByPayDate(List<Expense> es, Expense e)
	{
		boolean add=false;
		for(int i=0;i<es.size();i++)
		{
			Expense e1=es.get(i);
			String checkdate1=e1.date;
			if(e1.showbypaydate)
				checkdate1=e1.paydate;
			if(VM.getDuration(VM.getCalendar(e.paydate),VM.getCalendar(checkdate1))>=0)
			{
				es.add(i,e);
				add=true;
				break;
			}
		}
		if(!add)
			es.add(e);
	}
}
