package com.example.expensemanager2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Table and column names plus queries over them. table_currency and table_category use the same
 * strings as the currency and category columns.
 */
public class SM extends SQLiteOpenHelper{
	//history
	public static String table_history = "history";
	
	public static String table_account = "table_account";
	
	public static String inout = "incomeoutcome";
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
	public static String reciever = "reciever";//transfer
	public static String project = "project";
	public static String repeattype = "repeattype";//重复类型
	public static String repeatgap = "repeatgap";
	public static String together = "together";//用于重复记录的分组,当修改或删除重复记录按组修改或删除
	public static String endtype = "endtype";//按次数结束还是日期结束
	public static String enddate = "enddate";
	public static String endtimes = "endtimes";
	public static String table_currency = "currency";
	public static String name = "name";
	public static String times = "times";//usetime
	public static String table_category = "category";
	public static String picture = "picture";
	
	public static String table_counter = "table_counter";
	public static String l = "l";
	public static String paydate = "paydate";
	public static String c = "c";
	public static String i = "i";
	
	/**
	 * Opened once when the helper is built and shared by every method; nothing here closes it.
	 */
	public SQLiteDatabase db = getWritableDatabase();
	
	/********************************History Table************************************/
	
	public void BuildMonthElement(String currencyfilter,int currentitem,String condition,int filtertypecomute)
	{
		// Filter values are spliced into quoted SQL literals, so they are escaped first.
		currencyfilter = sqliteEscape(currencyfilter);
		String fullcondition = "";
		String fullconditionuseincertdate = "";
		String ordercondition = SM.insertdatetime;
		if(VM.historyrecordorder == VM.ORDERBY_CATEGORY)
			ordercondition = SM.category;
		
		if(filtertypecomute == 0)
		{
			// Compared with the first seven characters of stored dates, so it must have the same
			// yyyy-MM shape, padding included.
			String monthiswant = VM.monthlistf2.get(currentitem).year+"-"+VM.monthlistf2.get(currentitem).month;
			
			if(condition.equals(""))
			{
				fullcondition = " currency='" + currencyfilter + "' AND "+date+" LIKE '" + monthiswant + "%'";
			}
			else
			{
				fullcondition = condition + " AND currency='" + currencyfilter + "' AND "+date+" LIKE '" + monthiswant + "%'";
			}
			
			if(condition.equals(""))
			{
				fullconditionuseincertdate = " currency='" + currencyfilter + "' AND "+paydate+" LIKE '" + monthiswant + "%'";
			}
			else
			{
				// With a caller condition, the paydate half uses
				// VM.datetocondition_paydate[VM.datetoindex] in place of condition, not both.
				fullconditionuseincertdate = VM.datetocondition_paydate[VM.datetoindex] + " AND currency='" + currencyfilter + "' AND "+paydate+" LIKE '" + monthiswant + "%'";
			}
			
			//可否用union all?
			String sql = "SELECT * FROM "+SM.table_history
					+ " WHERE "+SM.inout+"!='"+VM.GOALCOME+"' AND "+fullcondition;
			
			// UNION, not UNION ALL, so a row whose date and paydate both match appears once; the
			// ORDER BY below sorts the combined result.
			sql +=	" UNION ";
			
			sql +=	"SELECT * FROM "+SM.table_history
					+ " WHERE "+SM.inout+"!='"+VM.GOALCOME+"' AND " + fullconditionuseincertdate;
			
			sql += " ORDER BY "+SM.date +" DESC" + ", "+ordercondition+" DESC";
									
			Cursor cursor = db.rawQuery(sql, null);
			List<Expense> expensestemp = new ArrayList();
			
			//每月的收入支出保存到VM.expenses
			VM.expenses.clear();
			int counter = 0;
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(),counter++) {
				Expense newexpense = new Expense(				
						cursor.getInt(cursor.getColumnIndex(SM.inout)),
						cursor.getString(cursor.getColumnIndex(SM.money)),
						cursor.getString(cursor.getColumnIndex(SM.currency)),
						cursor.getString(cursor.getColumnIndex(SM.category)),
						cursor.getString(cursor.getColumnIndex(SM.goal)),
						cursor.getString(cursor.getColumnIndex(SM.date)),
						cursor.getString(cursor.getColumnIndex(SM.insertdatetime)),
						cursor.getInt(cursor.getColumnIndex(SM.type)),
						cursor.getString(cursor.getColumnIndex(SM.memo)),
						cursor.getString(cursor.getColumnIndex(SM.acount)),
						cursor.getString(cursor.getColumnIndex(SM.reciever)),
						cursor.getString(cursor.getColumnIndex(SM.project)),
						cursor.getInt(cursor.getColumnIndex(SM.repeattype)),
						cursor.getInt(cursor.getColumnIndex(SM.repeatgap)),
						cursor.getInt(cursor.getColumnIndex(SM.together)),
						cursor.getInt(cursor.getColumnIndex(SM.endtype)),
						cursor.getString(cursor.getColumnIndex(SM.enddate)),
						cursor.getInt(cursor.getColumnIndex(SM.endtimes)),
						cursor.getBlob(cursor.getColumnIndex(SM.picture)),
						cursor.getString(cursor.getColumnIndex(SM.des)),
						cursor.getString(cursor.getColumnIndex(SM.paydate)));
				
				// A row whose different paydate falls in this month is shown at its paydate; if
				// its date is also in this month, a copy stays at its date too, so one record can
				// show twice.
				if(!newexpense.date.equals(newexpense.paydate) && newexpense.paydate.substring(0, 7).equals(monthiswant))
				{
					newexpense.showbypaydate = true;
					expensestemp.add(newexpense);
					if(newexpense.date.substring(0, 7).equals(monthiswant))
					{
						Expense newexpense2 = new Expense();
						// A separate copy is needed because the two entries carry opposite
						// showbypaydate values.
						newexpense2.copy(newexpense);
						newexpense2.showbypaydate = false;
						VM.expenses.add(newexpense2);
					}
				}
				else
					VM.expenses.add(newexpense);				
			}
			cursor.close();
			
			// Paydate-shown rows are added only after the loop, once VM.expenses holds every
			// date-shown row.
			for(int i = 0; i < expensestemp.size(); i++)
			{
				Expense expeninal = expensestemp.get(i);
				inputeExpenseListByPayDate(VM.expenses,expeninal);
			}
			
			String countSQL = "select "+goal+","+date+",TOTAL("+money+") from " + table_history + " where "+fullcondition+" AND " +inout+ "="+VM.GOALCOME+" Group by "+date + " order by "+date +" desc";
			cursor = db.rawQuery(countSQL,null);
			List<Expense> glist = new ArrayList<Expense>();
			//每月的goal保存到VM.expenses
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Expense newgoal = new Expense();
				newgoal.goal = cursor.getString(0);
				newgoal.date = cursor.getString(1);
				// TOTAL yields a floating-point value, so the string reads like "150.0" and parses
				// with parseDouble.
				newgoal.money = cursor.getString(2);				
				newgoal.inout = VM.GOALCOME;
				// Days whose goal total is zero are dropped here; the period branch keeps them.
				if(Double.parseDouble(newgoal.money) != 0)
					glist.add(newgoal);
			}
			cursor.close();
			
