package com.example.expensemanager2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Calendar;

/**
 * Helper that owns the app's SQLite database and the table and column names used in its SQL. The
 * strings "currency" and "category" each name both a table and a column, so one constant can stand
 * for either.
 */
public class SM extends SQLiteOpenHelper {
    
    public static String table_history = "history";
    public static String table_account = "table_account";
    
    public static String inout="incomeoutcome";
    public static String money = "money";
    public static String currency = "currency";
    public static String category = "category";
    public static String goal = "goal";
    public static String date = "date";
    public static String insertdatetime = "insertdatetime";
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
    
    public static String table_currency = "currency";
    public static String name = "name";
    public static String longname = "longname";
    public static String sign = "sign";
    public static String times = "times";
    public static String order = "listorder";
    public static String point = "decimalpoint";
    public static String table_category = "category";
    public static String up = "up";
    public static String picture = "picture";
    
    public static String table_counter = "table_counter";
    public static String transfer ="transfer";
    
    public static String show = "show";
    public static String paytype = "paytype";
    public static String paydate = "paydate";
    public static String startdate = "startdate";
    
    public static String c="c";
    public static String d="d";
    
    /**
     * Opened once as the field is set, which happens after the SQLiteOpenHelper constructor has
     * run. Every method here shares this handle.
     */
    public SQLiteDatabase db = getWritableDatabase();
	
	public void insertNewHistory(Expense expense) {

        ContentValues values = new ContentValues();
        
        values.put(inout, expense.inout);
        values.put(money, expense.money);
        values.put(currency, expense.currency);
        values.put(category, expense.category);
        values.put(goal, expense.goal);
        values.put(date, expense.date);
        values.put(insertdatetime, expense.insertdatetime);
        values.put(type, expense.type);
        values.put(memo, expense.memo);
        values.put(acount, expense.acount);
        values.put(reciever, expense.reciever);
        values.put(project, expense.project);
        values.put(repeattype, expense.repeattype);
        values.put(repeatgap, expense.repeatgap);
        values.put(together, expense.together);
        values.put(endtype, expense.endtype);
        values.put(enddate, expense.enddate);
        values.put(endtimes, expense.endtimes);
        values.put(picture, expense.pic);
        values.put(des, expense.des);
        values.put(paydate, expense.paydate);
        
        insertNewData(table_history, values);
    }
	
	public void insertNewCategory(Category c)
	{
		ContentValues values = new ContentValues();
		values.put(name, c.name);
		values.put(inout, c.inout);
		values.put(times, c.times);
		values.put(up, c.up);
		values.put(order, c.order);
		insertNewData(table_category, values);	
	}
	/**
	 * The same value goes into both the goal and transfer columns of the new counter row.
	 */
	public void insertNewCounter(int inout)
	{
		ContentValues values = new ContentValues();
		values.put(goal, inout);
		values.put(transfer, inout);
		insertNewData(table_counter, values);
	}
	
	public void insertNewCurrency(Currency c)
	{
		ContentValues values = new ContentValues();
		values.put(name, c.name);
		values.put(longname, c.longname);
		values.put(sign, c.sign);
		values.put(times, c.times);
		values.put(order, c.order);
		values.put(point, c.point);
		insertNewData(table_currency, values);			
	}
	public void insertNewAccount(Account c)
	{
		ContentValues values = new ContentValues();
		values.put(name, c.name);
		values.put(money, c.money);
		values.put(memo, c.memo);
		values.put(currency, c.currency);
		values.put(times, c.times);
		values.put(order, c.order);
		values.put(type, c.type);
		values.put(show, c.show);
		values.put(paytype, c.paytype);
		values.put(paydate, c.paydate);
		values.put(startdate, c.startdate);
		values.put(acount, c.account);
		insertNewData(table_account, values);			
	}
	
	/**
	 * Returns the row id that SQLiteDatabase.insert gives back, or -1 when the insert fails. The
	 * other insert helpers discard it.
	 */
	public long insertNewData(String tablename, ContentValues values) {
		long i = db.insert(tablename, "", values);
		return i;
	}
	
