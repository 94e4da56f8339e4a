package com.example.expensemanager2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Opens the writable database while the helper is constructed, so every instance holds one
 * connection in db.
 */
public class SM extends SQLiteOpenHelper{
    public static String table_history = "history";
    
    public static String  inout="incomeoutcome",money="money",
    		currency="currency",category="category",goal="goal",date="date",insertdatetime="insertdatetime",type="type",memo="memo",des="des",
    		 acount="acount",reciever="reciever",project="project",
        	repeattype="repeattype", repeatgap = "repeatgap",together ="together",endtype ="endtype",
        	enddate="enddate",endtimes="endtimes",picture="picture",paydate="paydate";
    
    public static String 	c="c";
    public static String 	i="i";

    public SQLiteDatabase db = getWritableDatabase();
    
    
    
    /**
     * Refills VM.elementlist.get(i) for month i and currency cy. Summary mode 0 uses the calendar
     * month; any other mode uses a window ending on the configured month start day.
     */
    public void BuildMonthElementWithFilter(String cy, int i, String condiotn, int summarymode){
    	cy = sqliteEscape(cy);
    	if(summarymode == 0){
    		String monthstr = VM.monthlistf2.get(i).year+"-"+VM. monthlistf2.get(i).month;
    		// condiotn is joined straight to "AND", so it must end with a space or the SQL runs
    		// together.
    		String condition = VM.historycd+" AND "+condiotn +"AND currency='"+cy+"' AND "+date+" LIKE '"+monthstr+"%'";
    		String conditionpay = VM.historycd+" AND "+VM.datetocondition_paydate[VM.datetoindex] +"AND currency='"+cy+"' AND "+paydate+" LIKE '"+monthstr+"%'";      	
    		String ordercondition = insertdatetime;
    		if(VM.historyrecordorder==VM.ORDERBY_CATEGORY)
    			ordercondition = category;
    			
    			String sql = "SELECT * FROM " + table_history+ " WHERE "+condition;
    			// UNION merges rows matched by date with rows matched by paydate and drops exact
    			// duplicates, so a record matching both is read once.
    			sql+=" UNION ";
    			sql+="SELECT * FROM " + table_history+ " WHERE "+conditionpay;
    			sql+=" ORDER BY "+date+" DESC, "+ordercondition+" DESC";
    			
            Cursor cursor = db.rawQuery(sql, null);

            List<Expense> expensestemp = new ArrayList<Expense>();
            VM.elementlist.get(i).clear();
	        int counter = 0;

	        for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
	           Expense e = new Expense(cursor.getInt(cursor.getColumnIndex(inout)), cursor.getString(cursor.getColumnIndex(money)),
	            		cursor.getString(cursor.getColumnIndex( currency)),  cursor.getString(cursor.getColumnIndex(  category )),
	            		cursor.getString(cursor.getColumnIndex(  goal )),  cursor.getString(cursor.getColumnIndex(  date )),
	            		cursor.getString(cursor.getColumnIndex(  insertdatetime )),  cursor.getInt(cursor.getColumnIndex(  type )),
	            		cursor.getString(cursor.getColumnIndex(  memo )), cursor.getString(cursor.getColumnIndex(  acount )),
	            		cursor.getString(cursor.getColumnIndex( reciever)), cursor.getString(cursor.getColumnIndex( project)), cursor.getInt(cursor.getColumnIndex(repeattype)),
	            		cursor.getInt(cursor.getColumnIndex(repeatgap)),cursor.getInt(cursor.getColumnIndex(together)), cursor.getInt(cursor.getColumnIndex(endtype)),
	            		cursor.getString(cursor.getColumnIndex(enddate)), cursor.getInt(cursor.getColumnIndex(endtimes)), 
	            		cursor.getBlob(cursor.getColumnIndex(picture)),cursor.getString(cursor.getColumnIndex(des)),
	            		cursor.getString(cursor.getColumnIndex(paydate)));
	            
	            		// monthstr is compared with a 7-character prefix, so it only matches when
	            		// it has that length, e.g. "2023-05". A record paid in this month but
	            		// dated elsewhere is queued for the paydate pass.
	            		if(e.date.equals(e.paydate)==false  && (e.paydate.substring(0,7).equals(monthstr))){
	          
	            			e.showbypaydate = true;
		            		expensestemp.add(e);
		            		
		            		// When the record's own date is also in this month, a copy is listed
		            		// under its date too, so it shows twice.
		            		if(e.date.substring(0,7).equals(monthstr)){
			            		Expense e_orignal = new Expense();
			            		e_orignal.copy(e);
			            		e_orignal.showbypaydate = false;
			            		VM.elementlist.get(i).add(e_orignal);
		            		}
	            		
	            		}
	            		else{
	            			VM.elementlist.get(i).add(e);
	            		}
	            counter++;
            }	            		
	        cursor.close();
	        // Paydate entries are inserted only after all date-ordered rows are in place.
	        for(int j=0;j<expensestemp.size();j++){
	        	Expense e =expensestemp.get(j);
	        	
	        	inputeExpenseListByPayDate(VM.elementlist.get(i),e);
	        }
	        
    	}
    	else {
    		String month_date = VM.monthlistf2.get(i).year+"-"+VM.monthlistf2.get(i).month;
    		// Index ui_general_month_start-2 assumes that setting is at least 2.
    		String end_date = month_date+"-"+VM.monthstartday[VM.ui_general_month_start-1-1];
    		Calendar end_c = VM.getCalendar(end_date);
			// The window runs from one month before end_date (exclusive) up to end_date
			// (inclusive), matching the > and <= in the queries.
			end_c.add(Calendar.MONTH, -1);
			String start_date = VM.getDateString(end_c);
			String condition = VM.historycd+" AND "+condiotn +"AND currency='"+cy+"' AND "+date+" > '"+start_date+"' AND "+date+"<='"+end_date+"' ";
			String conditionpay = VM.historycd+" AND "+VM.datetocondition_paydate[VM.datetoindex] +"AND currency='"+cy+"' AND "+paydate+" > '"+start_date+"' AND "+paydate+"<='"+end_date+"' ";      	
			String ordercondition = insertdatetime;
    		if(VM.historyrecordorder==VM.ORDERBY_CATEGORY)
    			ordercondition = category;
    		
    		String sql = "SELECT * FROM " + table_history+ " WHERE "+condition;
			sql+=" UNION ";
			sql+="SELECT * FROM " + table_history+ " WHERE "+conditionpay;
			sql+=" ORDER BY "+date+" DESC, "+ordercondition+" DESC";
		
			
        	Cursor cursor = db.rawQuery(sql, null);
	        
	        List<Expense> expensestemp = new ArrayList<Expense>();
	        VM.elementlist.get(i).clear();
	        int counter = 0;
	        
	        for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
	            Expense e = new Expense(cursor.getInt(cursor.getColumnIndex(inout)), cursor.getString(cursor.getColumnIndex(money)),
	            		cursor.getString(cursor.getColumnIndex( currency)),  cursor.getString(cursor.getColumnIndex(  category )),
	            		cursor.getString(cursor.getColumnIndex(  goal )),  cursor.getString(cursor.getColumnIndex(  date )),
	            		cursor.getString(cursor.getColumnIndex(  insertdatetime )),  cursor.getInt(cursor.getColumnIndex(  type )),
	            		cursor.getString(cursor.getColumnIndex(  memo )), cursor.getString(cursor.getColumnIndex(  acount )),
	            		cursor.getString(cursor.getColumnIndex( reciever)), cursor.getString(cursor.getColumnIndex( project)), cursor.getInt(cursor.getColumnIndex(repeattype)),
	            		cursor.getInt(cursor.getColumnIndex(repeatgap)),cursor.getInt(cursor.getColumnIndex(together)), cursor.getInt(cursor.getColumnIndex(endtype)),
	            		cursor.getString(cursor.getColumnIndex(enddate)), cursor.getInt(cursor.getColumnIndex(endtimes)), 
	            		cursor.getBlob(cursor.getColumnIndex(picture)),cursor.getString(cursor.getColumnIndex(des)),
	            		cursor.getString(cursor.getColumnIndex(paydate)));
	            
					// Repeats the window test on paydate in Java to pick the rows shown by
					// paydate.
					if(e.date.equals(e.paydate)==false && (VM.getDuration(VM.getCalendar(start_date), VM.getCalendar(e.paydate))<=0) && (VM.getDuration(VM.getCalendar(end_date), VM.getCalendar(e.paydate))>0)){
						e.showbypaydate = true;
						expensestemp.add(e);
						
						if((VM.getDuration(VM.getCalendar(start_date), VM.getCalendar(e.date))<=0)
								&& (VM.getDuration(VM.getCalendar(end_date), VM.getCalendar(e.date))>0)){
							Expense e_orignal = new Expense();
							e_orignal.copy(e);	
							e_orignal.showbypaydate = false;
							VM.elementlist.get(i).add(e_orignal);
						}
						
					}
					else{
						VM.elementlist.get(i).add(e);
					}

					counter++;
		        }
	        cursor.close();
	        for(int j=0;j<expensestemp.size();j++){
	        	Expense e =expensestemp.get(j);
	        	inputeExpenseListByPayDate(VM.elementlist.get(i),e);
	        }
    	}
    }
    
    /**
     * Dates are compared as text, so this relies on stored dates sorting lexicographically in date
     * order.
     */
    public boolean hasDateBiggerThanToday(String cy){
    	cy = sqliteEscape(cy);
    	String today = VM.getCurrentDate();
    	String sql = "SELECT date  FROM " + table_history+ " WHERE "+date+">'"+today +"' AND "+currency+"='"+cy+"'";
    	Cursor cursor = db.rawQuery(sql, null);
    	boolean has = false;
    	// Only the row count is used. The selected values are never read.
    	if (cursor.getCount()>0)
    		has = true;
    	cursor.close();
    	return has;
    }
}
