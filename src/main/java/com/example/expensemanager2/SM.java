package com.example.expensemanager2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one writable connection in db. The static strings are table and column names shared by
 * several tables' SQL.
 */
public class SM extends SQLiteOpenHelper {

    public static String db_name = "moneydb";
    public static String table_history="history";
    public static String table_account="table_account";

    public static String inout="incomeoutcome";
    public static String money="money";
    public static String currency="currency";
    public static String category="category";
    public static String goal="goal";
    public static String date="date";//date of income or outcome
    
    /**
     * In the history table this defaults to SQLite CURRENT_TIMESTAMP, which is UTC in "YYYY-MM-DD
     * HH:MM:SS" form.
     */
    public static String insertdatetime="insertdatetime";
    public static String type="type";
    public static String memo="memo";
    public static String des="des";
    public static String acount="acount";
    public static String reciever="reciever";

    public static String paydate="paydate";

    public static String project="project";
    public static String repeattype="repeattype";
    public static String repeatgap="repeatgap";
    public static String together="together";
    public static String endtype="endtype";
    public static String enddate="enddate";
    public static String endtimes="endtimes";
    /**
     * The currency, category and goal tables share their names with the columns of the same name,
     * so the same text can mean either in SQL.
     */
    public static String table_currency="currency";
    public static String name="name";
    public static String longname="longname";
    public static String sign="sign";
    public static String times="times";
    /**
     * The column is stored as listorder, not order.
     */
    public static String order="listorder";
    public static String point="decimalpoint";
    public static String table_category="category";
    public static String up="up";
    public static String budgetamount="budgetamount";
    public static String budgettype="budgettype";
    public static String table_goal="goal";
    public static String currentmoney="currentmoney";
    public static String goalmoney="goalmoney";
    public static String picture="picture";
    public static String finish="finish";
    public static String duedate="duedate";
    public static String table_counter="table_counter";
    public static String transfer="transfer";
        
    public static String l="l";

    
    public static String table_budget="table_budget";
    public static String amount="amount";

    public static String show="show";

    // account pay type and start date for credit cards
    public static String paytype="paytype";
    public static String startdate="startdate";
    
    
    public SQLiteDatabase db;

    Context context;
    
    public SM(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
        // Opening the writable database here runs onCreate inside the super call, before this
        // assignment and before context is set. So the init methods must use their db parameter,
        // and onCreate must not touch the db or context fields.
        db =this.getWritableDatabase();
      this.context = context;
    }
    //table_s
    public static String table_s="table_s";
    public static String c="c";
    public static String s="s";
    public static String i="i";
    public static String st="st";
    public static String d="d";
    public static String p="p";
    
	public void initTable_s(SQLiteDatabase db)
	{
	    db.execSQL("create table if not exists "+table_s+" ("
	    		+ c +" varchar,"
	    		+ s +" varchar,"
	    		+ i +" varchar,"
	    		+ st +" varchar,"
                + d +" DATETIME,"
                + p +" BLOB)");
	}

	public void initTable_counter(SQLiteDatabase db)
	{
	    db.execSQL("create table if not exists "+table_counter+" ("
	    		+ goal +" integer,"
	    		+ transfer +" integer,"
	    		+ l +" integer)");

	}

    public void initTable_account(SQLiteDatabase db)
    {

        // These column names are written out literally. Renaming one of the matching constants
        // will not rename the column here.
        db.execSQL("create table if not exists "+table_account+" (name varchar,money varchar,currency varchar,memo varchar,times varchar,listorder integer,type integer,show integer,paytype Integer,paydate varchar,startdate varchar,acount varchar)");
    }
    public void initTable_history(SQLiteDatabase db)
    {
        db.execSQL("create table if not exists "+table_history+" ("
                +inout+" integer,"
                +money+" varchar,"+currency+" varchar,"
                +category+" varchar,"+goal+" varchar,"
                +date+" DATETIME,"
                +insertdatetime+" DATETIME DEFAULT CURRENT_TIMESTAMP,"+
                type+" Integer,"
                +memo+" varchar,"+des+" varchar,"+acount+" varchar,"+
                reciever+" varchar,"+project+" varchar,"+
                repeattype+" Integer,"+repeatgap+" Integer,"+together+" Integer,"+endtype+" Integer,"+enddate+" DATETIME,"+
                endtimes+" Integer,"+picture+" BLOB,"
                +paydate+" varchar)");
    }