	/**
	 * Gives the year start at or before basedate as "yyyy-month-day". basedate must begin with a
	 * four-digit year. month and day are pasted in as given, so they need two zero-padded digits
	 * for the string date comparisons in SQL to order correctly.
	 */
	public String getTheYearStart(String basedate,String month,String day)
	{
		String thisyearthismonthstart=basedate.substring(0, 4)+"-"+month+"-"+day;
		Calendar thedate=VM.getCalendar(basedate);
		// When getDuration reports a negative value, the start is moved back one year. For
		// example, year Y with "04" and "01" gives Y-04-01, or (Y-1)-04-01 after the step back.
		if(VM.getDuration(thedate,VM.getCalendar(thisyearthismonthstart))<0)
		{
			Calendar x=VM.getCalendar(thisyearthismonthstart);
			x.add(Calendar.YEAR, -1);
			String x1=VM.getDateString(x);
			thisyearthismonthstart=x1.substring(0,4)+"-"+month+"-"+day;
		}
		
		return thisyearthismonthstart;
	}
	
	/**
	 * Same as getTheYearStart, but the start is stepped back one month. Calendar rolls a January
	 * start back into December of the year before.
	 */
	public String getTheMonthStart(String basedate,String month,String day)
	{
		String thebasedatemonthstart=basedate.substring(0, 4)+"-"+month+"-"+day;
		Calendar thedate=VM.getCalendar(basedate);
		if(VM.getDuration(thedate,VM.getCalendar(thebasedatemonthstart))<0)
		{
			Calendar x=VM.getCalendar(thebasedatemonthstart);
			x.add(Calendar.MONTH, -1);
			String x1=VM.getDateString(x);
			// Takes year and month from the shifted date so the year changes along with the month,
			// then adds day back on.
			thebasedatemonthstart=x1.substring(0,7)+"-"+day;
		}
		
		return thebasedatemonthstart;
	}
	
