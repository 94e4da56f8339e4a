package com.example.expensemanager2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *Class SM
 *Database Helper
 */
public class SM extends SQLiteOpenHelper {
	public static String table_history = "history";
	public static String table_account = "table_account";	
	public static String inout = "incomeoutcome";
	public static String money = "money";
	public static String currency = "currency";
	public static String category = "category";
	public static String date = "date";
	public static String type = "type";
	public static String memo = "memo";
	public static String acount = "acount";
	public static String repeattype = "repeattype";
	/**
	 * This has the same text as the column name currency; the table and column constants are kept
	 * separate.
	 */
	public static String table_currency = "currency";
	public static String name = "name";
	public static String times = "times";
	public static String order = "listorder";
	public static String table_budget = "table_budget";
	public static String amount = "amount";
	public static String show = "show";
	public static String paytype = "paytype";
	public static String paydate = "paydate";
	public static String startdate = "startdate";
	public static String i = "i";
	/**
	 * getWritableDatabase may run onCreate or onUpgrade, so building an SM can create or migrate
	 * the schema. The methods below share this handle.
	 */
	public SQLiteDatabase db = getWritableDatabase();


	public void getAccountsListElement(int accountorder) {

		// The currency name is escaped because it is placed inside a quoted SQL literal.
		String cy = sqliteEscape(VM.current_cy.name);
		// Card-type accounts are left out of these rows. accountorder 1 sorts by name ignoring
		// case, and any other value sorts by times as an integer.
		String sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "' AND "+type+"!="+VM.ACCOUNTTYPE_CARD+" ORDER BY  CAST(" + times + " AS INTEGER) DESC";
		if (accountorder == 1) {
			sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "'  AND "+type+"!="+VM.ACCOUNTTYPE_CARD+" ORDER BY " + name + " COLLATE NOCASE";
		}
		Cursor c = db.rawQuery(sql, null);
		// The list is rebuilt from scratch. For each currency it holds the accounts, then an
		// optional no-account row, then one goal row and one total row.
		VM.accountslistelement.clear();
		// On an empty cursor moveToFirst leaves isAfterLast true, so no rows are added.
		c.moveToFirst();
		while (!c.isAfterLast()) {

			AccountsListElement ae = new AccountsListElement();
			ae.type = AccountsListElement.ACCOUNT;
			ae.name = c.getString(c.getColumnIndex(name));
			ae.money = c.getString(c.getColumnIndex(money));
			ae.currency = VM.current_cy.name;
			ae.a = new Account(c.getString(c.getColumnIndex(name)),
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
					c.getString(c.getColumnIndex(acount)));  
			VM.accountslistelement.add(ae);
			
			
			c.moveToNext();
		}
		c.close();

		AccountsListElement ae = new AccountsListElement();
		ae.type = AccountsListElement.NOACCOUNT;
		ae.currency = VM.current_cy.name;
		
		String today = VM.getCurrentDate();
		// The no-account row is added only when unassigned entries, other than VM.GOALCOME ones,
		// sum to non-zero up to today or in the selected date range. Entries that cancel out, such
		// as 50 and -50, leave it hidden.
		double total = getSUMofExpenseByCondition(SM.date + "<='" + today + "' AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae.currency);
		double totalfuture = getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] + " AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae.currency);
		if (total != 0.0 || totalfuture != 0.0){
			VM.accountslistelement.add(ae);
		}

		AccountsListElement ae1 = new AccountsListElement();
		ae1.type = AccountsListElement.GOAL;
		ae1.currency = VM.current_cy.name;
		VM.accountslistelement.add(ae1);

		AccountsListElement ae2 = new AccountsListElement();
		ae2.type = AccountsListElement.TOTAL;
		ae2.currency = VM.current_cy.name;
		VM.accountslistelement.add(ae2);




		// The current currency was handled above, so it is skipped here and its group always comes
		// first.
		for (int j = 0; j < VM.currencies_name.length; j++) {

			String cu = VM.currencies_name[j];
			cy = sqliteEscape(cu);
			if (!cu.equals(VM.current_cy.name)) {
				db = getWritableDatabase();
				sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "' AND "+type+"!="+VM.ACCOUNTTYPE_CARD+" ORDER BY  CAST(" + times + " AS INTEGER) DESC";
				if (accountorder == 1) {
					sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "'  AND "+type+"!="+VM.ACCOUNTTYPE_CARD+" ORDER BY " + name + " COLLATE NOCASE";
				}
				c = db.rawQuery(sql, null);
				int z = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {

					AccountsListElement ae3 = new AccountsListElement();
					ae3.type = AccountsListElement.ACCOUNT;
					ae3.name = c.getString(c.getColumnIndex(name));
					ae3.money = c.getString(c.getColumnIndex(money));
					ae3.currency = cu;
					ae3.a = new Account(c.getString(c.getColumnIndex(name)),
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
							c.getString(c.getColumnIndex(acount)));  
					
					z++;
					VM.accountslistelement.add(ae3);
					
					c.moveToNext();
				}
				c.close();

				
				AccountsListElement ae3 = new AccountsListElement();
				ae3.type = AccountsListElement.NOACCOUNT;
				ae3.currency = cu;
				
				
				double total1 = getSUMofExpenseByCondition(SM.date + "<='" + today + "' AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae3.currency);
				double totalfuture1 = getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] + " AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae3.currency);
				if (total1 != 0.0 || totalfuture1 != 0.0){
					VM.accountslistelement.add(ae3);
				}
				

				AccountsListElement ae4 = new AccountsListElement();
				ae4.type = AccountsListElement.GOAL;
				ae4.currency = cu;
				VM.accountslistelement.add(ae4);
				
				AccountsListElement ae5 = new AccountsListElement();
				ae5.type = AccountsListElement.TOTAL;
				ae5.currency = cu;
				VM.accountslistelement.add(ae5);
				
			}
		}
		
		//add cards after their accounts, skipping over the inserted ones
		for (int i = 0; i < VM.accountslistelement.size(); i++) {
			AccountsListElement a = VM.accountslistelement.get(i);
			if (a.type==AccountsListElement.ACCOUNT){
				int addnumber = setAccountsListElementCards(a);
				// Moving i past the returned count keeps entries added after a from being
				// examined. size() is read again on each pass, so the loop covers the grown list.
				i = i + addnumber;
			}
		}
	}

