package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Query helpers over the history, account, currency and budget tables. Most of them replace the
 * contents of static lists on VM rather than returning results. The string fields hold table and
 * column names.
 */
public class SM extends SQLiteOpenHelper {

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
	public static String picture = "picture";
	public static String table_budget = "table_budget";

	public static String amount = "amount";

	public static String show = "show";
	public static String paytype = "paytype";
	public static String paydate = "paydate";
	public static String startdate = "startdate";

	public static String i = "i";
	/**
	 * The database is opened for writing, and created or upgraded if needed, as soon as this
	 * helper is constructed.
	 */
	public SQLiteDatabase db = getWritableDatabase();

	public void getBudgetList(String cy1){
		String cy=sqliteEscape(cy1);
		// Text values are spliced between single quotes in the SQL, so they must go through
		// sqliteEscape first.
		String sql = "SELECT * FROM " + table_budget + " WHERE "+ currency + "=" 
				+ "'" + cy + "'" + " ORDER BY " + inout + " DESC";
		
		Cursor c = db.rawQuery(sql, null);
		
		// The list is cleared only after the query and then refilled, so an empty result leaves it
		// empty.
		VM.budgets.clear();
		
		// On an empty cursor isAfterLast is already true, so the loop body never runs.
		c.moveToFirst();
		while(!c.isAfterLast()){
			Budget b = new Budget(c.getString(c.getColumnIndex(category)), 
					c.getInt(c.getColumnIndex(inout)), 
					c.getInt(c.getColumnIndex(type)),
					c.getString(c.getColumnIndex(currency)), 
					c.getString(c.getColumnIndex(amount)),
					c.getInt(c.getColumnIndex(repeattype)));

			VM.budgets.add(b);
			c.moveToNext();
		}
		
		c.close();	
	}



	
	/**
	 * Fills the caller's list with the card accounts in currency cy whose acount column equals
	 * a.name. The list is cleared first.
	 */
	public void getAccountCard(String cy, Account a, List<Account> as){
		String s = sqliteEscape(cy);
		String n = sqliteEscape(a.name);

		String sql = "SELECT * FROM " + table_account + " Where " + currency + "= '" 
				+ s + "'" + " AND " + acount +"=" +"'" + n + "'" + " AND " +
				type + "=" + VM.ACCOUNTTYPE_CARD ;
		Cursor c = db.rawQuery(sql, null);

		as.clear();
		c.moveToFirst();
		while(!c.isAfterLast()){
			as.add(new Account(c.getString(c.getColumnIndex(name)),
					c.getString(c.getColumnIndex(money)),
					c.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(memo)),
					c.getString(c.getColumnIndex(times)),
					c.getInt(c.getColumnIndex(order)),
					c.getInt(c.getColumnIndex(type)),
					c.getInt(c.getColumnIndex(show)),
					c.getInt(c.getColumnIndex(paytype)),
					c.getString(c.getColumnIndex(paydate)),
					c.getString(c.getColumnIndex(startdate)),
					c.getString(c.getColumnIndex(acount))));
			c.moveToNext();
		}
		