	// Fills VM.growthrates with the balance growth against the last record before the latest day, the month start and the year start.
	public void computeGrouthRate(String selectiondate,int monthstartdayvalue,int isyearstartvalue,int field)
	{
		String selectedfiled=date;
		
		// Chooses whether records are placed in time by their date or by their paydate.
		if(field==VM.COMPUTEPAYDATE)
			selectedfiled=paydate;
		
		
		// Cleared first, so any period with no earlier record reports rate 0 and duration 0.
		VM.growthrates[VM.RATEDAY].rate=0;
		VM.growthrates[VM.RATEDAY].duration=0;
		VM.growthrates[VM.RATEMONTH].rate=0;
		VM.growthrates[VM.RATEMONTH].duration=0;
		VM.growthrates[VM.RATEYEAR].rate=0;
		VM.growthrates[VM.RATEYEAR].duration=0;
		
		String currentcy=sqliteEscape(VM.current_cy.name);
		// selectiondate is appended as raw SQL, so it must be empty or start with a connector such
		// as " AND". The currency filter is left out here because the sum helpers take the
		// currency name as a separate argument.
		String sqlcondition = " "+selectedfiled+"<='"+VM.getCurrentDate()+"' "+selectiondate;
		String sqlconditions = sqlcondition+" AND "+currency+"='"+ currentcy +"'";
		String sqlorderby=" ORDER BY "+selectedfiled+" DESC";
		String compareday=VM.getCurrentDate();
		
		Cursor  cursor=null;
		String sqlquery="";
		
		String[] sqllastdate=new String[3];
		// "0" means no earlier record was found. Each rate is computed only when its slot was
		// filled by a query.
		sqllastdate[0]="0";sqllastdate[1]="0";sqllastdate[2]="0";
		
		// When both indexes are 0, periods start on the calendar month's 1st and on January 1st.
		// Otherwise they come from the configured start day and start month.
		if(monthstartdayvalue==0&&isyearstartvalue==0)
		{
			sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "+sqlconditions+sqlorderby+
					" LIMIT 1";
			cursor = db.rawQuery(sqlquery, null);
			if(cursor.getCount()>0)
			{		
				cursor.moveToFirst();	
				Calendar comparetoday=VM.getCalendar(VM.getCurrentDate());
				Calendar compareyesterday=VM.getCalendar(VM.getCurrentDate());
				
				compareyesterday.add(Calendar.DAY_OF_YEAR, -1);																									
				Calendar lastdate=VM.getCalendar(cursor.getString(0));
				// When getDuration reports a positive value here, the comparison day becomes
				// yesterday.
				if(VM.getDuration(comparetoday,lastdate)>0)
					compareday=VM.getDateString(compareyesterday);
				
				String lastdaydate=VM.getDateString(lastdate);
				String thisyearthismonth=compareday.substring(0, 7);
				String thisyearthismonthstart=thisyearthismonth+"-"+"01";
				String thisyearthismonthstart2=compareday.substring(0, 4)+"-01-01";
				
				// The newest record strictly before the latest record's date is the previous day
				// that has data. Dates compare as strings, so they must be in yyyy-MM-dd form.
				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+lastdaydate+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);			
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[0]=cursor.getString(0);							
				}
				
				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+thisyearthismonthstart+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);	
				
				
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[1]=cursor.getString(0);							
				}

				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+thisyearthismonthstart2+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);		
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[2]=cursor.getString(0);							
				}
				
				Calendar date1=VM.getCalendar(compareday);
				// Adding the accounts' starting money makes each sum a balance rather than just a
				// total of records.
				double accountsum=getSUMinitmoneyofAccount(VM.current_cy.name); 
				VM.getDuration(VM.getCalendar(compareday), VM.getCalendar(lastdaydate));
				double sumlastday=accountsum+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
						"<= '"+lastdaydate+"'", VM.current_cy.name);
					
				if(!sqllastdate[0].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[0]);
					VM.growthrates[VM.RATEDAY].duration=VM.getDuration(date1, date2);
					double sum2=accountsum;
					
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
							"<= '"+sqllastdate[0]+"'", VM.current_cy.name);
					// This is the percent change against the size of the earlier balance. For
					// example, 200 then 150 gives -25. Using abs keeps the sign meaningful when
					// the earlier balance is negative: -200 then -100 gives +50. An earlier
					// balance of 0 makes the double division yield Infinity or NaN.
					VM.growthrates[VM.RATEDAY].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}
				if(!sqllastdate[1].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[1]);
					VM.growthrates[VM.RATEMONTH].duration=
							(VM.getDuration(date1, date2))/date2.getActualMaximum(Calendar.DATE);
					double sum2=accountsum;
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
							"<= '"+sqllastdate[1]+"'", VM.current_cy.name);
					VM.growthrates[VM.RATEMONTH].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}
				if(!sqllastdate[2].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[2]);
					VM.growthrates[VM.RATEYEAR].duration=
							(VM.getDuration(date1, date2))/date2.getActualMaximum(Calendar.DAY_OF_YEAR);
					double sum2=accountsum;
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
							"<= '"+sqllastdate[2]+"'", VM.current_cy.name);
					VM.growthrates[VM.RATEYEAR].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}			
			}
			cursor.close();
		}		
		else
		{
			sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "+sqlconditions+sqlorderby+
					" LIMIT 1";
			cursor = db.rawQuery(sqlquery, null);
			if(cursor.getCount()>0)
			{		
				cursor.moveToFirst();	
				Calendar comparetoday=VM.getCalendar(VM.getCurrentDate());
				Calendar compareyesterday=VM.getCalendar(VM.getCurrentDate());
				
				compareyesterday.add(Calendar.DAY_OF_YEAR, -1);																									
				Calendar lastdate=VM.getCalendar(cursor.getString(0));
				if(VM.getDuration(comparetoday,lastdate)>0)
					compareday=VM.getDateString(compareyesterday);
				
				String lastdaydate=VM.getDateString(lastdate);
				
				
				
				String thisyearthismonthstart=this.getTheMonthStart(compareday, compareday.substring(5, 7),VM.monthstartday[monthstartdayvalue]);
				String thisyearthismonthstart2=this.getTheYearStart(compareday, VM.yearstartmonth[isyearstartvalue],
						VM.monthstartday[monthstartdayvalue]);
				
				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+lastdaydate+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);			
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[0]=cursor.getString(0);							
				}
				
				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+thisyearthismonthstart+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);	
				
				
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[1]=cursor.getString(0);							
				}

				sqlquery="SELECT  "+selectedfiled+" FROM "+table_history+" WHERE "
						+selectedfiled+"<'"+thisyearthismonthstart2+"' AND "+sqlconditions+sqlorderby+" LIMIT 1";
				cursor = db.rawQuery(sqlquery, null);		
				if(cursor.getCount()>0)
				{
					cursor.moveToFirst();
					sqllastdate[2]=cursor.getString(0);							
				}
				
				Calendar date1=VM.getCalendar(compareday);
				double accountsum=getSUMinitmoneyofAccount(VM.current_cy.name); 
				VM.getDuration(VM.getCalendar(compareday), VM.getCalendar(lastdaydate));
				double sumlastday=accountsum+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
						"<= '"+lastdaydate+"'", VM.current_cy.name);
					
				if(!sqllastdate[0].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[0]);
					VM.growthrates[VM.RATEDAY].duration=VM.getDuration(date1, date2);
					double sum2=accountsum;
					
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
							"<= '"+sqllastdate[0]+"'", VM.current_cy.name);
					VM.growthrates[VM.RATEDAY].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}
				if(!sqllastdate[1].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[1]);
					VM.growthrates[VM.RATEMONTH].duration=
							(VM.getDuration(date1, date2))/date2.getActualMaximum(Calendar.DATE);
					double sum2=accountsum;
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
							"<= '"+sqllastdate[1]+"'", VM.current_cy.name);
					VM.growthrates[VM.RATEMONTH].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}
				if(!sqllastdate[2].equals("0"))
				{
					Calendar date2=VM.getCalendar(sqllastdate[2]);
					VM.growthrates[VM.RATEYEAR].duration=
						   (VM.getDuration(date1, date2))/date2.getActualMaximum(Calendar.DAY_OF_YEAR);
					double sum2=accountsum;
					sum2=sum2+this.getSUMofExpenseByCondition(sqlcondition+" AND "+selectedfiled+
						"<= '"+sqllastdate[2]+"'", VM.current_cy.name);
					VM.growthrates[VM.RATEYEAR].rate=(sumlastday-sum2)*100/Math.abs(sum2);
				}					
			}
			cursor.close();
		}		
	}
	
	/**
	 * Sums records from monthstartday up to the 1st of today's month.
	 */
	public double getSumYYMMDD(String monthstartday,Calendar today,int inout,int field)
	{
		java.lang.String betweendate="";
		betweendate+=today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so a value of 9 or more is October onward, which already
		// has two digits. For example, MONTH 2 becomes "-03" and MONTH 10 becomes "-11".
		if(today.get(Calendar.MONTH)>=9)
			betweendate=betweendate+"-"+(today.get(Calendar.MONTH)+1);
		else
			betweendate=betweendate+"-"+"0"+(today.get(Calendar.MONTH)+1);
		
		betweendate=betweendate+"-"+"01";
		
		double total=this
				.getSUMofExpenseBetweenDates(monthstartday, betweendate,
						inout, VM.current_cy.name, field);
		return total;
	}
	
	/**
	 * Same date building as getSumYYMMDD, limited to one account and one currency.
	 */
	public double accountgetSumYYMMDD(String monthstartday,Calendar today,int inout,String accountname,String currencyname)
	{
		java.lang.String betweendate="";
		betweendate+=today.get(Calendar.YEAR);
		if(today.get(Calendar.MONTH)>=9)
			betweendate=betweendate+"-"+(today.get(Calendar.MONTH)+1);
		else
			betweendate=betweendate+"-"+"0"+(today.get(Calendar.MONTH)+1);
		
		betweendate=betweendate+"-"+"01";
		
		double total=this
				.accountgetSUMofExpenseBetweenDates(monthstartday, betweendate,
						inout, accountname, currencyname);
		return total;
	}
}