			// With no entries, goals are already newest first from the query and go in unchanged.
			if(VM.expenses.size() == 0)
			{
				for(int j = 0; j < glist.size(); j++)
				{
					VM.expenses.add(glist.get(j));
				}
			}
			else
			{
				// Both lists run newest first; each goal goes before the first entry with an older
				// effective date, or at the end. Dates compare as strings, which orders them
				// correctly only while they are zero-padded yyyy-MM-dd.
				for(int j = 0; j < glist.size(); j++)
				{
					String date1 = glist.get(j).date;//小
					for(int k = 0; k < VM.expenses.size(); k++)
					{
						Expense expen = VM.expenses.get(k);
						
						String date2 = expen.date;//大
						
						// Paydate-shown entries sit at their paydate, so that is the date to
						// compare.
						if(expen.showbypaydate)
						{
							date2 = expen.paydate;
						}
						
						// An equal date ends the scan without inserting, so a goal total is not
						// listed when an entry already sits on its effective date.
						if(date1.compareTo(date2) == 0)
						{
							break;
						}
						else if(date1.compareTo(date2)>0)
						{
							VM.expenses.add(k, glist.get(j));
							break;
						}
						else
						{
							if(k == VM.expenses.size()-1)
							{
								VM.expenses.add(glist.get(j));
								break;
							}
						}
					}
				}
			}
			