	public void getAccountsListElement1(int accountorder) {

		VM.accountslistelement.clear();
		String cy = sqliteEscape(VM.current_cy.name);
		
		
		// Unlike getAccountsListElement, these queries keep card-type accounts, and the elements
		// built here get no Account in a.
		String sql = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' ORDER BY  CAST(" + times + " AS INTEGER) DESC";

		if (accountorder == 1) {
			sql = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' ORDER BY " + name + " COLLATE NOCASE";
		}

		if (accountorder == 2) {
			// In this mode total is the account's money plus the sum of its history rows in the
			// same currency. For example, 100 with rows 20 and -50 gives 70. The left join and
			// COALESCE keep an account with no history at its own money. Only name, money and
			// currency are selected, which covers what the loop below reads.
			sql = "SELECT a." + name + 
					", a." + money + 
					", a." + currency +
					", COALESCE(SUM(h." + money + ")+a." + money +",a." + money + ") as total" +
					" FROM " + table_account + " a" +
					" left outer join " + table_history + " h on a." + name + "=h." + acount + " and a." + currency +"= h." + currency + 
					" WHERE a." + currency + "='" + cy + "'" +
					" group by a." + name + 
					" order by CAST(total as real) desc";
		}



		Cursor c = db.rawQuery(sql, null);
		int i = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {

			AccountsListElement ae = new AccountsListElement();
			ae.type = AccountsListElement.ACCOUNT;
			ae.name = c.getString(c.getColumnIndex(name));
			ae.money = c.getString(c.getColumnIndex(money));
			ae.currency = VM.current_cy.name;

			i++;
			VM.accountslistelement.add(ae);
			c.moveToNext();
		}
		c.close();

		AccountsListElement ae = new AccountsListElement();
		ae.type = AccountsListElement.NOACCOUNT;
		ae.currency = VM.current_cy.name;
		String today = VM.getCurrentDate();
		double total = getSUMofExpenseByCondition(SM.date + "<='" + today + "' AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae.currency);
		double totalfuture = getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] + " AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae.currency);
		if (total != 0.0 || totalfuture != 0.0){
			VM.accountslistelement.add(ae);
		}

		AccountsListElement ae1 = new AccountsListElement();
		ae1.type = AccountsListElement.GOAL;
		ae1.currency = VM.current_cy.name;
		VM.accountslistelement.add(ae1);

		AccountsListElement ae2 = new AccountsListElement();
		ae2.type = AccountsListElement.TOTAL;
		ae2.currency = VM.current_cy.name;
		VM.accountslistelement.add(ae2);

		for (int j = 0; j < VM.currencies_name.length; j++) {

			String cu = VM.currencies_name[j];
			cy = sqliteEscape(cu);
			if (!cu.equals(VM.current_cy.name)) {
				db = getWritableDatabase();
				sql = "SELECT * FROM " + table_account +
						" Where " + currency + "= '" + cy + "' ORDER BY  CAST(" + times + " AS INTEGER) DESC";

				if (accountorder == 1) {
					sql = "SELECT * FROM " + table_account +
							" Where " + currency + "= '" + cy + "' ORDER BY " + name + " COLLATE NOCASE";

				}
				if (accountorder == 2) {
					sql = "SELECT a." + name + 
							", a." + money + 
							", a." + currency +
							", COALESCE(SUM(h." + money + ")+a." + money +",a." + money + ") as total" +
							" FROM " + table_account + " a" +
							" left outer join " + table_history + " h on a." + name + "=h." + acount + " and a." + currency +"= h." + currency + 
							" WHERE a." + currency + "='" + cy + "'" +
							" group by a." + name + 
							" order by CAST(total as real) desc";
				}



				c = db.rawQuery(sql, null);
				int z = 0;
				c.moveToFirst();
				while (!c.isAfterLast()) {

					AccountsListElement ae3 = new AccountsListElement();
					ae3.type = AccountsListElement.ACCOUNT;
					ae3.name = c.getString(c.getColumnIndex(name));
					ae3.money = c.getString(c.getColumnIndex(money));
					ae3.currency = cu;
					z++;
					VM.accountslistelement.add(ae3);
					c.moveToNext();
				}
				c.close();

				
				AccountsListElement ae3 = new AccountsListElement();
				ae3.type = AccountsListElement.NOACCOUNT;
				ae3.currency = cu;
				
				
				double total1 = getSUMofExpenseByCondition(SM.date + "<='" + today + "' AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae3.currency);
				double totalfuture1 = getSUMofExpenseByCondition(VM.datetocondition[VM.datetoindex] + " AND " + SM.acount + " ='' AND " + SM.inout + "!='" + VM.GOALCOME + "'", ae3.currency);
				if (total1 != 0.0 || totalfuture1 != 0.0){
					VM.accountslistelement.add(ae3);
				}
				

				AccountsListElement ae4 = new AccountsListElement();
				ae4.type = AccountsListElement.GOAL;
				ae4.currency = cu;
				VM.accountslistelement.add(ae4);
				
				AccountsListElement ae5 = new AccountsListElement();
				ae5.type = AccountsListElement.TOTAL;
				ae5.currency = cu;
				VM.accountslistelement.add(ae5);
				
			}
		}

	}

	public void getAllAccountList(int accountorder, int showmode){
		//get cards and sort order

		getAccountsListofCards(VM.accountorder);


		int maxaccountid = 0;
		Cursor c = db.rawQuery("SELECT count(*) FROM " + table_account, null);
		if (c.moveToFirst() && c.getString(0) != null) {
			maxaccountid = c.getInt(0);
		}
		c.close();
		VM.accountsall.clear();

		String cd_showmode = "";
		if (showmode == VM.ACCOUNT_ALL ) cd_showmode = "";
		else if (showmode == VM.ACCOUNT_SHOW ) cd_showmode=" " + show + "="+VM.ACCOUNT_SHOW+" ";
		else if (showmode == VM.ACCOUNT_HIDE) cd_showmode=" " + show + "="+VM.ACCOUNT_HIDE+" ";
		// " AND " is prefixed only when a filter exists, so ACCOUNT_ALL, or any other showmode
		// value, leaves the query unfiltered.
		if (!cd_showmode.equals("")) cd_showmode=" AND " + cd_showmode;

		String conditions = cd_showmode;

		String cy = sqliteEscape(VM.current_cy.name);
		// times is cast so it sorts as a number rather than text: descending gives 10 before 9,
		// where text order would put "9" first. show is the first sort key in both variants.
		String sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "' AND "+type+"!="+VM.ACCOUNTTYPE_CARD+ conditions +" ORDER BY  " + show + " DESC,  CAST(" + times + " AS INTEGER) DESC";
		if (accountorder == 1) {
			sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "= '" + cy + "' AND "+type+"!="+VM.ACCOUNTTYPE_CARD+ conditions +"  ORDER BY " + show + " DESC, " + name + " COLLATE NOCASE";
		}
		c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			VM.accountsall.add(new Account(c.getString(c.getColumnIndex(name)),c
					.getString(c.getColumnIndex(money)), c
					.getString(c.getColumnIndex(currency)), c
					.getString(c.getColumnIndex(memo)), c
					.getString(c.getColumnIndex(times)), c
					.getInt(c.getColumnIndex(order)), c
					.getInt(c.getColumnIndex(type)),c
					.getInt(c.getColumnIndex(show)),c
					.getInt(c.getColumnIndex(paytype)),c
					.getString(c.getColumnIndex(paydate)),c
					.getString(c.getColumnIndex(startdate)),
					c.getString(c.getColumnIndex(acount))));            
			c.moveToNext();
		}
		c.close();

		// This second query covers every other currency, ordered by currency, so the current
		// currency's accounts always lead the list.
		sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "!= '" + cy + "'  AND "+type+"!="+VM.ACCOUNTTYPE_CARD+ conditions +" ORDER BY " + currency + ",   " + show + " DESC, CAST(" + times + " AS INTEGER) DESC";
		if (accountorder == 1) {
			sql = "SELECT * FROM " + SM.table_account + " Where " + currency + "!= '" + cy + "'  AND "+type+"!="+VM.ACCOUNTTYPE_CARD+ conditions +" ORDER BY " + currency + ",  " + show + " DESC, " + name + " COLLATE NOCASE";
		}
		c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			VM.accountsall.add(new Account(c.getString(c.getColumnIndex(name)),c
					.getString(c.getColumnIndex(money)), c
					.getString(c.getColumnIndex(currency)), c
					.getString(c.getColumnIndex(memo)), c
					.getString(c.getColumnIndex(times)), c
					.getInt(c.getColumnIndex(order)), c
					.getInt(c.getColumnIndex(type)), c
					.getInt(c.getColumnIndex(show)), c
					.getInt(c.getColumnIndex(paytype)),c
					.getString(c.getColumnIndex(paydate)),c
					.getString(c.getColumnIndex(startdate)),
					c.getString(c.getColumnIndex(acount))));            
			c.moveToNext();
		}
		c.close();