    public void initTable_currency(SQLiteDatabase db)
    {

        db.execSQL("create table if not exists "+table_currency+" ("
          +name+" varchar,"
          +longname+" varchar,"
          +times+" varchar,"
          +sign+" varchar,"
          +order+" integer,"
          +point+" integer)");

    }
    public void initTable_category(SQLiteDatabase db)
    {

        db.execSQL("create table if not exists "+table_category+" ("
                        +name+" varchar,"
                        +inout+" integer,"
                        +times+" varchar,"
                        +up+" varchar,"
                        +order+" integer)"   // list order
        );

    }
    public void initTable_goal(SQLiteDatabase db)
    {
        db.execSQL("create table if not exists "+table_goal+" ("
                +name+" varchar,"+
                currentmoney+" varchar,"+
                goalmoney+" varchar,"+
                memo+" varchar,"+
                currency+" varchar,"
                +picture+" BLOB,"
                +finish+" integer,"
                +duedate+" DATETIME)"
        );
    }
    public void initTable_Budget(SQLiteDatabase db)
    {
        db.execSQL("create table if not exists "+table_budget+" ("
                        +category+" varchar,"+
                        inout+" integer,"+
                        type+" integer,"+
                        currency+" varchar,"
                        +amount+" varchar,"
                        +repeattype+" integer)"
        );

    }