		c.close();	
	}

	
	/**
	 * showmode and typemode take VM.ACCOUNT_* values, and any other value applies no filter.
	 */
	public void getAccountList(String cy1, int accountorder, int showmode, int typemode){ // accountorder 0 by use count, 1 by name, 2 by balance including history
		String cy=sqliteEscape(cy1);
		String cd_showmode="";
		if (showmode==VM.ACCOUNT_ALL)
			cd_showmode="";
		else if (showmode==VM.ACCOUNT_SHOW)
			cd_showmode=" "+ show + "=" + VM.ACCOUNT_SHOW + " ";
		else if (showmode==VM.ACCOUNT_HIDE)
			cd_showmode=" "+ show + "=" + VM.ACCOUNT_HIDE + " ";
		
		String cd_typemode="";
		if (typemode==VM.ACCOUNT_ALL)
			cd_typemode="";
		else if (typemode==VM.ACCOUNT_PHYSICAL)
			cd_typemode=" " + type + "=" + VM.ACCOUNTTYPE_GENERAL + " OR " +
					  type + "=" + VM.ACCOUNTTYPE_BANK + " ";
		else if (typemode==VM.ACCOUNT_VIRTUAL)
			cd_typemode=" " + type + "=" + VM.ACCOUNTTYPE_CARD + " ";
					  
		
		if (!cd_showmode.equals(""))
			cd_showmode=" AND " + cd_showmode;
		if (!cd_typemode.equals(""))
			cd_typemode=" AND ("+ cd_typemode +") ";
		
		String conditions=cd_showmode+cd_typemode;
		
		String sql = "SELECT * FROM " + table_account + " Where " + currency + "= '" 
				+ cy + "'" + conditions + " ORDER BY  CAST(" + times + " AS INTEGER) DESC";
		if (accountorder==1)
			sql = "SELECT * FROM " + table_account + " Where " + currency + "= '" 
				+ cy + "'" + conditions + "  ORDER BY " + name + " COLLATE NOCASE";
		
		if (accountorder==2)
			sql = "SELECT *,  COALESCE(SUM(h."+money+")+a."+money+",a."+money+") as total FROM " + table_account 
				+ " a left outer join " + table_history
				+" h on a." + name + "=h." +acount 
				+" and a."+currency+ "= h." +currency
				+" WHERE a."+currency+ "='" + cy + "' group by a."+name+" order by CAST(total as real) desc" ;
			
		Cursor c = db.rawQuery(sql, null);

		VM.accounts.clear();

		// The name array is rebuilt at the result size and filled in step with VM.accounts, so
		// index k names the k-th account.
		VM.accounts_name = new String[c.getCount()];
		
		int i = 0;
		c.moveToFirst();
		while(!c.isAfterLast()){
			VM.accounts.add(new Account(c.getString(c.getColumnIndex(name)),
					c.getString(c.getColumnIndex(money)),
					c.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(memo)),
					c.getString(c.getColumnIndex(times)),
					c.getInt(c.getColumnIndex(order)),
					c.getInt(c.getColumnIndex(type)),
					c.getInt(c.getColumnIndex(show)),
					c.getInt(c.getColumnIndex(paytype)),
					c.getString(c.getColumnIndex(paydate)),
					c.getString(c.getColumnIndex(startdate)),
					c.getString(c.getColumnIndex(acount))));
			
			VM.accounts_name[i++] = c.getString(c.getColumnIndex(name));
			c.moveToNext();	
		}
		
		c.close();
	}

	public void getCurrencyList(){
		// Most used currencies first, with times cast for the same reason as in getAccountList.
		String sql = "SELECT * FROM " + table_currency + " ORDER BY CAST(" + times + " AS INTEGER) DESC";
		Cursor c = db.rawQuery(sql, null);

		VM.currencies.clear();

		// Filled in step with VM.currencies, index for index.
		VM.currencies_name = new String[c.getCount()];

		int i = 0;
		c.moveToFirst();
		while(!c.isAfterLast()){
			VM.currencies.add(new Currency(c.getString(c.getColumnIndex(name)),
					c.getString(c.getColumnIndex(longname)),
					c.getString(c.getColumnIndex(sign)),
					c.getString(c.getColumnIndex(times)),
					c.getInt(c.getColumnIndex(order)),
					c.getInt(c.getColumnIndex(point))));
			VM.currencies_name[i++] = c.getString(c.getColumnIndex(name));
			c.moveToNext();	
		}

		c.close();
	}

	/**
	 * Loads the parts of one transfer, which share insertdatetime. The TRANSFER row with category
	 * 1 goes into transfer_expense_out, the one with category 0 into transfer_expense_in, and an
	 * OUTCOME row into transfer_fee. Values are bound through ? placeholders, so dt needs no
	 * escaping.
	 */
	public void getTransferByDateTime(String dt){
		String sql=inout+" =? AND "+category+"=1 AND "+insertdatetime+" =?";
		String[] sqlCondition={""+VM.TRANSFER,dt};
		Cursor c = db.query(table_history, new String[] { inout, money, currency, category, goal, date, insertdatetime, type, memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate }, sql, sqlCondition, null, null, null);
		if (c.getCount()>0)
		{
			c.moveToFirst();
			VM.transfer_expense_out=new Expense(c.getInt(c.getColumnIndex(inout)),
				c.getString(c.getColumnIndex(money)),
				c.getString(c.getColumnIndex(currency)),
				c.getString(c.getColumnIndex(category)),
				c.getString(c.getColumnIndex(goal)),
				c.getString(c.getColumnIndex(date)),
				c.getString(c.getColumnIndex(insertdatetime)),
				c.getInt(c.getColumnIndex(type)),				
				c.getString(c.getColumnIndex(memo)),
				c.getString(c.getColumnIndex(acount)),
				c.getString(c.getColumnIndex(reciever)),			
				c.getString(c.getColumnIndex(project)),
				c.getInt(c.getColumnIndex(repeattype)),
				c.getInt(c.getColumnIndex(repeatgap)),
				c.getInt(c.getColumnIndex(together)),
				c.getInt(c.getColumnIndex(endtype)),
				c.getString(c.getColumnIndex(enddate)),
				c.getInt(c.getColumnIndex(endtimes)),
				c.getBlob(c.getColumnIndex(picture)),
				c.getString(c.getColumnIndex(des)),
				c.getString(c.getColumnIndex(paydate)));			
		}
		c.close();
		
		
		sql=inout+" =? AND "+category+"=0 AND "+insertdatetime+" =?";
		String[] sqlCondition1={""+VM.TRANSFER,dt};
		c = db.query(table_history, new String[] { inout, money, currency, category, goal, date, insertdatetime, type, memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate }, sql, sqlCondition1, null, null, null);
		if (c.getCount()>0)
		{
			c.moveToFirst();
			VM.transfer_expense_in=new Expense(c.getInt(c.getColumnIndex(inout)),
				c.getString(c.getColumnIndex(money)),
				c.getString(c.getColumnIndex(currency)),
				c.getString(c.getColumnIndex(category)),
				c.getString(c.getColumnIndex(goal)),
				c.getString(c.getColumnIndex(date)),
				c.getString(c.getColumnIndex(insertdatetime)),
				c.getInt(c.getColumnIndex(type)),				
				c.getString(c.getColumnIndex(memo)),
				c.getString(c.getColumnIndex(acount)),
				c.getString(c.getColumnIndex(reciever)),			
				c.getString(c.getColumnIndex(project)),
				c.getInt(c.getColumnIndex(repeattype)),
				c.getInt(c.getColumnIndex(repeatgap)),
				c.getInt(c.getColumnIndex(together)),
				c.getInt(c.getColumnIndex(endtype)),
				c.getString(c.getColumnIndex(enddate)),
				c.getInt(c.getColumnIndex(endtimes)),
				c.getBlob(c.getColumnIndex(picture)),
				c.getString(c.getColumnIndex(des)),
				c.getString(c.getColumnIndex(paydate)));			
		}
		c.close();		
		// Only the fee is reset before its lookup. When no leg row matches, transfer_expense_out
		// and transfer_expense_in keep the values they held before this call.
		VM.transfer_fee=null;
		// Any OUTCOME row with this insertdatetime counts as the fee, whatever its category, and
		// only the first row is used.
		sql=inout+" =? AND "+insertdatetime+" =?";
		String[] sqlCondition2={""+VM.OUTCOME,dt};
		c = db.query(table_history, new String[] { inout, money, currency, category, goal, date, insertdatetime, type, memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate }, sql, sqlCondition2, null, null, null);
		if (c.getCount()>0)
		{
			c.moveToFirst();
			VM.transfer_fee=new Expense(c.getInt(c.getColumnIndex(inout)),
				c.getString(c.getColumnIndex(money)),
				c.getString(c.getColumnIndex(currency)),
				c.getString(c.getColumnIndex(category)),
				c.getString(c.getColumnIndex(goal)),
				c.getString(c.getColumnIndex(date)),
				c.getString(c.getColumnIndex(insertdatetime)),
				c.getInt(c.getColumnIndex(type)),				
				c.getString(c.getColumnIndex(memo)),
				c.getString(c.getColumnIndex(acount)),
				c.getString(c.getColumnIndex(reciever)),			
				c.getString(c.getColumnIndex(project)),
				c.getInt(c.getColumnIndex(repeattype)),
				c.getInt(c.getColumnIndex(repeatgap)),
				c.getInt(c.getColumnIndex(together)),
				c.getInt(c.getColumnIndex(endtype)),
				c.getString(c.getColumnIndex(enddate)),
				c.getInt(c.getColumnIndex(endtimes)),
				c.getBlob(c.getColumnIndex(picture)),
				c.getString(c.getColumnIndex(des)),
				c.getString(c.getColumnIndex(paydate)));			
		}
		c.close();
	}

	
	/**
	 * Builds memo suggestions. Memos containing cd come first, then all other memos, and each
	 * group is ordered by use count descending, then by text. For "bus" with "lunch" used 5 times,
	 * "bus" 3 times and "bus pass" once, the result is bus, bus pass, lunch. An empty cd gives one
	 * list of all non-empty memos.
	 */
	public String[] getMemosv1(String cd){	
	
		String s = sqliteEscape(cd);
		
		
		String cds="";
		if (!s.equals(""))
			cds=memo+" like '%"+s+"%' AND ";
		
		String condition = " WHERE " + cds + memo + "!='' GROUP BY " + memo + " ORDER BY count(*) DESC, " + memo ;
		String sql = "SELECT " + memo + ",count(*) FROM " + table_history + " " + condition;
		Cursor c = db.rawQuery(sql, null);
		
	
		Cursor c1=null;
		
		if (!s.equals("")){
			cds=memo+" not like '%"+s+"%' AND ";
			condition = " WHERE " + cds + memo + "!='' GROUP BY " + memo + " ORDER BY count(*) DESC, " + memo ;
			sql = "SELECT " + memo + ",count(*) FROM " + table_history + " " + condition;
			c1 = db.rawQuery(sql, null);
		}
		
		String[] memos;
		if (c1==null)
			memos = new String[c.getCount()];
		else
			memos = new String[c.getCount()+c1.getCount()];
	
		int i = 0;
		
		if (c.getCount()!=0){
		    c.moveToFirst();
		    while(!c.isAfterLast()){
			
			
			memos[i] = c.getString(c.getColumnIndex(memo));
			i++;
			c.moveToNext();

    		}
		}
		c.close();	
		if (c1!=null){
			
			if (c1.getCount()!=0){
	            c1.moveToFirst();
	            while(!c1.isAfterLast()){
	            	memos[i] = c1.getString(c1.getColumnIndex(memo));
	            	i++;
	            	c1.moveToNext();
	            }
			
	        }	

		   c1.close();
		
		}
		return memos;
	}

	
	
	
	
	/**
	 * Returns the distinct non-empty memos of one currency in alphabetical order, or of all
	 * currencies when cy is empty. It never returns null; the array is empty when nothing matches.
	 */
	public String[] getMemos(String cy){
		String s = sqliteEscape(cy);
		String cyc = currency+"="+"'"+s+"' AND ";
		if(s.equals(""))
			cyc = "";
		String condition = " WHERE " + cyc + memo + "!=''" + " " + " GROUP BY " + memo + " ORDER BY "+ memo;
		String sql = "SELECT " + memo + " FROM " + table_history + " " + condition;
		Cursor c = db.rawQuery(sql, null);
		String[] memos = new String[0];
		if(c.getCount()!=0){
		    memos = new String[c.getCount()];
		    int i = 0;
		    c.moveToFirst();
		    while(!c.isAfterLast()){
			memos[i] = c.getString(c.getColumnIndex(memo));
			i++;
			c.moveToNext();
		    }
		}
		c.close();	
			
		return memos;
	}
	
	// Moves the memo of transfers and their fees into des; transfer fees
	// without a matching transfer get the "others" category instead.
	public void updateTransferToNewFormatWithDES(){
		List<Expense> es = new ArrayList<Expense>();		
		String sql = "SELECT * FROM " + table_history + " WHERE " + inout + "=" + VM.TRANSFER;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			Expense e = new Expense(c.getInt(c.getColumnIndex(inout)),
					c.getString(c.getColumnIndex(money)),
					c.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(category)),
					c.getString(c.getColumnIndex(goal)),
					c.getString(c.getColumnIndex(date)),
					c.getString(c.getColumnIndex(insertdatetime)),
					c.getInt(c.getColumnIndex(type)),				
					c.getString(c.getColumnIndex(memo)),
					c.getString(c.getColumnIndex(acount)),
					c.getString(c.getColumnIndex(reciever)),			
					c.getString(c.getColumnIndex(project)),
					c.getInt(c.getColumnIndex(repeattype)),
					c.getInt(c.getColumnIndex(repeatgap)),
					c.getInt(c.getColumnIndex(together)),
					c.getInt(c.getColumnIndex(endtype)),
					c.getString(c.getColumnIndex(enddate)),
					c.getInt(c.getColumnIndex(endtimes)),
					c.getBlob(c.getColumnIndex(picture)),
					c.getString(c.getColumnIndex(des)),
					c.getString(c.getColumnIndex(paydate)));			
			es.add(e);
			c.moveToNext();
		}
		c.close();

		sql = "SELECT * FROM "+table_history+" WHERE "+inout+"="+VM.OUTCOME + " AND "+category + "='"+VM.CATEGORY_TRANSFERFEE+"'";
		c = db.rawQuery(sql, null);
		List<Expense> es1 = new ArrayList<Expense>();
		c.moveToFirst();
		while(!c.isAfterLast()){
			Expense e = new Expense(c.getInt(c.getColumnIndex(inout)),
					c.getString(c.getColumnIndex(money)),
					c.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(category)),
					c.getString(c.getColumnIndex(goal)),
					c.getString(c.getColumnIndex(date)),
					c.getString(c.getColumnIndex(insertdatetime)),
					c.getInt(c.getColumnIndex(type)),				
					c.getString(c.getColumnIndex(memo)),
					c.getString(c.getColumnIndex(acount)),
					c.getString(c.getColumnIndex(reciever)),			
					c.getString(c.getColumnIndex(project)),
					c.getInt(c.getColumnIndex(repeattype)),
					c.getInt(c.getColumnIndex(repeatgap)),
					c.getInt(c.getColumnIndex(together)),
					c.getInt(c.getColumnIndex(endtype)),
					c.getString(c.getColumnIndex(enddate)),
					c.getInt(c.getColumnIndex(endtimes)),
					c.getBlob(c.getColumnIndex(picture)),
					c.getString(c.getColumnIndex(des)),
					c.getString(c.getColumnIndex(paydate)));			
			es1.add(e);
			c.moveToNext();			
		}
			
		// Both lists are read in full before any update, so no row changes while a read loop is in
		// progress.
		for (int i=0;i<es.size();i++)
		{
			Expense e=es.get(i);
			Expense e1=new Expense();
			e1.copy(e);			
			e1.des=e1.memo;
			e1.memo="";
			updateExpense(e, e1);
		}
		
		for (int i=0;i<es1.size();i++)
		{
			Expense e=es1.get(i);
			// A fee with no transfer sharing its insertdatetime keeps its memo and is only moved
			// to the others category.
			if (findcountofTransferWithdatetime(e.insertdatetime)==0)
			{
				Expense e1=new Expense();
				e1.copy(e);
				e1.category=VM.CATEGORY_OTHERS;
				updateExpense(e,e1);
			}
			else
			{
				Expense e1=new Expense();
				e1.copy(e);
				e1.des=e1.memo;
				e1.memo="";
				updateExpense(e, e1);	
			}
		}
		c.close();	
	}
	
			/**
			 * Returns the transfer fee row with this insertdatetime and currency, or null when
			 * none exists. If several match, the last one read wins. String.valueOf turns a null
			 * datetime into the text "null".
			 */
			public Expense findTransfeeByTransfer(String datetime, String cy){
				String s = sqliteEscape(cy);
				Expense e=null;				
				String sql="select * from "+table_history		  
				  +" where "+inout+"="+VM.OUTCOME + " AND "+insertdatetime+"=? AND "
				  +category+"='"+VM.CATEGORY_TRANSFERFEE+"' AND "+currency+"='"+s+"'";
				Cursor c=db.rawQuery(sql, new String[]{String.valueOf(datetime)});
				c.moveToFirst();
				while(!c.isAfterLast()){
					e = new Expense(c.getInt(c.getColumnIndex(inout)),
							c.getString(c.getColumnIndex(money)),
							c.getString(c.getColumnIndex(currency)),
							c.getString(c.getColumnIndex(category)),
							c.getString(c.getColumnIndex(goal)),
							c.getString(c.getColumnIndex(date)),
							c.getString(c.getColumnIndex(insertdatetime)),
							c.getInt(c.getColumnIndex(type)),				
							c.getString(c.getColumnIndex(memo)),
							c.getString(c.getColumnIndex(acount)),
							c.getString(c.getColumnIndex(reciever)),			
							c.getString(c.getColumnIndex(project)),
							c.getInt(c.getColumnIndex(repeattype)),
							c.getInt(c.getColumnIndex(repeatgap)),
							c.getInt(c.getColumnIndex(together)),
							c.getInt(c.getColumnIndex(endtype)),
							c.getString(c.getColumnIndex(enddate)),
							c.getInt(c.getColumnIndex(endtimes)),
							c.getBlob(c.getColumnIndex(picture)),
							c.getString(c.getColumnIndex(des)),
							c.getString(c.getColumnIndex(paydate)));			
					c.moveToNext();
				}
				c.close();	
				return e;
			}
			


}