		//add cards after their accounts, skipping over the inserted ones
		for (int i = 0; i < VM.accountsall.size(); ) {
			Account a = VM.accountsall.get(i);
			int addnumber = getAllAccountListCards(a);
			// Stepping past the account and the addnumber cards just inserted after it means cards
			// are never themselves passed in as accounts.
			i = i + addnumber + 1;
		}


	}

	public int getAllAccountListCards(Account a){
		int addnumber = 0;
		// Cards are walked from the end, and each match is inserted right after the account, so
		// they keep their list order: cards c1, c2 give [a, c2] and then [a, c1, c2].
		for (int i = VM.accounts_cards.size()-1; i >= 0; i--) {
			Account card = VM.accounts_cards.get(i);
			// A card is attached only when both its account name and its currency match, so
			// same-named accounts in different currencies keep separate cards.
			if (a.name.equals(card.account) && a.currency.equals(card.currency)) {
				VM.accountsall.add(VM.accountsall.indexOf(a)+1,card);
				addnumber++;
			}
		}
		return addnumber;
	}


	public int getCurrencyNumbers(){
		int result=0;
		String sql="SELECT count(*)  FROM "+ table_currency; 
		Cursor c= db.rawQuery(sql, null);
		if (c.moveToFirst()&&c.getString(0)!=null) {
			result=c.getInt(0);
		}
		c.close();
		return result;
	}	
	
	public int getAccountNumbers(String cy1){
		int result=0;
		String cd = "";
		// An empty cy1 counts the accounts of all currencies.
		if (!cy1.equals("")) cd = " Where " + currency + "= '" + sqliteEscape(cy1) + "' ";		
		String sql="SELECT count(*)  FROM "+ table_account + cd; 
		Cursor c= db.rawQuery(sql, null);
		if (c.moveToFirst()&&c.getString(0)!=null) {
			result=c.getInt(0);
		}
		c.close();
		return result;
	}

	/**
	 * delete budget by currency, income/outcome, category and type
	 */
	public void deleteBudgetByCondition(CategoryTemp ct, String cy){
		String whereClause = currency + "=? AND "
				+ inout + "=? AND "
				+ category + "=? AND "
				+ type + "=?";
		// Values are bound through placeholders as text, so the int fields are turned into strings
		// and need no escaping.
		String[] whereArgs={
				cy, ""+ct.inout, ct.category, ""+ct.type
		};
		db.delete(table_budget, whereClause, whereArgs);
	}

	/**
	 * delete all budgets of a currency
	 */
	public void deleteBudget(String cy){
		String whereClause = currency + "=? ";
		String[] whereArgs={
				cy
		};
		db.delete(table_budget, whereClause, whereArgs);
	}

	public void getBudgetListWithoutZero(final String cy1) {
		String cy = sqliteEscape(cy1);
		// Only budgets with an amount above zero are loaded. Yearly, monthly and weekly ones go to
		// separate lists, and each list is cleared before it is filled.
		String sql = "SELECT * FROM " + table_budget + " WHERE " + amount + ">'0' AND " + currency + "='" + cy + "' AND " + repeattype + "=" + VM.BUDGETYEARLY + " ORDER BY " + inout + " DESC, " + repeattype + " DESC";
		Cursor c = db.rawQuery(sql, null);

		VM.budgetsyear.clear();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Budget b = new Budget(c.getString(c.getColumnIndex(category)),
					c.getInt(c.getColumnIndex(inout)), c
					.getInt(c.getColumnIndex(type)), c
					.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(amount)), c
					.getInt(c.getColumnIndex(repeattype)));
			VM.budgetsyear.add(b);
			c.moveToNext();
		}
		c.close();

		sql = "SELECT * FROM " + table_budget + " WHERE " + amount + ">'0' AND " + currency + "='" + cy + "' AND " + repeattype + "=" + VM.BUDGETMONTHLY + " ORDER BY " + inout + " DESC, " + repeattype + " DESC";
		c = db.rawQuery(sql, null);

		VM.budgetsmonth.clear();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Budget b = new Budget(c.getString(c.getColumnIndex(category)),
					c.getInt(c.getColumnIndex(inout)), c
					.getInt(c.getColumnIndex(type)), c
					.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(amount)), c
					.getInt(c.getColumnIndex(repeattype)));
			VM.budgetsmonth.add(b);
			c.moveToNext();
		}
		c.close();

		sql = "SELECT * FROM " + table_budget + " WHERE " + amount + ">'0' AND " + currency + "='" + cy + "' AND " + repeattype + "=" + VM.BUDGETWEEKLY + " ORDER BY " + inout + " DESC, " + repeattype + " DESC";
		c = db.rawQuery(sql, null);

		VM.budgetsweek.clear();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Budget b = new Budget(c.getString(c.getColumnIndex(category)),
					c.getInt(c.getColumnIndex(inout)), c
					.getInt(c.getColumnIndex(type)), c
					.getString(c.getColumnIndex(currency)),
					c.getString(c.getColumnIndex(amount)), c
					.getInt(c.getColumnIndex(repeattype)));
			VM.budgetsweek.add(b);
			c.moveToNext();
		}
		c.close();
	}



}