    /**
     * Every table uses "create table if not exists", so running onCreate against an existing file
     * only adds missing tables and never changes existing ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        initTable_counter(db);
        initTable_account(db);
        initTable_history(db);
        initTable_currency(db);
        initTable_category(db);
        initTable_goal(db);
        initTable_s(db);
        initTable_Budget(db);


    }
    public void init(Expense e)
    {
        deletHistory(e);
    }



    /**
     * Changing the version number does nothing to the schema. Older files get their missing
     * columns through updateAddColumn, which checks each one first.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
 
    }
    /**
     * LIMIT 0 returns no rows, but the cursor still reports the table's column names. inTable is
     * joined into the SQL unquoted, so it must be a table name, not user input.
     */
    public boolean existsColumnInTable(String inTable, String columnToCheck) {
          //Selecting 0 rows just to check the columns
          Cursor mCursor = db.rawQuery("SELECT * FROM " + inTable + " LIMIT 0",null);
          boolean result;
          if (mCursor.getColumnIndex(columnToCheck) != -1)
              result = true;
          else
              result = false;
          mCursor.close();
          return result;
    }
    /**
     * Each add step checks for its column first, so calling this again only fills in what is
     * missing. addAccountColumn must run before updateAccountCard, because the card pass reads the
     * account type, startdate and paydate columns.
     */
    public void updateAddColumn()
    {
        addCurrencyColumn();
        addExpenseCloumn();
        addGoalColumn();
        addExpensePicColumn();
        updateGoalAccountToNull();
        addTransferColumn();

        addCounterColumn();
        addAccountColumn();
        updateAccountCard();
    }
    /**
     * Any exception ends the whole pass silently, so a failing step skips every step after it.
     */
    public void repaire()
    {
        try {
                String s = "delete from " + table_history + " where " + type + "<0 and (" + inout + "=" + VM.INCOME + " or " + inout + "=" + VM.OUTCOME + ")";
                db.execSQL(s);
                s = "delete from " + table_history + " where " + inout + "=" + VM.TRANSFER + " AND (" + category + "!=0 AND " + category + "!=1)";
                db.execSQL(s);
                // For a BLOB, length() counts bytes, so pictures larger than VM.PICTUREMAXSIZE
                // bytes remove the whole history row, not just the picture.
                s = "delete from " + table_history + " where length(" + picture + ")>" + VM.PICTUREMAXSIZE;
                db.execSQL(s);

                s = "delete from " + table_goal + " where length(" + picture + ")>" + VM.PICTUREMAXSIZE;
                db.execSQL(s);


                s = "delete from " + table_history + " where " + inout + "=" + VM.TRANSFER + " AND " + date + " IS NULL";
                db.execSQL(s);
                // This removes every row with no date, including the transfers handled just above.
                s = "delete from " + table_history + " where " + date + " IS NULL";
                db.execSQL(s);

                updateHistoryWithCateogryName(context.getResources().getString(R.string.c_others),VM.CATEGORY_OTHERS, VM.INCOME);
                updateHistoryWithCateogryName(context.getResources().getString(R.string.c_others),VM.CATEGORY_OTHERS,VM.OUTCOME);
                //if account is general or bank, then set billing date to 0
                s = "update " + table_account + " set " + startdate + "='0', " + paydate + "='0' Where " + type + "=" + VM.ACCOUNTTYPE_GENERAL + " AND(" + startdate + "!='0' OR " + paydate + "!='0')";
                db.execSQL(s);
                s = "update " + table_account + " set " + startdate + "='0', " + paydate + "='0' Where " + type + "=" + VM.ACCOUNTTYPE_BANK + " AND(" + startdate + "!='0' OR " + paydate + "!='0')";
                db.execSQL(s);


                //if account is credit card, then set billing date to 01
                s = "update " + table_account + " set " + startdate + "='01', " + paydate + "='01' Where " + type + "=" + VM.ACCOUNTTYPE_CARD + " AND(" + startdate + "='0' OR " + paydate + "='0')";
                db.execSQL(s);
                // This runs last so that pay dates reset to '0' above are filled from the row's
                // own date.
                copyDateToPayDateIfZero();
        }catch (Exception e){

        }
    }
    /**
     * getAccountsListofCards fills VM.accounts_cards. Passing the same name as old and new keeps
     * every row's account and only recomputes pay dates from each card's billing dates.
     */
    public void updateAccountCard()
    {
        getAccountsListofCards(0);
        for(int i=0;i<VM.accounts_cards.size();i++)
        {
            Account a=VM.accounts_cards.get(i);
            updateHistoryWithAccountName(a.name,a.name,a.currency,a.startdate,a.paydate);
            updateTransferWithAccountName(a.name,a.currency,a.name,a.currency,VM.TRANSFER,a.startdate,a.paydate);
        }
    }
    /**
     * Only the presence of type is checked. The six account columns are added as a group, so a
     * table that has type but lacks a later column is left unchanged.
     */
    public void addAccountColumn()
    {
        boolean bExist=existsColumnInTable(table_account, type);
        if(!bExist) {
            // ALTER TABLE ADD COLUMN leaves existing rows NULL, so each new column is followed by
            // an update that writes its default into every row.
            String s = "ALTER TABLE " + table_account + "  ADD COLUMN " + type + " integer";
            db.execSQL(s);
            ContentValues values = new ContentValues();
            values.put(type, VM.ACCOUNTTYPE_GENERAL);
            db.update(table_account, values, null, null);
            //show
            s = "ALTER TABLE " + table_account + "  ADD COLUMN " + show + " integer";
            db.execSQL(s);
            ContentValues values1 = new ContentValues();
            values1.put(show, VM.ACCOUNT_SHOW);
            db.update(table_account, values1, null, null);
            //paytype
            s = "ALTER TABLE " + table_account + "  ADD COLUMN " + paytype + " integer";
            db.execSQL(s);
            ContentValues values2 = new ContentValues();
            values2.put(paytype, VM.ACCOUNTPAYTYPE_NOW);
            db.update(table_account, values2, null, null);
            //paydate
            s = "ALTER TABLE " + table_account + "  ADD COLUMN " + paydate + " vchar";
            db.execSQL(s);
            ContentValues values3 = new ContentValues();
            values3.put(paydate, "0");
            db.update(table_account, values3, null, null);
            //startdate
            s = "ALTER TABLE " + table_account + "  ADD COLUMN " + startdate + " vchar";
            db.execSQL(s);
            ContentValues values4 = new ContentValues();
            values4.put(startdate, "0");
            db.update(table_account, values4, null, null);
            //acount
            s = "ALTER TABLE " + table_account + "  ADD COLUMN " + acount + " vchar";
            db.execSQL(s);
            ContentValues values5 = new ContentValues();
            values5.put(acount, "");
            db.update(table_account, values5, null, null);
        }
        //bill date for history
        bExist=existsColumnInTable(table_history, paydate);
        if(!bExist)
        {
            String s = "ALTER TABLE " + table_history + "  ADD COLUMN " + paydate + " vchar";
            db.execSQL(s);
            ContentValues values6 = new ContentValues();
            values6.put(paydate, "0");
            // Existing rows are marked '0' and then given their own date as pay date by
            // copyDateToPayDateIfZero.
            db.update(table_history, values6, null, null);
            copyDateToPayDateIfZero();
        }
    }
    public void addTransferColumn()
    {
        //add column des into history table
        boolean bExist = existsColumnInTable(table_history, des);
        if(!bExist) {
            String s = "ALTER TABLE " + table_history + "  ADD COLUMN " + des + " varchar";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            values.put(des, "");
            db.update(table_history, values, null, null);
            updateTransferToNewFormatWithDES();
        }
    }
    public void addExpensePicColumn()
    {
        //picture
        boolean bExist = existsColumnInTable(table_history, picture);
        if(!bExist) {
            String s = "ALTER TABLE " + table_history + "  ADD COLUMN " + picture + " BLOB";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            // Existing rows get a zero-length blob instead of NULL.
            values.put(picture, new byte[0]);
            db.update(table_history, values, null, null);
        }
    }
    public void addGoalColumn()
    {
        //due date
        boolean bExist = existsColumnInTable(table_goal, duedate);
        if(!bExist) {
            String s = "ALTER TABLE " + table_goal + "  ADD COLUMN " + duedate + " DATETIME";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            values.put(duedate, "");
            db.update(table_goal, values, null, null);
        }
    }
    public void addCurrencyColumn()
    {
        //point
        boolean bExist = existsColumnInTable(table_currency, point);
        if(!bExist) {
            String s = "ALTER TABLE " + table_currency + "  ADD COLUMN " + point + " Integer";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            // The string "2" is converted to the integer 2 by the column's INTEGER affinity. This
            // means two decimal places.
            values.put(point, "2");
            db.update(table_currency, values, null, null);
        }

    }
    public void addCounterColumn()
    {
        boolean bExist = existsColumnInTable(table_counter,l);
        if(!bExist) {
            String s = "ALTER TABLE " + table_counter + "  ADD COLUMN " + l + " Integer";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            values.put(l, "0");
            db.update(table_counter, values, null, null);

        }

    }
    public void addExpenseCloumn()
    {
        boolean bExist = existsColumnInTable(table_history, repeattype);
        if(!bExist) {
            String s = "ALTER TABLE " + table_history + "  ADD COLUMN " + repeattype + " Integer";
            db.execSQL(s);

            ContentValues values = new ContentValues();
            values.put(repeattype, VM.ONCE);
            db.update(table_history, values, null, null);


            // 2) repeatgap
            s = "ALTER TABLE " + table_history + "  ADD COLUMN " + repeatgap + " Integer";
            db.execSQL(s);

            ContentValues values1 = new ContentValues();
            values1.put(repeatgap, 1);
            db.update(table_history, values1, null, null);

            // 3) together
            s = "ALTER TABLE " + table_history + "  ADD COLUMN " + together + " Integer";
            db.execSQL(s);

            ContentValues values2 = new ContentValues();
            values2.put(together, 0);
            db.update(table_history, values2, null, null);

            // 4) endtype
            s = "ALTER TABLE " + table_history + "  ADD COLUMN " + endtype + " Integer";
            db.execSQL(s);

            ContentValues values3 = new ContentValues();
            values3.put(endtype, VM.ENDBYTIMES);
            db.update(table_history, values3, null, null);

            // 5) enddate
            s = "ALTER TABLE " + table_history + "  ADD COLUMN " + enddate + " Integer";
            db.execSQL(s);

            ContentValues values4 = new ContentValues();
            values4.put(enddate, "");
            db.update(table_history, values4, null, null);

            // 6) endtimes
            s = "ALTER TABLE " + table_history + "  ADD COLUMN " + endtimes + " Integer";
            db.execSQL(s);

            ContentValues values5 = new ContentValues();
            values5.put(endtimes, 1);
            db.update(table_history, values5, null, null);
        }



    }

