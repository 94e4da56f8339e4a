package com.example.expensemanager2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.List;

// Database helper: transfer lookups, expense queries, and updates to accounts, currencies and transfer memos.
// Members used here but declared elsewhere in the class:
//   public void updateBudgetCurrency(String oldname, String newname)
//   public void updateExpense(Expense old, Expense e)
//   public static String sqliteEscape(String keyWord)
public class SM extends SQLiteOpenHelper{


	/**
	 * These are table and column names used in SQL. Some strings are shared: "currency" is both a
	 * table and a column, and "goal" is both a table and a column.
	 */
	public static String table_history="history";
	public static String table_account="table_account";
	public static String inout="incomeoutcome";
	public static String money="money";
	public static String currency="currency";
	public static String category="category";
	public static String goal="goal";
	public static String date="date";
    public static String insertdatetime="insertdatetime";
	public static String type="type";
	public static String memo="memo";
	public static String des="des";
	public static String acount="acount";
	public static String reciever="reciever";

	public static String project="project";
	public static String repeattype="repeattype";
	public static String repeatgap="repeatgap";
	public static String together="together";
	public static String endtype="endtype";
	public static String enddate="enddate";
	public static String endtimes="endtimes";
	
	public static String table_currency="currency";
	public static String name="name";
	public static String times="times";
	public static String order="listorder";
	public static String point="decimalpoint";
	
	public static String table_goal="goal";
	public static String picture="picture";
	public static String show="show";

    public static String paytype="paytype";
    public static String paydate="paydate";
    public static String startdate="startdate";


	/**
	 * The database is opened for writing as soon as an instance is constructed, so onCreate or
	 * onUpgrade can run at that point.
	 */
	public SQLiteDatabase db = getWritableDatabase();

    Context context;

