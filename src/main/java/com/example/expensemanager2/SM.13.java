package com.example.expensemanager2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SM extends SQLiteOpenHelper {

	// table name and column name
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

	//currency list
	public static String table_currency = "currency";
	public static String name = "name";
	public static String longname = "longname";
	public static String sign = "sign";
	public static String times = "times";
	public static String order = "listorder";

	public static String table_category = "category";
	public static String up = "up";

	public static String table_goal = "goal";
	public static String currentmoney = "currentmoney";
	public static String goalmoney = "goalmoney";
	public static String picture = "picture";
	public static String finish = "finish";
	public static String duedate = "duedate";

	public static String table_budget = "table_budget";
	public static String amount = "amount";
	public static String paydate = "paydate";

	public static String table_s = "table_s";
	public static String c = "c";
	public static String s = "s";
	public static String i = "i";
	public static String st = "st";
	public static String d = "d";
	public static String p = "p";

	/**
	 * Opened once when the helper is built, so creating or upgrading the schema happens in the
	 * constructor, and every method below shares this handle.
	 */
	public SQLiteDatabase db = getWritableDatabase();

	/**
	 * Resets the usage count of every account.
	 */
	public void updateAccountFrequencytoZero(){
		ContentValues contentValues = new ContentValues();
		contentValues.put(SM.times, "0");
		db.update(SM.table_account, contentValues, null, null);
	}

	/**
	 * Resets usage counts only for categories on the given income/outcome side.
	 */
	public void updateCategoryFrequencytoZero(int io){
		ContentValues contentValues = new ContentValues();
		contentValues.put(SM.times, "0");
		String where = SM.inout + "=? ";
		String[] whereArgs = { "" + io };
		db.update(SM.table_category, contentValues, where, whereArgs);
	}


	/**
	 * Renames the category and its budgets within one income/outcome side; history rows keep the
	 * old name.
	 */
	public void updateCategoryName(String oldname,String newname, int io) {
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(name, newname);
		String where_change2 = name+"=? and "+inout+"=? ";
		String[] whereArgs_change2 = { oldname, "" + io  };
		db.update(table_category, contentvalue_a2, where_change2, whereArgs_change2);

		updateBudgetName(oldname, newname, io);
	}

	public void updateBudgetCurrency(String oldname,String newname) {
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(SM.currency, newname);
		String where_change2 = SM.currency + "=?";
		String[] whereArgs_change2 = { oldname };
		db.update(SM.table_budget, contentvalue_a2, where_change2, whereArgs_change2);
	}

	public void updateBudgetName(String oldname,String newname, int io) {
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(SM.category, newname);
		String where_change2 = SM.category + "=? and "+SM.inout+"=? ";
		String[] whereArgs_change2 = { oldname, "" + io };
		db.update(SM.table_budget, contentvalue_a2, where_change2, whereArgs_change2);
	}


	/**
	 * The row is found by its current values, including the old times, so cg must still hold the
	 * count read from the table; passing an already changed cg matches nothing.
	 */
	public void updateAccountTimes(Account cg,int ts){
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(times,ts);
		String where_change2 = name+"=? and "+money+"=? and "+currency+"=? and "+memo+"=? and "
			+times+"=? and "+order+"=? ";
		String[] whereArgs_change2 = { cg.name,cg.money,cg.currency,cg.memo,"" + cg.times,"" + cg.order};
		db.update(table_account, contentvalue_a2, where_change2, whereArgs_change2);

	}


	/**
	 * Same matching rule as updateAccountTimes: cg must hold the values still stored.
	 */
	public void updateCurrencyTimes(Currency cg,int ts){
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(times,ts);
		String where_change2 = name+"=? and "+longname+"=? and "+sign+"=? and "
			+times+"=? and "+order+"=? ";
		String[] whereArgs_change2 = { cg.name,cg.longname,cg.sign,"" + cg.times,"" + cg.order};
		db.update(table_currency, contentvalue_a2, where_change2, whereArgs_change2);

	}
	/**
	 * Same matching rule as updateAccountTimes: cg must hold the values still stored.
	 */
	public void updateCategoryTimes(Category cg,int ts){
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(times,ts);
		String where_change2 = name+"=? and "+inout+"=? and "+up+"=? and "
			+times+"=? and "+order+"=? ";
		String[] whereArgs_change2 = { cg.name,"" + cg.inout,cg.up,"" + cg.times,"" + cg.order};
		db.update(table_category, contentvalue_a2, where_change2, whereArgs_change2);

	}

	/**
	 * History rows have no key, so the old row is found by matching all eighteen stored fields;
	 * the picture, description and pay date are written but never matched. Identical duplicates
	 * are all rewritten.
	 */
	public void updateExpense(Expense old,Expense e){
        ContentValues contentvalue = new ContentValues();
        
		contentvalue.put(inout, e.inout);
		contentvalue.put(money, e.money);
		contentvalue.put(currency, e.currency);
        contentvalue.put(category, e.category);
        contentvalue.put(goal, e.goal);
        contentvalue.put(date, e.date);

        contentvalue.put(insertdatetime, e.insertdatetime );
        contentvalue.put(type, e.type);
        contentvalue.put(memo, e.memo );
        contentvalue.put(acount, e.acount);
        contentvalue.put(reciever, e.reciever);
        contentvalue.put(project, e.project);
        contentvalue.put(repeattype, e.repeattype);
        contentvalue.put(repeatgap, e.repeatgap);
        contentvalue.put(together, e.together);
        contentvalue.put(endtype, e.endtype);
        contentvalue.put(enddate, e.enddate);
        contentvalue.put(endtimes, e.endtimes);
        contentvalue.put(picture, e.pic);
        contentvalue.put(des, e.des);
        contentvalue.put(paydate, e.paydate);
        
        String where_change = inout+"=? and "+money+"=? and "+currency+"=? and "
        		+category+"=? and "+goal+"=? and "+date+"=? and "
        		+insertdatetime+"=? and "+type+"=? and "+memo+"=? and "
        		+acount+"=? and "+reciever+"=? and "+project+"=? and "
        		+repeattype+"=? and "+repeatgap+"=? and "+together+"=? and "
        		+endtype+"=? and "+enddate+"=? and "+endtimes+"=? ";
        String[] whereArgs_change = {""+old.inout, old.money, old.currency,
        		old.category, old.goal, old.date,old.insertdatetime,
        		""+old.type,old.memo,old.acount,old.reciever,old.project,
        		""+old.repeattype,""+old.repeatgap,""+old.together,""+old.endtype,
        		old.enddate,""+old.endtimes};
        db.update(table_history, contentvalue, where_change, whereArgs_change);


		// Goal contributions are tied to their income row by sharing its date and insertdatetime,
		// so they are moved along with it or they would no longer match.
		ContentValues contentvalue1 = new ContentValues();
		contentvalue1.put(date, e.date);
		contentvalue1.put(insertdatetime, e.insertdatetime);

		String where_change1 = inout+"=? and "+date+" =? and "+insertdatetime+"=?" ;
		String[] whereArgs_change1 = {""+VM.GOALCOME,old.date, old.insertdatetime};
		db.update(table_history, contentvalue1, where_change1, whereArgs_change1);

	}


	/**
	 * A goal is identified by name, currency and finish. Only contribution rows are renamed; their
	 * currency is matched but not changed.
	 */
	public void updateGoal(Goal old,Goal e) {
		ContentValues contentvalue_a2 = new ContentValues();
		contentvalue_a2.put(name, e.name);
		contentvalue_a2.put(goalmoney, e.goalmoney);
		contentvalue_a2.put(currentmoney, e.currentmoney );
		contentvalue_a2.put(memo, e.memo);
		contentvalue_a2.put(currency, e.currency );
		contentvalue_a2.put(picture, e.picture );
		contentvalue_a2.put(finish, e.finish);
		contentvalue_a2.put(duedate, e.duedate );

		String where_change2 = name+"=? and "+currency+"=? and "+finish+"=? ";
		String[] whereArgs_change2 = { old.name,old.currency,""+old.finish};
		db.update(table_goal, contentvalue_a2, where_change2, whereArgs_change2);

		ContentValues contentvalue_a1 = new ContentValues();
		contentvalue_a1.put(goal, e.name);
		String where_change1 = inout+"=? and "+goal+"=? and "+currency+"=? " ;
		String[] whereArgs_change1 = {""+VM.GOALCOME,old.name,old.currency};
		db.update(table_history, contentvalue_a1, where_change1, whereArgs_change1);
	}


	/**
	 * Removes the currency and everything recorded in it. One whereArgs serves every delete
	 * because each clause has a single placeholder.
	 */
	public void deleteCurrency(String cy) {
		//delete from currency table.
		String where = name + "=? ";
		String[] whereArgs = { cy };
		db.delete(table_currency, where, whereArgs);

		where = currency + "=? ";
		db.delete(table_goal, where, whereArgs);

		where = currency + "=? ";
		db.delete(table_history, where, whereArgs);

		where = currency + "=? ";
		db.delete(table_account, where, whereArgs);

		where = currency + "=? ";
		db.delete(table_budget, where, whereArgs);

	}

	/**
	 * Contributions are removed first while the goal's name and currency are still known; the goal
	 * row is matched on all its fields, numbers compared as text.
	 */
	public void deleteGoal(Goal g) {

		String where = inout + "=? and "+goal+"=? and "+currency+"=? ";
		String[] whereArgs = {VM.GOALCOME+"" ,g.name, g.currency };
		db.delete(table_history, where, whereArgs);

		where = name+"=? and "+goalmoney+"=? and "+currentmoney+"=? and "+memo+"=? and "+currency+"=? and "+finish+"=?";
		whereArgs = new String[]{ g.name, g.goalmoney+"",g.currentmoney+"",g.memo,g.currency,g.finish+""};
		db.delete(table_goal, where, whereArgs);
	}


	/**
	 * Removes every history row for one account, then recomputes goal totals and finally drops the
	 * account row.
	 */
	public void deleteHistoryofAccountByAccountName(String accountname,String cy) {
		String search = accountname+" ["+cy+"]";


		//delete account record 1

		String where = des+" LIKE ?";
		String[] whereArgs = { "%"+search+"%" };
		db.delete(table_history, where, whereArgs);


		where = acount + "=? AND "+currency+"=? AND "+inout+"=?";
		whereArgs = new String[] { accountname,cy,""+VM.OUTCOME };
		db.delete(table_history, where, whereArgs);


		//delete account record 2
		where = acount + "=? AND "+currency+"=? AND "+inout+"=?";
		whereArgs = new String[] { accountname,cy,""+ VM.INCOME};

		Cursor c1 = db.query(table_history,
				new String[] { insertdatetime },
				where, whereArgs,
				null, null, null);

		List<String> temp=new ArrayList<String >();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {
			temp.add(c1.getString(c1.getColumnIndex(insertdatetime)));
			c1.moveToNext();
		}
		c1.close();

		where = acount + "=? AND "+currency+"=? AND "+inout+"=?";
		whereArgs = new String[] { accountname,cy,""+ VM.INCOME};
		db.delete(table_history, where, whereArgs);


		for(int i=0;i<temp.size();i++){
			String d=temp.get(i);
			String where_i = inout+"=? and "+insertdatetime+"=? ";
			String[] whereArgs_i = { VM.GOALCOME+"",d };
			db.delete(table_history, where_i,whereArgs_i);//对应的goal prize 删除
		}
		// Walks VM.goals as left by getGoalList(cy).
		getGoalList(cy);
		for(int j=0;j<VM.goals.size();j++){
			Goal g=VM.goals.get(j);
			String goalname=sqliteEscape(g.name);
			double s=getSUMofExpenseByCondition(goal+"='"+goalname+"' AND "+inout+" ="+VM.GOALCOME,g.currency);

			// Contributions are summed and negated, so a sum of -150 gives a current amount of
			// 150.
			double sum=0.0-s;

			// Throws NumberFormatException if the stored current amount is not numeric.
			double currentLine=Double.parseDouble(VM.goals.get(j).currentmoney);
			//update goal
			if(currentLine!=sum){
				VM.goals.get(j).currentmoney=""+sum;
				Goal newg=new Goal(g.name,g.goalmoney,""+sum,g.memo,
					g.currency,g.picture,g.finish,g.duedate);
				updateGoal(g, newg);
			}
		}




		//delete account table
		where = name+"=? AND "+currency+"=?";
		whereArgs = new String[] { accountname,cy};
		db.delete(table_account, where, whereArgs);

	}


	/**
	 * General and bank accounts first clear the history of their cards, then their own; card
	 * accounts clear only their own; any other type is left untouched.
	 */
	public void deleteAccountFromAccountActivity(Account a) {

	  if(a.type==VM.ACCOUNTTYPE_GENERAL||a.type==VM.ACCOUNTTYPE_BANK){

		List<Account> cards=new ArrayList<Account>();
		getAccountCard(a.currency,a,cards);

		for(int i=0;i<cards.size();i++){
			Account a1=cards.get(i);
			deleteHistoryofAccountByAccountName(a1.name,a1.currency);

		}
		deleteHistoryofAccountByAccountName(a.name,a.currency);

	  }else if(a.type==VM.ACCOUNTTYPE_CARD){
		  deleteHistoryofAccountByAccountName(a.name,a.currency);
	  }

	}



	/**
	 * Outcome categories delete directly. Any other value collects the income timestamps first,
	 * removes the linked goal contributions, deletes the category's rows, then recomputes goals in
	 * every currency.
	 */
	public void deleteHistoryByCategoryName(String categoryname,int io) {
		if(io==VM.OUTCOME){
			String where = category + "=? and "+inout+"=?";
			String[] whereArgs = { categoryname,io+"" };
			db.delete(table_history, where, whereArgs);
		}else{

			// Escaped because the name is spliced into a quoted SQL literal rather than bound as
			// an argument.
			String ca=sqliteEscape(categoryname);
			String sql="select * from "+table_history+" where "+inout+"="+VM.INCOME+" AND "+ category + "='" + ca+"'";
			Cursor c1 = db.rawQuery(sql,null);
			List<String> temp=new ArrayList<String >();
			c1.moveToFirst();
			while (!c1.isAfterLast()) {
				temp.add(c1.getString(c1.getColumnIndex(insertdatetime)));
				c1.moveToNext();
			}
			c1.close();

			for(int i=0;i<temp.size();i++){
				String d=temp.get(i);
				String where_i = inout+"=? and "+insertdatetime+"=? ";
				String[] whereArgs_i = { VM.GOALCOME+"",d };
				db.delete(table_history, where_i,whereArgs_i);//对应的goal prize 删除
			}

			String where = category + "=? and "+inout+"=?";
			String[] whereArgs = { categoryname,io+"" };
			db.delete(table_history, where, whereArgs);

			// A category is not tied to one currency, so goals of every currency may have lost
			// contributions.
			getCurrencyList();
			//get goal list
			for(int i=0;i<VM.currencies_name.length;i++){
				getGoalList(VM.currencies_name[i]);

				for(int j=0;j<VM.goals.size();j++){
					Goal g=VM.goals.get(j);
					String goalname=sqliteEscape(g.name);
					double s=getSUMofExpenseByCondition(goal+"='"+goalname+"' AND "+inout+" ="+VM.GOALCOME,g.currency);

					double sum=0.0-s;

					double currentLine=Double.parseDouble(VM.goals.get(j).currentmoney);
					//update goal
					if(currentLine!=sum){
						VM.goals.get(j).currentmoney=""+sum;
						Goal newg=new Goal(g.name,g.goalmoney,""+sum,g.memo,
							g.currency,g.picture,g.finish,g.duedate);
						updateGoal(g, newg);
					}
				}
				
	
			}



		}

	}


	public void deleteAccount(String oldname,String cy) {
		String where = currency+"=? and "+name+"=?";
		String[] whereArgs = { ""+cy,oldname};
		db.delete(table_account, where, whereArgs);
	}


	public void deletCategory(String oldname,int io) {
		String where = inout+"=? and "+name+"=?";
		String[] whereArgs = { ""+io,oldname};
		db.delete(table_category, where, whereArgs);

		where = inout+"=? and "+category+"=?";
		whereArgs = new String[]{ ""+io,oldname};
		db.delete(table_budget, where, whereArgs);

	}



	/**
	 * Matched on every stored field, like updateExpense. For an income row, goal contributions
	 * sharing its insertdatetime and currency are removed and that currency's goal totals
	 * recomputed.
	 */
	public void deletHistory(Expense e) {
		String where = inout + "=? and "+money+"=? and "+currency+"=? and "+
		category+"=? and "+goal+"=? and "+date+"=? and "+insertdatetime+"=? and "+type+"=? and "+memo+"=? and "
        		+acount+"=? and "+reciever+"=? and "+project+"=? and "+repeattype+"=? and "+repeatgap+"=? and "
        		+together+"=? and "+endtype+"=? and "+enddate+"=? and "+endtimes+"=? ";
		String[] whereArgs = { e.inout+"", e.money , e.currency,e.category, e.goal,e.date,e.insertdatetime,e.type+"",
				e.memo,e.acount,e.reciever,e.project,e.repeattype+"",e.repeatgap+"",e.together+"",e.endtype+"",
				e.enddate,e.endtimes+"" };
		db.delete(table_history, where, whereArgs);

		if(e.inout==VM.INCOME){

			String where_goal = inout + "=? and "+insertdatetime + "=? and "+ currency + "=? ";
			String[] whereArgs_goal = { VM.GOALCOME + "", e.insertdatetime,e.currency };
			db.delete(table_history, where_goal, whereArgs_goal);

			getGoalList(e.currency);
			for(int j=0;j<VM.goals.size();j++){
				Goal g=VM.goals.get(j);
				String goalname=sqliteEscape(g.name);
				double s=getSUMofExpenseByCondition(goal+"='"+goalname+"' AND "+inout+" ="+VM.GOALCOME,g.currency);

				double sum=0.0-s;

				double currentLine=Double.parseDouble(VM.goals.get(j).currentmoney);
				//update goal
				if(currentLine!=sum){
					VM.goals.get(j).currentmoney=""+sum;
					Goal newg=new Goal(g.name,g.goalmoney,""+sum,g.memo,
						g.currency,g.picture,g.finish,g.duedate);
					updateGoal(g, newg);
				}
			}

		}

	}


	/**
	 * Replaces VM.serial. With several rows the last one wins; an empty table leaves a fresh
	 * Serial. The picture blob is stored as is.
	 */
	public void getSerial() {
		String selectQuery = "SELECT * FROM " + table_s;
		Cursor c1 = db.rawQuery(selectQuery, null);

		VM.serial=new Serial();
		c1.moveToFirst();
		while (!c1.isAfterLast()) {

			VM.serial.cmd=DES.decodeValue("KEY_HERE",c1.getString(c1.getColumnIndex(c)));
			VM.serial.serial=DES.decodeValue("KEY_HERE",c1.getString(c1.getColumnIndex(s)));
			VM.serial.imei=DES.decodeValue("KEY_HERE",c1.getString(c1.getColumnIndex(i)));
			VM.serial.st=DES.decodeValue("KEY_HERE",c1.getString(c1.getColumnIndex(st)));
			VM.serial.dt=DES.decodeValue("KEY_HERE",c1.getString(c1.getColumnIndex(d)));
			VM.serial.pic=c1.getBlob(c1.getColumnIndex(p));
			c1.moveToNext();
		}
		c1.close();
	}

	public void deleteSerial(){

		String s = "delete from " + table_s;
		db.execSQL(s);
	}
	/**
	 * Returns 0 when the query yields no row or a null count.
	 */
	public int getCountofBudget(String cy){

		String c=sqliteEscape(cy);
		String selectQuery = "SELECT count(*) FROM " + table_budget+" WHERE "+SM.currency+"='"+c+"'";
		int result=0;
		Cursor c1 = db.rawQuery(selectQuery, null);
		if (c1.moveToFirst() && c1.getString(0) != null) {
			result=c1.getInt(0);
		}

		c1.close();
		return result;
	}

	/**
	 * The pay date is not set here.
	 */
	public void insertNewBudget(Budget b){
		ContentValues contentvalue =new ContentValues();
		contentvalue.put(category,b.category);
		contentvalue.put(inout,b.inout);
		contentvalue.put(type,b.type);
		contentvalue.put(SM.currency,b.currency);
		contentvalue.put(amount,b.amount);
		contentvalue.put(repeattype,b.repeattype);
		insertNewData(table_budget,contentvalue);
	}

	public void insertNewSerial(Serial x){
		ContentValues contentvalue =new ContentValues();
		contentvalue.put(c,x.cmd);
		contentvalue.put(s,x.serial);
		contentvalue.put(i,x.imei);
		contentvalue.put(st,x.st);
		contentvalue.put(d,x.dt);
		contentvalue.put(p,x.pic);
		insertNewData(table_s,contentvalue);

	}


	public void insertNewGoal(Goal x){
		ContentValues contentvalue =new ContentValues();
		contentvalue.put(name,x.name);
		contentvalue.put(goalmoney,x.goalmoney);
		contentvalue.put(currentmoney,x.currentmoney);
		contentvalue.put(currency,x.currency);
		contentvalue.put(memo,x.memo);
		contentvalue.put(picture,x.picture);
		contentvalue.put(finish,x.finish);
		contentvalue.put(duedate,x.duedate);
		
		insertNewData(table_goal,contentvalue);

	}

}