    public void updateGoalAccountToNull()
    {
        ContentValues values = new ContentValues();

        // Goal rows get an empty account string, not SQL NULL.
        values.put(acount, "");

        String where=inout
                + "=? ";

        String[] argsarray = {""+VM.GOALCOME};
        db.update(table_history, values, where, argsarray);

    }
    /*
     * Moves the history records of an account to a new account name
     * and recalculates their pay dates from the billing dates.
     */
    public void updateHistoryWithAccountName( String oldname, String newname, String cy,String billingdate,String pdate)
    {

        String sqlcondtion=acount+"=? and "
                +currency+"=? ";
        String[] argsarray = {oldname,cy};

        Cursor c = db.query(true,
                table_history,
                new String[]{"*"},
                sqlcondtion,
                argsarray,
                null,
                null,
                null,
                null);


        List<Expense> temparray = new ArrayList<Expense>();

        if(c.getCount()>0)
        {
            int i=0;
            c.moveToFirst();
            while (c.isAfterLast() == false)
            {

                Expense e=new Expense(
                        c.getInt(c.getColumnIndex(inout)),
                        c.getString(c.getColumnIndex(money )  ),
                        c.getString(c.getColumnIndex(currency)  ),
                        c.getString(c.getColumnIndex(category)  ),
                        c.getString(c.getColumnIndex(goal)  ),
                        c.getString(c.getColumnIndex(date)),
                        c.getString(c.getColumnIndex(insertdatetime)),
                        c.getInt(c.getColumnIndex(type)),
                        c.getString(c.getColumnIndex(memo)  ),
                        c.getString(c.getColumnIndex(acount)  ),
                        c.getString(c.getColumnIndex(reciever)  ),
                        c.getString(c.getColumnIndex(project)  ),
                        c.getInt(c.getColumnIndex(repeattype)  ),
                        c.getInt(c.getColumnIndex(repeatgap)  ),
                        c.getInt(c.getColumnIndex(together)  ),
                        c.getInt(c.getColumnIndex(endtype)  ),
                        c.getString(c.getColumnIndex(enddate)  ),
                        c.getInt(c.getColumnIndex(endtimes)  )
                        ,c.getBlob(c.getColumnIndex(picture))
                        ,c.getString(c.getColumnIndex(des)),
                        c.getString(c.getColumnIndex(paydate)));

                temparray.add(e);
                i++;
                c.moveToNext();
            }
        }
        // All matching rows are read and the cursor is closed before any update runs, so updates
        // never change rows under an open cursor.
        c.close();
        for(int i=0;i<temparray.size();i++)
        {
            Expense e=temparray.get(i);

            // Transfers and transfer fees keep their stored pay date. Every other row gets a pay
            // date derived from its own date and the card's billing dates.
            String pay_date=e.paydate;
            if(e.inout!=VM.TRANSFER &&e.category!=VM.CATEGORY_TRANSFERFEE)
            {
                pay_date=VM.getCradPayDate(e.date,billingdate,pdate);
            }
            ContentValues values = new ContentValues();
            values.put(acount, newname);
            values.put(paydate,pay_date);
            // The update is keyed on date, so it changes every row of the account and currency
            // that has this date.
            String selec_update=acount
                    + "=? and "
                    + currency
                    + "=? AND "
                    + date
                    + "=?";
            String[] args_u={oldname,cy,e.date};

            db.update(table_history, values, selec_update, args_u);

        }

    }