    public Expense findTransferByTransferfee(String datetime,String cy){
        cy=sqliteEscape(cy);
        Expense e=null;

        // The category is compared with the literal '1' here, not with VM.CATEGORY_TRANSFERFEE as
        // the update methods use.
        String query = "select * from " + table_history + " where "
                + inout + "=" + VM.TRANSFER
                + " AND " + insertdatetime + "=?" +
                " AND " + category + "='1' AND " + currency + "='" + cy + "'";
        Cursor c = db.rawQuery(query, new String[] { datetime });
        c.moveToFirst();
        // Every matching row overwrites e, so when several rows match, the last row the cursor
        // returns wins. The result is null when nothing matches.
        while(!c.isAfterLast()){
            // The arguments are positional and must follow the Expense constructor's order. A
            // column absent from the result makes getColumnIndex return -1, and the read then
            // fails.
            e = new Expense(
                    c.getInt(c.getColumnIndex(inout)),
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
    public int findcountofTransferWithdatetime(String datetime){
        int i=0;
        String query = "select count(*) from " + table_history + " where "
                + inout + "=" + VM.TRANSFER
                + " AND " + insertdatetime + "=?";
        Cursor c = db.rawQuery(query, new String[] { datetime });
        // count(*) always returns one row. The result stays 0 only if that row is missing or null.
        if (c.moveToFirst()) {
            if (c.getString(0)!=null){
                i=c.getInt(0);
            }

        }
        c.close();
        return i;
    }
    public void getExpensebyCondition(List<Expense> es,String cd,String cy){
        cy=sqliteEscape(cy);



        // cd is spliced in verbatim as a SQL condition, so it must be a complete WHERE fragment.
        // An empty cy drops the currency filter and leaves only cd.
        String selectQuery=" WHERE "+
                currency + "='" + cy + "'" + " "+
                " AND "+cd;
        if (cy.equals("")){
            selectQuery=" WHERE "+
                    cd;
        }


        selectQuery = "SELECT * FROM "
                + table_history
                + " "
                + selectQuery;
        Expense e;

        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();
        while(!c.isAfterLast()){
            e = new Expense(
                    c.getInt(c.getColumnIndex(inout)),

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
            // Rows are appended to the caller's list, which is not cleared here.
            es.add(e);

            c.moveToNext();
        }

        c.close();

    }

    public Expense getExpenseOfLastGoal(Goal g){
        Expense e=null;
        // No direction is given, so the order is ascending by insertdatetime, and moveToFirst
        // takes the row with the smallest insertdatetime. The result is null when no row matches.
        String                      order = insertdatetime+" ";
        String selection= goal+"=? AND "
                +currency+" =? AND "
                +inout+" =?";
        // A row belongs to the goal only when the goal name, the goal currency and the inout value
        // VM.GOALCOME all match.
        String[] sqlCondition={g.name,g.currency,VM.GOALCOME+""};
        Cursor c = db.query(table_history, new String[] {
                        inout,
                        money, currency, category, goal, date, insertdatetime, type,
                        memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate },
                selection, sqlCondition, null, null, order);

        if(c.getCount()>0){
            c.moveToFirst();

            e = new Expense(
                    c.getInt(c.getColumnIndex(inout)),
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



        // closing connection
        c.close();

        return e;
    }

    public List<Expense> getExpenseListByDatetime(String datetime1, String datetime2){
        List<Expense> es=new ArrayList<Expense>();

        VM.getCurrentDate();

        String order = " order by "+ date +" DESC";


        // Both bounds are inclusive, and the rows come back newest date first.
        String selectQuery = " where "+date+">=? and "+
                date +"<=? "+order;


        selectQuery = "select * from "
                +table_history
                +" "
                +selectQuery;
        Expense e;



        Cursor c = db.rawQuery(selectQuery, new String[] { datetime1, datetime2 });
        c.moveToFirst();
        while(!c.isAfterLast()){
            e = new Expense(
                    c.getInt(c.getColumnIndex(inout)),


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

        // closing connection
        c.close();

        return es;
    }

	public List<Expense> getExpenseListAll(){
        List<Expense> es=new ArrayList<Expense>();
		String                      order = date+" DESC";
		Cursor c = db.query(table_history, new String[] { 
				inout,
				money, currency, category, goal, date,insertdatetime, type,
				memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate },
				null, null, null, null, order);



    	c.moveToFirst();
        while(!c.isAfterLast()){
          
            Expense e=new Expense(
            		c.getInt(c.getColumnIndex(inout)),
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
        // closing connection
        c.close();

        return es;
	}

    public void updateTransferWithAccountName(String oldaname,String oldacurrency, String newaname,String newacurrency,int io,String billingdate,String pdate){
        int index=0;
        oldaname=oldaname+" ["+oldacurrency+"]";
        newaname=newaname+" ["+newacurrency+"]";
        String                      order = date+" DESC";

        // This matches rows of the given inout type OR any transfer-fee row whatever its inout, so
        // fee rows that carry the same description are renamed too.
        String selection= inout+"=? OR "+
                category+"=?";
        String[] sqlCondition={io+"",VM.CATEGORY_TRANSFERFEE};
        Cursor c = db.query(table_history, new String[] {
                        inout,
                        money, currency, category, goal, date, insertdatetime, type,
                        memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate },
                selection, sqlCondition, null, null, order);

        List<Expense> temparray = new ArrayList<Expense>();

        c.moveToFirst();//全部事件列表，loop一次等于loop一次事件
        while(!c.isAfterLast()){

            Expense e=new Expense(
                    c.getInt(c.getColumnIndex(inout)),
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
            temparray.add(e);
            index++;
            c.moveToNext();
        }
        // closing connection
        c.close();
        // Account labels inside a transfer description look like "name [currency]", e.g. "Cash
        // [USD]". The description is split at the first " <transfer_signal> " into the from-side
        // and the to-side. Rows were copied into temparray and the cursor closed before this loop,
        // so updateExpense never runs while the query cursor is open. context must be set before
        // this method is called.
        for (int i=0;i<temparray.size();i++){
            Expense e=temparray.get(i);
            String splite = " " + context.getResources().getString(R.string.transfer_signal) + " ";
            if((e.des.indexOf(splite)!=-1)){
                String acfrom=e.des.substring(0,e.des.indexOf(splite));
                String acto=e.des.substring(e.des.indexOf(splite)+splite.length(),e.des.length());
                String newm=e.des;
                // The from-side is checked first. When both sides equal the old label, only the
                // from-side is renamed.
                if(oldaname.equals(acfrom)){
                    newm=newaname+splite+acto;
                }else
                if(oldaname.equals(acto)){
                    newm=acfrom+splite+newaname;
                }
                String pay_date=e.paydate;
                // The card pay date is recomputed from the row's date only when the renamed
                // account is the paying (from) side. Otherwise the stored paydate is kept as is.
                if(oldaname.equals(acfrom)){
                    pay_date=VM.getCradPayDate(e.date,billingdate,pdate);
                }
                if(oldaname.equals(acfrom)||oldaname.equals(acto)){
                    Expense e1=new Expense(e.inout,e.money,e.currency,e.category,e.goal,e.date,e.insertdatetime,e.type,e.memo,e.acount,e.reciever,e.project,e.repeattype,
                            e.repeatgap,e.together,e.endtype,e.enddate,e.endtimes,e.pic,newm,pay_date);
                    updateExpense(e,e1);
                }
            }
        }

    }
	
	
	



    public void updateHistoryWithTransferFee(String oldm,String newm){
        ContentValues cv=new ContentValues();
        cv.put(memo,newm);
        // Only transfer-fee rows are renamed. Other rows with the same memo text are left alone.
        String whereclause=memo+"=? AND "+category+"=?";
        String[] args={oldm,VM.CATEGORY_TRANSFERFEE};
        db.update(table_history, cv, whereclause, args);
    }
    public void updateHistoryWithMemo(String oldm,String newm,int io){
        ContentValues cv=new ContentValues();
        cv.put(memo,newm);
        // The rename is scoped to one inout value.
        String whereclause=memo+"=? AND "+inout+"=?";
        String[] args={oldm, io+""};
        db.update(table_history, cv, whereclause, args);
    }
    public void updateHistoryWithCateogryName(String oldname,String newname,int io){
        ContentValues cv=new ContentValues();
        cv.put(category,newname);
        // The rename is scoped to one inout value, so a category with the same name under another
        // inout value keeps its name.
        String whereclause=category+"=? and "+inout+"=? ";
        String[] args={oldname ,io+""};
        db.update(table_history, cv, whereclause, args);
    }


    /**
     * This sets the decimalpoint column for the currency row whose name equals oldname.
     */
    public void updateCurrencyPoint(String oldname,int p){
        ContentValues cv=new ContentValues();
        cv.put(point,p);
        String whereclause=name+"=?  ";
        String[] args={oldname};
        db.update(table_currency, cv, whereclause, args);

    }
	/**
	 * The rename order is: the currency table itself, then the history, goal and account currency
	 * columns, then the "[name]" markers inside transfer descriptions, then budgets. Every place
	 * keyed by the old name must be covered, or records lose their currency link.
	 */
	public void updateCurrencyName(String oldname,String newname){
		ContentValues cv=new ContentValues();
		cv.put(name,newname);//update currency's name
		String whereclause=name+"=?  ";
		String[] args={oldname};
		db.update(table_currency, cv, whereclause, args);

        cv=new ContentValues();
        cv.put(currency,newname);
        whereclause=currency+"=?  ";
        String[] args1={oldname};
        db.update(table_history, cv, whereclause, args1);

        cv=new ContentValues();
        cv.put(currency,newname);
        whereclause=currency+"=?  ";
        String[] args2={oldname};
        db.update(table_goal, cv, whereclause, args2);

        cv=new ContentValues();
        cv.put(currency,newname);
        whereclause=currency+"=?  ";
        String[] args3={oldname};
        db.update(table_account, cv, whereclause, args3);

        updateTransferWithCurrencyName(oldname,newname, VM.TRANSFER);
        updateBudgetCurrency(oldname,newname);

	}
    public void updateTransferWithCurrencyName(String oldacurrency,String newacurrency,int io){
        int index=0;
        String oldmark="["+oldacurrency+"]";
        String                      order = date+" DESC";


        String selection= inout+"=? OR "+
                category+"=?";
        String[] sqlCondition={io+"",VM.CATEGORY_TRANSFERFEE};
        Cursor c = db.query(table_history, new String[] {
                        inout,
                        money, currency, category, goal, date, insertdatetime, type,
                        memo, acount, reciever, project, repeattype, repeatgap, together, endtype, enddate, endtimes, picture,des, paydate },
                selection, sqlCondition, null, null, order);




        c.moveToFirst();//全部事件列表，loop一次等于loop一次事件
        while(!c.isAfterLast()){

            Expense e=new Expense(
                    c.getInt(c.getColumnIndex(inout)),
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
            // The match is on the "[currency]" marker in the description, not on the currency
            // column. So this works whether or not the history currency column has already been
            // renamed. Every occurrence is replaced, so both sides of "A [USD] -> B [USD]" become
            // "[EUR]".
            if(e.des.indexOf(oldmark)>=0) {
                String regrex = "\\["+oldacurrency+"\\]";
                // In a replaceAll replacement string, "\\[" yields a literal "[", so the brackets
                // come out unchanged around the new name.
                String replacement = "\\["+newacurrency+"\\]";
                String newm=e.des.replaceAll(regrex,replacement);
                Expense e1=new Expense(e.inout,e.money,e.currency,e.category,e.goal,e.date,e.insertdatetime,e.type,e.memo,e.acount,e.reciever,e.project,e.repeattype,
                        e.repeatgap,e.together,e.endtype,e.enddate,e.endtimes,e.pic,newm,e.paydate);
                updateExpense(e,e1);
            }
            index++;
            c.moveToNext();
        }
        // closing connection
        c.close();
    }

    public void updateAccountInitAmountByName(String n,String addmoney,String cy){
        String accountname=sqliteEscape(n);
        String currency=sqliteEscape(cy);
        Log.e("name",""+accountname);
        String selectQuery = "SELECT * FROM "
                + table_account + " Where "+name+"='" +
                accountname+"' "+
                "AND "+SM.currency
                +"= '"+currency+"'";


        Cursor c = db.rawQuery(selectQuery, null);

        double initmoeny=0;
        if (c.getCount()>0){
            c.moveToFirst();
            // The stored money is parsed as a double, and addmoney is added to it. For example,
            // "100.5" + "-20" gives 80.5, which is written back as a number. Non-numeric text in
            // either value throws NumberFormatException. Nothing is written when no account has
            // this name and currency.
            initmoeny=Double.parseDouble(c.getString(c.getColumnIndex(money)));
            initmoeny+=Double.parseDouble(addmoney);
            c.close();
            ContentValues cv=new ContentValues();
            cv.put(money,initmoeny);
            String whereclause=name+"=? and "+SM.currency+"=? ";
            String[] args={accountname ,currency};
            db.update(table_account, cv, whereclause, args);
        }

    }

    public void updateCardAccountAcountColumnByName(String oldname,String newname,String cy){
        String accountname=sqliteEscape(oldname);
        String currency=sqliteEscape(cy);
        ContentValues cv=new ContentValues();
        cv.put(acount,newname);
        // This changes the acount column of other account rows that refer to the old name, limited
        // to the same currency. The account's own name column is left alone.
        String whereclause=acount+"=? and "+SM.currency+"=? ";
        String[] args={accountname,currency};
        db.update(table_account, cv, whereclause, args);

    }

    public void updateAccountShow(int showtype,String an,String cy){
        ContentValues cv=new ContentValues();
        cv.put(show,showtype);
        // Accounts are keyed by name plus currency, so the same name in two currencies is two
        // rows.
        String whereclause=name+"=? and "+currency+"=? ";
        String[] args={an,cy};
        db.update(table_account, cv, whereclause, args);
    }
    public void updateAccount(Account olda,Account newa){
        ContentValues cv=new ContentValues();
        cv.put(name,newa.name);
        cv.put(money,newa.money);
        cv.put(currency,newa.currency);
        cv.put(memo,newa.memo);
        cv.put(times,newa.times);
        cv.put(order,newa.order);
        cv.put(type,newa.type);
        cv.put(show,newa.show);
        cv.put(paytype,newa.paytype);
        cv.put(paydate,newa.paydate);
        cv.put(startdate,newa.startdate);
        cv.put(acount,newa.account);
        // An account is identified by its old (name, currency) pair. Every listed column,
        // including name and currency themselves, is overwritten from newa. History rows are not
        // touched here.
        String whereclause=name+"=? and "+currency+"=? ";
        String[] args={olda.name,olda.currency};
        db.update(table_account, cv, whereclause, args);
    }

}