			// VM.expenses is shared scratch rebuilt on every call; the page list for currentitem
			// gets its own list of the same references.
			VM.elementlist.get(currentitem).clear();
			for(counter = 0; counter<VM.expenses.size(); counter++)			
				VM.elementlist.get(currentitem).add(VM.expenses.get(counter));
		}
		else
		{
			//根据current表示的月份，找上个月的月底日期
			String monthiswant = VM.monthlistf2.get(currentitem).year+"-"+VM.monthlistf2.get(currentitem).month;
			// Indexes monthstartday at ui_general_month_start minus 2, so this branch needs
			// ui_general_month_start of at least 2; a setting of 2 reads monthstartday[0].
			String todate = monthiswant+"-"+VM.monthstartday[VM.ui_general_month_start-1-1];
			Calendar calendarTemp = VM.getCalendar(todate);
			// The period runs from one month before todate, exclusive, up to todate, inclusive, so
			// a boundary day belongs to exactly one period.
			calendarTemp.add(Calendar.MONTH, -1);
			String fromdate = VM.getDateString(calendarTemp);
			
			if(condition.equals(""))
			{
				fullcondition = "currency='" + currencyfilter + "' AND "+date+" > '"+ fromdate + "' AND " + date+ "<='"+todate +"'  ";
			}
			else
			{
				fullcondition = condition + " AND currency='" + currencyfilter + "' AND "+date+" > '"+ fromdate + "' AND " +date + "<='"+todate +"'  ";
			}
			
			if(condition.equals(""))
			{
				fullconditionuseincertdate = "currency='" + currencyfilter + "' AND "+paydate+" > '"+ fromdate + "' AND " + paydate+ "<='"+todate +"'  ";
			}
			else
			{
				fullconditionuseincertdate = VM.datetocondition_paydate[VM.datetoindex] + " AND currency='" + currencyfilter + "' AND "+paydate+" > '"+ fromdate + "' AND " +paydate + "<='"+todate +"'  ";
			}
			
			//可否用union all?
			String sql = "SELECT * FROM "+SM.table_history
					+ " WHERE "+SM.inout+"!='"+VM.GOALCOME+"' AND "+fullcondition;
			
			sql +=	" UNION ";
			
			sql +=	"SELECT * FROM "+SM.table_history
					+ " WHERE "+SM.inout+"!='"+VM.GOALCOME+"' AND " + fullconditionuseincertdate;
			
			sql += " ORDER BY "+SM.date +" DESC" + ", "+ordercondition+" DESC";
			
			Cursor cursor = db.rawQuery(sql, null);
			List<Expense> expensestemp = new ArrayList();
			
			//每月的收入支出保存到VM.expenses
			VM.expenses.clear();
			int counter = 0;
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(),counter++) {
				Expense newexpense = new Expense(				
						cursor.getInt(cursor.getColumnIndex(SM.inout)),
						cursor.getString(cursor.getColumnIndex(SM.money)),
						cursor.getString(cursor.getColumnIndex(SM.currency)),
						cursor.getString(cursor.getColumnIndex(SM.category)),
						cursor.getString(cursor.getColumnIndex(SM.goal)),
						cursor.getString(cursor.getColumnIndex(SM.date)),
						cursor.getString(cursor.getColumnIndex(SM.insertdatetime)),
						cursor.getInt(cursor.getColumnIndex(SM.type)),
						cursor.getString(cursor.getColumnIndex(SM.memo)),
						cursor.getString(cursor.getColumnIndex(SM.acount)),
						cursor.getString(cursor.getColumnIndex(SM.reciever)),
						cursor.getString(cursor.getColumnIndex(SM.project)),
						cursor.getInt(cursor.getColumnIndex(SM.repeattype)),
						cursor.getInt(cursor.getColumnIndex(SM.repeatgap)),
						cursor.getInt(cursor.getColumnIndex(SM.together)),
						cursor.getInt(cursor.getColumnIndex(SM.endtype)),
						cursor.getString(cursor.getColumnIndex(SM.enddate)),
						cursor.getInt(cursor.getColumnIndex(SM.endtimes)),
						cursor.getBlob(cursor.getColumnIndex(SM.picture)),
						cursor.getString(cursor.getColumnIndex(SM.des)),
						cursor.getString(cursor.getColumnIndex(SM.paydate)));
				
				// Same idea as the month branch, but the paydate and date windows are checked with
				// VM.getDuration against fromdate and todate.
				if(!newexpense.date.equals(newexpense.paydate) && VM.getDuration(VM.getCalendar(fromdate), VM.getCalendar(newexpense.paydate)) <= 0 && VM.getDuration(VM.getCalendar(todate), VM.getCalendar(newexpense.paydate)) > 0 )
				{
					newexpense.showbypaydate = true;
					expensestemp.add(newexpense);
					if(VM.getDuration(VM.getCalendar(fromdate), VM.getCalendar(newexpense.date)) <= 0 && VM.getDuration(VM.getCalendar(todate), VM.getCalendar(newexpense.date)) > 0 )
					{
						Expense newexpense2 = new Expense();
						newexpense2.copy(newexpense);
						newexpense2.showbypaydate = false;
						VM.expenses.add(newexpense2);
					}
				}
				else
					VM.expenses.add(newexpense);				
			}
			cursor.close();
			
			for(int i = 0; i < expensestemp.size(); i++)
			{
				Expense expeninal = expensestemp.get(i);
				inputeExpenseListByPayDate(VM.expenses,expeninal);
			}
			
			String countSQL = "select "+goal+","+date+",TOTAL("+money+") from " + table_history + " where "+fullcondition+" AND " +inout+ "='"+VM.GOALCOME+"' Group by "+date + " order by "+date +" desc";
			cursor = db.rawQuery(countSQL,null);
			List<Expense> glist = new ArrayList<Expense>();
			
			//每月的goal保存到VM.expenses
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				Expense newgoal = new Expense();
				newgoal.goal = cursor.getString(0);
				newgoal.date = cursor.getString(1);
				newgoal.money = cursor.getString(2);				
				newgoal.inout = VM.GOALCOME;
				glist.add(newgoal);
			}
			cursor.close();
			
			if(VM.expenses.size() == 0)
			{
				for(int j = 0; j < glist.size(); j++)
				{
					VM.expenses.add(glist.get(j));
				}
			}
			else
			{
				for(int j = 0; j < glist.size(); j++)
				{
					String date1 = glist.get(j).date;//小
					for(int k = 0; k < VM.expenses.size(); k++)
					{
						Expense expen = VM.expenses.get(k);
						
						String date2 = expen.date;//大
						
						if(expen.showbypaydate)
						{
							date2 = expen.paydate;
						}
						
						if(date1.compareTo(date2) == 0)
						{
							break;
						}
						else if(date1.compareTo(date2)>=0)
						{
							VM.expenses.add(k, glist.get(j));
							break;
						}
						else
						{
							if(k == VM.expenses.size()-1)
							{
								VM.expenses.add(glist.get(j));
								break;
							}
						}
					}
				}
			}
			
			VM.elementlist.get(currentitem).clear();
			for(counter = 0; counter<VM.expenses.size(); counter++)			
				VM.elementlist.get(currentitem).add(VM.expenses.get(counter));
		}
	}
	
	public void getAllDateofHistoryToToday(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		// The comparison with today's date is by string, so both must share the same date format.
		Cursor cursor = db.rawQuery("SELECT DISTINCT " + SM.date+"  FROM "+SM.table_history+" Where "+SM.date+"<='" + VM.getCurrentDate()+"'" +  " AND " +SM.currency +" ='"+currencyfilter+"'"+" ORDER BY "+SM.date+" DESC", null);
		// The array is sized from the distinct-date count before filling, newest first.
		VM.alldate = new String[cursor.getCount()];
		
		int counter = 0;
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(),counter++) {
			
			VM.alldate[counter] = cursor.getString(cursor.getColumnIndex(SM.date));					
		}
		cursor.close();
	}
	public void getAllDateofHistory(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		Cursor cursor = db.rawQuery("SELECT DISTINCT " + SM.date+"  FROM "+SM.table_history+" Where " +SM.currency +" ='"+currencyfilter+"'" +" ORDER BY "+SM.date+" DESC", null);
		VM.alldate = new String[cursor.getCount()];
		int counter = 0;
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(),counter++) {
			
			VM.alldate[counter] = cursor.getString(cursor.getColumnIndex(SM.date));					
		}
		cursor.close();
	}
	
	
	/********************************Counter Table************************************/
	public int getCounter(String todo) {
		// CAST because counter values are written as strings; returns -1 when the table has no
		// rows or the column is all NULL.
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+todo+" AS INTEGER))  FROM "+table_counter, null);
		int MaxValue = -1;
		if (cursor.moveToFirst()&& cursor.getString(0) != null) { 
		    MaxValue= cursor.getInt(0); 
		}
		cursor.close();
		return MaxValue;
	}
	public void updateCounterl() {
		ContentValues values = new ContentValues();
		values.put(l, "1");
		// No where clause, so every row of table_counter gets l set to "1".
		db.update(table_counter, values, null, null);
	}
	/**
	 * Acts as compare-and-set: only rows still holding maxValue-1 move to maxValue, so calling it
	 * with anything but the current value plus one changes nothing.
	 */
	public void updateCounter(String todo, int maxValue) {
		ContentValues values = new ContentValues();
		values.put(todo, ""+maxValue);
		
		String whereClause = todo + "=? ";
		String[] whereArgs = { ""+(maxValue-1) };
		
		db.update(table_counter, values, whereClause, whereArgs);
	}
	
	/**
	 * Returns 0 when no row has a together value.
	 */
	public int getMaxTogether() {
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+together+" AS INTEGER))  FROM "+table_history, null);
		int beginDate = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    beginDate= cursor.getInt(0); 
		}
		cursor.close();
		return beginDate;
	}
	public int getMaxTimesOfAccount(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_account+" Where "+currency+"='"+currencyfilter+"'", null);
		int beginDate = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    beginDate= cursor.getInt(0); 
		}
		cursor.close();
		return beginDate;
	}
	public int getMaxTimesOfCurrency() {
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_currency, null);
		int beginDate = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    beginDate= cursor.getInt(0); 
		}
		cursor.close();
		return beginDate;
	}
	public int getMaxTimesOfCategory(int pnmode) {
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_category+" WHERE "+inout+"="+pnmode, null);
		int beginDate = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    beginDate= cursor.getInt(0); 
		}
		cursor.close();
		return beginDate;
	}
	public int getCountofHistoryByCategory(String category2, String currencyfilter) {
		category2 = sqliteEscape(category2);
		currencyfilter = sqliteEscape(currencyfilter);
		Cursor cursor = null;
		int count = 0;		
		
		String cd = "";
		// An empty currency filter counts the category across all currencies.
		if(!currencyfilter.equals(""))
		{
			cd = " and "+currency+"='"+currencyfilter+"'";
		}
		
		cursor = db.rawQuery("SELECT " + "count(*)" + " FROM "+table_history + " WHERE " +category+ "='" + category2+"'" + cd , null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	public int getCountofHistoryByConditinon(String con, String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		
		Cursor cursor = null;
		int count = 0;
				
		// con goes in as given and must be a complete SQL predicate.
		cursor = db.rawQuery("SELECT " + "count(*)" + " FROM "+table_history + " WHERE " +con+ " AND " +currency+"='" + currencyfilter+"'", null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	public int getCountofAccount(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		
		Cursor cursor = null;
		int count = 0;
		cursor = db.rawQuery("SELECT " + "count(*)" + " FROM "+table_account + " WHERE " +currency+"='" + currencyfilter+"'", null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	public int getCountofHistoryAll() {
		
		Cursor cursor = null;
		int count = 0;
		// count(money) skips rows whose money is NULL.
		cursor = db.rawQuery("SELECT " + "count("+SM.money+")" + " FROM "+table_history, null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	public int getCountofHistory(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		
		Cursor cursor = null;
		int count = 0;
		cursor = db.rawQuery("SELECT " + "count("+SM.money+")" + " FROM "+table_history + " WHERE " +currency+ " = '" + currencyfilter+"'", null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			count = cursor.getInt(0); 
		}
		cursor.close();
		return count;
	}
	

	
	public double getSUMofOneAccount(Account account,String nowdate) {
		double amount = 0;		
		if(account.type == VM.ACCOUNTTYPE_GENERAL
				||account.type == VM.ACCOUNTTYPE_BANK)
		{
			amount = getSUMofGBAccount(account.name, account.currency, nowdate);
		}
		else if(account.type == VM.ACCOUNTTYPE_CARD)
		{
			String dstart = VM.getCARDStartDate(account,nowdate);
			amount = getSUMofCARDAccount(account.name, account.currency,dstart,nowdate);
			// A card's balance is its own money field plus the history total from
			// VM.getCARDStartDate up to nowdate.
			amount += Double.parseDouble(account.money);
		}			
		// Account types other than general, bank and card give 0.
		return amount;
		
	}
	public double getSUMofCARDAccount(String myaccountname,String currencyfilter ,String mydate,String nowdate) {
		currencyfilter = sqliteEscape(currencyfilter);
		myaccountname = sqliteEscape(myaccountname);
		
		String conditon = " Where "+acount+"='"+myaccountname+"' AND "+currency+" ='"+currencyfilter+"' AND "+date+">='"+mydate+"' AND "+date+"<='"+nowdate+"' ";
		double amount = 0;
		
		// TOTAL returns 0.0 when no row matches, never NULL.
		Cursor cursor = db.rawQuery("SELECT TOTAL("+SM.money+")" + 
				" FROM "+table_history + conditon, null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) { 
			    amount= cursor.getDouble(0); 
		}
		cursor.close();
		
		return amount;
	}
	public double getSUMofGBAccount(String myaccount,String currencyfilter,String nowdate) {
		currencyfilter = sqliteEscape(currencyfilter);
		myaccount = sqliteEscape(myaccount);
		String conditon = " Where "+acount+"='"+myaccount+"' AND "+currency+" ='"+currencyfilter+"' AND "+date+"<='"+nowdate+"' ";
		
		double amount = 0;
		Cursor cursor = db.rawQuery("SELECT TOTAL("+SM.money+")" + 
				" FROM "+table_history + conditon, null);
		
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {
			amount = cursor.getDouble(0); 
		}
		cursor.close();
		String datecolumn = date;
		// Cards linked to this account are summed by paydate when VM.computemode1 is
		// COMPUTEPAYDATE, otherwise by date.
		if(VM.computemode1 == VM.COMPUTEPAYDATE)
			datecolumn = paydate;
		
		// Card accounts whose acount column names this account add their history totals to it.
		cursor = db.rawQuery("SELECT * FROM "+SM.table_account+" WHERE "+SM.type +"='"+VM.ACCOUNTTYPE_CARD+"' AND " +currency +" ='"+currencyfilter+"'"+" AND "+acount+"='"+myaccount+"' ", null);
	    if(cursor.getCount() > 0)
		{
			String[] thecards = new String[cursor.getCount()];
			int counter = 0;
			for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(),counter++) {
				thecards[counter] = cursor.getString(cursor.getColumnIndex(SM.name));
			}
			cursor.close();
			
			for(int i = 0; i < thecards.length; i++)
			{
				conditon = " Where "+acount+"='"+thecards[i]+"' AND "+currency+" ='"+currencyfilter+"' AND "+datecolumn+"<='"+nowdate+"' ";
				cursor = db.rawQuery("SELECT TOTAL("+SM.money+")" + 
						" FROM "+table_history + conditon, null);
				
				if (cursor.moveToFirst() && cursor.getString(0)!= null) {					
				    amount += cursor.getDouble(0); 
				}
				cursor.close();
			}
		}
	    else
	    	cursor.close();
		// The account row's own money value is added on top of the history totals.
		cursor = db.rawQuery("SELECT "+SM.money+ " FROM "+table_account + " WHERE " +name+"='" + myaccount+"'"+ "  AND "+currency+"='"+currencyfilter+"'", null);
		if (cursor.moveToFirst() && cursor.getString(0)!= null) {		
			amount += cursor.getDouble(0); 
		}
		cursor.close();
		return amount;
	}
	
}