    public void copyDateToPayDateIfZero()
    {
        // Only rows holding the literal '0' marker change. Their pay date becomes an exact copy of
        // the date value.
        String sql="update "+table_history
                +" set "+paydate+"="+date
                +" WHERE "+paydate+"='0'";
        db.execSQL(sql);

    }
    public String getLastDate(String cy)
    {
        // max() yields NULL when the currency has no rows, so today's date is the fallback.
        String lastdate=VM.getCurrentDate();
        String s=sqliteEscape(cy);
        s="select max("+date+") from "+table_history+" where "+currency+"= '"+s+"'";
        Cursor c=db.rawQuery(s, null);
        if (c.moveToFirst())
        {
            if(c.getString(0)!=null)
                lastdate=c.getString(0);
        }
        c.close();
        return lastdate;
    }
    /**
     * Sums money for one currency, leaving out the last day with entries on or before today.
     * Example: if the latest such entry is three days old, rows from that day onward are excluded.
     * If entries exist today, everything before today is summed.
     */
    public double getSumWithoutLastDateToToday(String cy)
    {
        double result=0.0;
        String lastdate=VM.getCurrentDate();
        String s=sqliteEscape(cy);
        String s1="select max("+date+") from "+table_history
                +" where "+date+"<='"+lastdate+"'"
                +" AND "+currency+"= '"+s+"'";
        Cursor c=db.rawQuery(s1, null);
        if (c.moveToFirst())
        {
            if(c.getString(0)!=null)
                lastdate=c.getString(0);
        }
        c.close();
        // Dates are compared as strings, so this order is only chronological while every date uses
        // the same fixed-width, year-first format. lastdate can never be later than today, so this
        // branch means the latest entry is today.
        if(lastdate.compareTo(VM.getCurrentDate())>=0)
        {
            // TOTAL returns 0.0 for no rows and converts the text money values to numbers.
            s1="select TOTAL("+money+") from "+table_history
                    +" where "+date+"<'"+VM.getCurrentDate()+"'"
                    +" AND "+currency+"='"+s+"' ";
            c=db.rawQuery(s1, null);
            if (c.moveToFirst())
            {
                if(c.getString(0)!=null)
                    result=c.getDouble(0);
            }
            c.close();
        }
        else
        {
            s1="select TOTAL("+money+") from "+table_history
                    +" where "+date+"<'"+lastdate+"'"
                    +" AND "+currency+"='"+s+"' ";
            c=db.rawQuery(s1, null);
            if (c.moveToFirst())
            {
                if(c.getString(0)!=null)
                    result=c.getDouble(0);
            }
            c.close();
        }
        c.close();
        return result;
    }



}
