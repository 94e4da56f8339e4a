package com.example.expensemanager2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uieasier.cashflow.R;

import java.util.ArrayList;
import java.util.List;
import android.util.Log;
import java.util.Calendar;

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
            if(e.inout!=VM.TRANSFER &&!e.category.equals(VM.CATEGORY_TRANSFERFEE))
            {
                pay_date=VM.getCradPayDate(e.date,billingdate,pdate);
            }
            ContentValues values = new ContentValues();
            values.put(acount, newname);
            values.put(paydate,pay_date);
            // The update is keyed on the row: its date, insert time and kind, so a transfer and
            // an expense of the same day each keep their own pay date.
            String selec_update=acount
                    + "=? and "
                    + currency
                    + "=? AND "
                    + date
                    + "=? AND " + insertdatetime + "=? AND " + inout + "=?";
            String[] args_u={oldname,cy,e.date,e.insertdatetime,""+e.inout};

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




    /**
     * Both statistics methods return nothing: they replace the contents of VM.s_goal or VM.s_type and
     * reset the matching VM.si maxima, so callers read the results from VM.
     */
    /**
     * Sums goal entries per goal for one currency over the selected year or month, capped at
     * today, and optionally the same-length period just before it.
     */
    public void getSUMSortOFGoalToToday(String cy,int staticdate){
        String charname=sqliteEscape(cy);
        String today=VM.getCurrentDate();
        String cd="";
        // today is in yyyy-MM-dd form, so substring(0,4) is yyyy and substring(0,7) is yyyy-MM;
        // the defaults are the first of the year and of the month.
        String yearstart=today.substring(0,4)+"-01-01";
        String monthstart=today.substring(0,7)+"-01";
        // Both settings are 1-based indexes into VM.yearstartmonth and VM.monthstartday, so a
        // value of 1 keeps the default start and is used as index 0.
        if(VM.ui_general_month_start!=1 || VM.ui_general_year_start!=1) {
            yearstart = today.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            monthstart = today.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            // A configured start later in the calendar than today belongs to the next period, so
            // it is stepped back one year or month, keeping the configured month and day.
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(yearstart)) < 0) {
                Calendar tempc = VM.getCalendar(yearstart);
                tempc.add(Calendar.YEAR, -1);
                String temps = VM.getDateString(tempc);
                yearstart = temps.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(monthstart)) < 0) {
                Calendar tempc = VM.getCalendar(monthstart);
                tempc.add(Calendar.MONTH, -1);
                String temps = VM.getDateString(tempc);
                monthstart = temps.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            //以上为调整年份和月份起始到正确位置，小于等于今日。
        }
        // Date bounds compare the date column as text, so ordering holds only while both sides use
        // the same zero-padded yyyy-MM-dd form.
        cd=date+"<='"+today+"' ";
        String start="";
        String end="";
        // Index 0 is the current period, running from its start up to today; any other index picks
        // a past period from VM.year_yms or VM.yms.
        if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
            cd=date+">='"+yearstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_YEAR){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                // The end bound is one year after start, half-open, so the start day of the next
                // period is excluded; the today bound still applies.
                end=temp.substring(0, 4)+"-"+ym.m+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }
        }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
            cd=date+">='"+monthstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_MONTH){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);

                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                if(VM.getDuration(VM.getCalendar(start), VM.getCalendar(start)) <0){
                    Calendar tempc=VM.getCalendar(start);
                    tempc.add(Calendar.MONTH, -1);
                    String temps=VM.getDateString(tempc);
                    start = temps.substring(0,7)+"-" +VM.monthstartday[VM.ui_general_month_start-1];
                }
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }

        }
        // TOTAL yields 0.0 rather than NULL for an empty group; ascending order puts the lowest
        // total first.
        String sql="select "+goal+",TOTAL("+money+"),count(*) from "+table_history +" where "+ cd+" AND "+inout+"="+ VM.GOALCOME +" AND "+currency+"='"+ charname +"' Group by "+goal+" order by TOTAL("+money+") ";

        Cursor c;
        c=db.rawQuery(sql,null);
        StaticItem sc;
        int i=0;
        VM.s_goal.clear();
        VM.si.goal_max_sum_out=0;
        // With no rows the list stays empty and the maximum stays 0.
        if(c.getCount()>0){
            c.moveToFirst();
            // The first row has the lowest total, so its negation is the largest magnitude among
            // goals.
            VM.si.goal_max_sum_out=0-c.getDouble(1);
        }
        for(c.moveToFirst();!c.isAfterLast();c.moveToNext(),i++) {
            // Goal sums are negated the same way, so item values and goal_max_sum_out share a
            // sign.
            sc=new StaticItem(c.getString(0),VM.GOALCOME,0-c.getDouble(1));
            sc.count =c.getInt(2);
            VM.s_goal.add(sc);
        }
        c.close();
        // previous period, for the comparison bars
        boolean compute=false;
        String cdpre="";
        if(VM.statisticspremonthbarchart){
            if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
                Calendar temp=VM.getCalendar(yearstart);
                temp.add(Calendar.YEAR, -1);
                String yearstartpre=VM.getDateString(temp);
                // Previous year window: one year before yearstart up to, but excluding, yearstart.
                cdpre=" "+date+">='"+yearstartpre+"' AND "+date+" <'"+yearstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_YEAR){
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.YEAR, -1);
                String startpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+startpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
                Calendar temp=VM.getCalendar(monthstart);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+monthstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH) {
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }
            if(compute){
                StaticItem tsitem;
                for(i=0;i<VM.s_goal.size();i++) {
                    tsitem=VM.s_goal.get(i);
                    // Goal names are escaped again because each one goes into a quoted literal.
                    String goalname = sqliteEscape(tsitem.name);
                    sql = "Select TOTAL(" + money + ") from "+table_history+" where  "
                            + goal + "='" + goalname + "' AND " + inout + "=" + tsitem.inout + " AND "
                            + currency + "='" + charname + "' AND " + cdpre;
                    c=db.rawQuery(sql,null);
                    // An aggregate without GROUP BY returns exactly one row, so an item with no
                    // earlier entries gets 0.
                    if(c.getCount()>0) {
                        c.moveToFirst();
                        // Negated like the current sum so both bars have the same sign.
                        tsitem.sum_premonth=0-c.getDouble(0);
                    }
                    c.close();

                }
            }
        }

    }

    /**
     * Builds the same periods as the goal method, but groups by type and lists income rows before
     * outcome rows in VM.s_type.
     */
    public void getSUMSortOFTypeToToday(String cy,int staticdate){
        String charname=sqliteEscape(cy);
        String today=VM.getCurrentDate();
        String cd="";
        String yearstart=today.substring(0,4)+"-01-01";
        String monthstart=today.substring(0,7)+"-01";
        if(VM.ui_general_month_start!=1 || VM.ui_general_year_start!=1) {
            yearstart = today.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            monthstart = today.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(yearstart)) < 0) {
                Calendar tempc = VM.getCalendar(yearstart);
                tempc.add(Calendar.YEAR, -1);
                String temps = VM.getDateString(tempc);
                yearstart = temps.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            if (VM.getDuration(VM.getCalendar(today), VM.getCalendar(monthstart)) < 0) {
                Calendar tempc = VM.getCalendar(monthstart);
                tempc.add(Calendar.MONTH, -1);
                String temps = VM.getDateString(tempc);
                monthstart = temps.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];
            }
            //以上为调整年份和月份起始到正确位置，小于等于今日。
        }
        cd=date+"<='"+today+"' ";
        String start="";
        String end="";
        if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
            cd=date+">='"+yearstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_YEAR){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.year_yms.get(VM.year_ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.YEAR, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 4)+"-"+ym.m+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }
        }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
            cd=date+">='"+monthstart+"' AND "+cd;
        }else if(staticdate==VM.STATICDATE_MONTH){
            if(VM.ui_general_month_start==1) {
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-01";
                VM.getCalendar(start);

                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+"01";
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";
            }else{
                YM ym = VM.yms.get(VM.ymsindex);
                start = ym.y + "-" + ym.m + "-" +VM.monthstartday[VM.ui_general_month_start-1];
                if(VM.getDuration(VM.getCalendar(start), VM.getCalendar(start)) <0){
                    Calendar tempc=VM.getCalendar(start);
                    tempc.add(Calendar.MONTH, -1);
                    String temps=VM.getDateString(tempc);
                    start = temps.substring(0,7)+"-" +VM.monthstartday[VM.ui_general_month_start-1];
                }
                Calendar c1=VM.getCalendar(start);
                c1.add(Calendar.MONTH, 1);
                String temp=VM.getDateString(c1);
                end=temp.substring(0, 7)+"-"+VM.monthstartday[VM.ui_general_month_start-1];
                cd = date + "<='" + today + "' AND ("+date+">='" + start + "' and " + date + "<'" + end + "') ";

            }

        }
        // Descending order puts the largest income total first; it becomes type_max_sum_in as is.
        String sql="select "+type+",TOTAL("+money+"),count(*) "+" from "+table_history +" where "+ cd+" AND "+inout+"="+VM.INCOME+" AND "+currency+"='"+ charname +"' Group by "+type+" order by TOTAL("+money+") desc";
        Cursor c1;
        c1=db.rawQuery(sql,null);
        StaticItem sc;
        int i=0;
        VM.s_type.clear();
        VM.si.type_max_sum_out=0;
        VM.si.type_max_sum_in=0;
        if(c1.getCount()>0){
            c1.moveToFirst();
            VM.si.type_max_sum_in=c1.getDouble(1);
        }
        for(c1.moveToFirst();!c1.isAfterLast();c1.moveToNext(),i++) {

            // The type column is read as an int and stored as its decimal string; the comparison
            // step parses it back.
            sc=new StaticItem(c1.getInt(0)+"",VM.INCOME,c1.getDouble(1));
            sc.count =c1.getInt(2);
            VM.s_type.add(sc);
        }
        c1.close();

        // Ascending order puts the lowest outcome total first; only the maximum is negated, and
        // the outcome items keep the sign stored in the table.
        sql="select "+type+",TOTAL("+money+"),count(*) from "+table_history +" where "+ cd+" AND "+inout+"="+VM.OUTCOME+" AND "+currency+"='"+ charname +"' Group by "+type+" order by TOTAL("+money+")";
        c1=db.rawQuery(sql,null);
        if(c1.getCount()>0) {
            c1.moveToFirst();
            VM.si.type_max_sum_out=0-c1.getDouble(1);

        }
        // i is reset here but only counts rows; items are appended after the income ones.
        for(i=0,c1.moveToFirst();!c1.isAfterLast();c1.moveToNext(),i++) {
            sc=new StaticItem(c1.getInt(0)+"",VM.OUTCOME,c1.getDouble(1));
            sc.count =c1.getInt(2);
            VM.s_type.add(sc);
        }
        c1.close();

        // pre month
        boolean compute=false;
        String cdpre="";
        if(VM.statisticspremonthbarchart){
            if(staticdate==VM.STATICDATE_YEAR && VM.year_ymsindex==0 ) {
                Calendar temp=VM.getCalendar(yearstart);
                temp.add(Calendar.YEAR, -1);
                String yearstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+yearstartpre+"' AND "+date+" <'"+yearstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_YEAR){
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.YEAR, -1);
                String startpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+startpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH && VM.ymsindex==0) {
                Calendar temp=VM.getCalendar(monthstart);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+monthstart +"' ";
                compute=true;
            }else if(staticdate==VM.STATICDATE_MONTH) {
                Calendar temp=VM.getCalendar(start);
                temp.add(Calendar.MONTH, -1);
                String mothtstartpre=VM.getDateString(temp);
                cdpre=" "+date+">='"+mothtstartpre+"' AND "+date+" <'"+start +"' ";
                compute=true;
            }
            if(compute){
                StaticItem tsitem;
                for(i=0;i<VM.s_type.size();i++) {
                    tsitem=VM.s_type.get(i);
                    // name holds the decimal string written above, so parseInt sees only values
                    // that came from getInt.
                    int t = Integer.parseInt(tsitem.name);
                    sql = "Select TOTAL(" + money + ") from "+table_history+" where  "
                            + type + "=" + t + " AND " + inout + "=" + tsitem.inout + " AND "
                            + currency + "='" + charname + "' AND " + cdpre;
                    c1=db.rawQuery(sql,null);
                    if(c1.getCount()>0) {
                        c1.moveToFirst();
                        // Not negated, matching the outcome and income item sums, which keep their
                        // stored sign.
                        tsitem.sum_premonth=c1.getDouble(0);
                    }
                    c1.close();

                }
            }

        }

    }

    /**
     * Runs statistics queries on the history table and writes the results into static fields of VM
     * instead of returning them. Dates are compared as text, so every bound must use the stored
     * yyyy-MM-dd form for the order to hold.
     */
	// 单据明细表名
	// 表中字段名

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

		boolean compute;
		String cdpre="";
		compute = false;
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

			cdpre=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+thisYear_start+"' ";
			compute=true;
		}
		else if(option_static == VM.STATICDATE_YEAR)
		{
			Calendar temp1 = VM.getCalendar(last1);
			temp1.add(Calendar.YEAR, -1);
			String temp2 = VM.getDateString(temp1);

			cdpre=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+last1+"' ";
			
			compute=true;
		}
		else if(option_static == VM.STATICDATE_MONTH&&VM.ymsindex==0)
		{
			Calendar temp1 = VM.getCalendar(this_month);
			temp1.add(Calendar.MONTH, -1);
			String temp2 = VM.getDateString(temp1);

			cdpre=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+this_month+"' ";
			compute=true;
		}
		else if(option_static == VM.STATICDATE_MONTH)
		{
			Calendar temp1 = VM.getCalendar(last1);
			temp1.add(Calendar.MONTH, -1);
			String temp2 = VM.getDateString(temp1);

			cdpre=" "+ date + ">='" + temp2 + "' AND "+ date +" <'"+last1+"' ";
			compute=true;
		}
		if(compute)
		{
			for(int j=0;j<VM.s_category.size();j++)
			{
				StaticItem sc=VM.s_category.get(j);
				// Category names come from stored rows and may contain quotes, so they are escaped
				// before going into the literal.
				String q=category+"='"+sqliteEscape(sc.name)+"' AND "+inout+"="+sc.inout+" AND "+currency+"='"+currency_select+"' AND "+cdpre;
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
				int count;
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
					count=cursor.getInt(0);
					cursor.close();
					if(count!=0){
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
				int count;
				do
				{
					Calendar cal =  (Calendar) c1.clone();
					cal.add(Calendar.MONTH, -1);
					String c11=VM.getDateString(cal);
					// This window includes its upper bound c1.
					String sql="SELECT count(*) FROM " + table_history + cd+" AND " + date + ">='"+c11+"' AND " + date + "<='"+VM.getDateString(c1)+"' ";
							
					cursor=db.rawQuery(sql,null);
					cursor.moveToFirst();
					count=cursor.getInt(0);
					cursor.close();
					if(count!=0){
						YM ym = new YM(c11.substring(0, 4),
								c11.substring(5, 7));
						VM.yms.add(ym);
					}
					c1 = (Calendar) cal.clone();
				}while(VM.getDuration(c1, c2)>0);

			}
		}
		
	}


        public  void computeYMyear(String cy, int startdate)
    {
        cy = SM.sqliteEscape(cy);

        String today = VM.getCurrentDate();

        String all = " WHERE " + date + "<='" + today + "'  AND " + currency + "='" + cy + "'";

        // A nonzero startdate or a non-default year start needs custom year windows; otherwise
        // plain calendar years from strftime are enough.
        if (startdate != 0 || VM.ui_general_year_start != 1){

            String query = "SELECT MAX(" + date + ")  FROM " + table_history+
                    all;

            Cursor     cursor= db.rawQuery(query, null);
            cursor.moveToFirst();

            String maxdate = cursor.getString(0);
            cursor.close();
            // MAX returns NULL when no row matches: the currency has no years to list.
            if (maxdate == null) {
                VM.year_yms.clear();
                return;
            }

            query = "SELECT MIN(" + date + ")  FROM " + table_history+
                    all + " ";
            cursor= db.rawQuery(query, null);
            cursor.moveToFirst();
            String mindate = cursor.getString(0);
            // mindate cannot be null here, because it uses the same WHERE clause that just
            // produced a non-null maxdate.
            cursor.close();

            String lastdate = "";
            String firstdate = "";
            // Both bounds keep only the year of the extreme date and then take month and day from
            // the configured start. For example, if those give "04" and "01", a maxdate of
            // "2023-05-10" becomes "2023-04-01".
            lastdate = maxdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            firstdate = mindate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];

            double duration = VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate));
            if (duration >= 0) {
                Calendar cc = VM.getCalendar(
                        lastdate);
                cc.add(Calendar.YEAR, 1);
                lastdate = VM.getDateString(cc);
                // The month and day are applied again after the shift, because Calendar.add clamps
                // dates such as Feb 29 to Feb 28 in a non-leap year.
                lastdate = lastdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            }

            duration = VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate));
            if (duration < 0) {
                Calendar cc = VM.getCalendar(firstdate);

                cc.add(Calendar.YEAR, -1);
                firstdate = VM.getDateString(cc);
                firstdate = firstdate.substring(0, 4) + "-" + VM.yearstartmonth[VM.ui_general_year_start - 1] + "-" + VM.monthstartday[startdate];
            }

            Calendar cc= VM.getCalendar(
                    lastdate);
            Calendar firstday = VM.getCalendar(firstdate);
            VM.year_yms.clear();
            // This walks backwards one year at a time from lastdate. Each window runs from cc
            // minus one year up to but not including cc. do-while guarantees at least one window
            // even when lastdate equals firstdate.
            do {
                // Calendar is mutable, so the clone keeps add() from moving cc as well.
                Calendar cc_pre = (Calendar) cc.clone();
                cc_pre.add(Calendar.YEAR, -1);
                String cc_string =  VM.getDateString(cc_pre);
                String queryyear = "SELECT count(*) FROM " + SM.table_history +
                        all +
                        " AND " + date + ">='" + cc_string + "' AND " + date + "<'" + VM.getDateString(cc)+"' ";
                cursor = db.rawQuery(queryyear,null);

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                if (count != 0) {
                    // The entry is labelled by the window start (cc_pre), not its end. Only
                    // windows that contain rows get an entry.
                    YM ym = new YM(cc_string.substring(0, 4), cc_string.substring(5, 7));
                    VM.year_yms.add(ym);

                }
                cc = (Calendar)cc_pre.clone();

            } while (VM.getDuration(cc,firstday)>0);

        }
        else{
            String query = "SELECT DISTINCT strftime('%Y'," + date + ")  FROM " + table_history +
                     all + " ORDER BY  strftime('%Y'," + date + ") " + "DESC";
            Cursor     cursor= db.rawQuery(query, null);

            VM.year_yms.clear();
            int i = 0;
            for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(), i++) {

                {
                    // ui_general_year_start is used as a 1-based index into yearstartmonth, so it
                    // must be at least 1.
                    YM ym = new YM(cursor.getString(0), VM.yearstartmonth[VM.ui_general_year_start-1]);
                    VM.year_yms.add(ym);
                }
            }
            cursor.close();
        }
    }

    /**
     * Only the year and month modes fill a list. Any other staticmode leaves the lists as they
     * are.
     */
    public  void computeYM(String cy, int startdate,int staticmode){
        if (staticmode==VM.STATICDATE_YEAR)
            computeYMyear( cy,  startdate);

        if (staticmode==VM.STATICDATE_MONTH)
            comuteYMmonth( cy,  startdate);

    }
    public  String[] getAllDateofHistoryByCondition(String[] cond, String cd,String cy) {
        cy = SM.sqliteEscape(cy);
        // cd is inserted verbatim and must be a complete SQL condition. Only cy is escaped before
        // quoting.
        Cursor     cursor= db.rawQuery("SELECT DISTINCT " + date + "  FROM " + table_history + " Where " + cd
                + " AND " + currency + " ='" + cy+ "' ORDER BY " +  date + " DESC", null);
        String[] dates = new String[cursor.getCount()];
        int i = 0;
        for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext(), i++) {

            dates[i] = cursor.getString(cursor.getColumnIndex(date));

        }
        cursor.close();
        return dates;

    }
    public void BuildMonthListWithFilter(String cy,String cd,String cd2,int startdate) {

        cy = SM.sqliteEscape(cy);
        String cd_string = " Where " + currency + " ='" + cy+ "' ";
        // An empty filter is skipped. A null cd or cd2 throws NullPointerException at equals.
        if (!cd.equals(""))
            cd_string += " AND " + cd;
        if (!cd2.equals(""))
            cd_string += " AND " + cd2;

        // monthlist and elementlist are cleared together and grow in step, one empty list per
        // month, so an index into one matches the other.
        VM.monthlist.clear();
        VM.elementlist.clear();
        if (startdate==0) {
            String query = "SELECT DISTINCT strftime('%Y'," + date + "), strftime('%m'," + date + ")  FROM " + table_history +
                     cd_string + " ORDER BY  strftime('%Y-%m'," + date + ") " + "DESC";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                {
                    MonthElement mm = new MonthElement();
                    mm.year = cursor.getString(0);
                    mm.month = cursor.getString(1);
                    VM.monthlist.add(mm);
                    VM.elementlist.add(new ArrayList<>());
                }
                cursor.moveToNext();

            }
            cursor.close();

            String taday = VM.getCurrentDate();

            String historycd = "";
            if (!VM.historycd.equals(""))
                historycd = " AND " + VM.historycd;
            String datemode = SM.date;
            if (VM.computemode1 == VM.COMPUTEPAYDATE)
                datemode = SM.paydate;

            for (int i = 0; i < VM.monthlist.size(); i++) {
                MonthElement me = VM.monthlist.get(i);

                // The LIKE prefix 'YYYY-MM%' relies on dates stored as text beginning with year
                // and month. Totals use datemode, which may be paydate, while the month list
                // itself comes from date.
                me.has = getCountofHistoryByConditinon(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "'"+historycd,
                        VM.current_cy.name
                );
                me.hasfuture = getCountofHistoryByConditinon(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + ">'" + taday + "'"+historycd,
                        VM.current_cy.name
                );
                // The newest month (index 0, because of DESC) counts every row from its first day
                // onward, with no upper bound.
                if (i==0) //for the future expense
                    me.hasfuture = getCountofHistoryByConditinon(datemode + " >= '" + me.year + "-" + me.month + "-01' "+historycd
                             ,
                            VM.current_cy.name
                    );

                me.money = "" + getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "'"+historycd,
                        VM.current_cy.name
                );

                // Unlike money, moneyfuture has no today limit, so it covers past and future rows
                // of the month.
                me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' "+historycd,
                        VM.current_cy.name
                );
                if (i==0) //for the future expense
                     me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + " >= '" + me.year + "-" + me.month + "-01' "+historycd
                    ,
                        VM.current_cy.name
                );

                me.transfer = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.TRANSFER + "' " +historycd,
                        VM.current_cy.name
                );

                me.income = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.INCOME + "' " +historycd,
                        VM.current_cy.name
                );
                me.goal = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.GOALCOME + "' "+historycd,
                        VM.current_cy.name
                );
                me.expense = getSUMofExpenseByCondition(datemode + " LIKE '" + me.year + "-" + me.month + "%' AND " +
                                datemode + "<='" + taday + "' AND " + inout + "='" + VM.OUTCOME + "' "+historycd,
                        VM.current_cy.name
                );

            }
            return;
        }

        Calendar cc = Calendar.getInstance();
        int today3 = cc.get(Calendar.DAY_OF_MONTH);

        String query = "SELECT MAX(" + date + ")  FROM " + table_history +
                cd_string;
        Cursor     cursor= db.rawQuery(query, null);
        cursor.moveToFirst();

        String maxdate = cursor.getString(0);
        cursor.close();

        // Unlike the year path, this return leaves monthlist and elementlist empty, because they
        // were cleared above.
        if (maxdate == null)
            return;

        query = "SELECT MIN(" + date + ")  FROM " + table_history +
                cd_string + " ";
        cursor= db.rawQuery(query, null);
        cursor.moveToFirst();
        String mindate = cursor.getString(0);
        cursor.close();

        String lastdate = "";
        String firstdate = "";
        // startdate is nonzero on this path, so startdate-1 is a valid array index as long as
        // startdate stays within monthstartday.
        lastdate = maxdate.substring(0, 7) + "-" + VM.monthstartday[startdate-1];
        firstdate = mindate.substring(0, 7) + "-" + VM.monthstartday[startdate];

        double duration = VM.getDuration(VM.getCalendar(maxdate), VM.getCalendar(lastdate));

        if (duration >= 0) {
            cc = VM.getCalendar(lastdate);
            cc.add(Calendar.MONTH, 1);
            lastdate = VM.getDateString(cc);
            lastdate = lastdate.substring(0, 7) + "-" + VM.monthstartday[startdate-1];
        }

        duration = VM.getDuration(VM.getCalendar(mindate), VM.getCalendar(firstdate));
        if (duration < 0) {
            cc = VM.getCalendar(firstdate);
            cc.add(Calendar.MONTH, -1);
            firstdate = VM.getDateString(cc);
            firstdate = firstdate.substring(0, 7) + "-" + VM.monthstartday[startdate];
        }

        cc = VM.getCalendar(
                lastdate);
        Calendar firstday = VM.getCalendar(firstdate);

        // This walks back one month at a time. Here the upper bound uses <=, so both ends are
        // inclusive, and the entry is labelled by the window end cc rather than by cc_pre.
        do {
            Calendar cc_pre = (Calendar) cc.clone();
            cc_pre.add(Calendar.MONTH, -1);

            String queryyear = "SELECT count(*) FROM " + SM.table_history +
                    cd_string +   " AND " + date + ">='" +  VM.getDateString(cc_pre)  + "' AND " + date + "<='" + VM.getDateString(cc)+"' ";
            cursor = db.rawQuery(queryyear,null);

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            if (count != 0) {
                String temp = VM.getDateString(cc);
                MonthElement mm = new MonthElement();
                mm.year = temp.substring(0, 4);
                mm.month = temp.substring(5, 7);
                VM.monthlist.add(mm);
                VM.elementlist.add(new ArrayList<>());

            }
            cc = (Calendar)cc_pre.clone();

        } while (VM.getDuration(cc,firstday)>=0);

        String taday = VM.getCurrentDate();

        String historycd = "";
        if (!VM.historycd.equals(""))
            historycd = " AND " + VM.historycd;
        String datemode = SM.date;
        if (VM.computemode1 == VM.COMPUTEPAYDATE)
            datemode = SM.paydate;

        for (int i = 0; i < VM.monthlist.size(); i++) {
            MonthElement me = VM.monthlist.get(i);

            String datestr;
            // The cycle for each entry runs from the start day in the previous month up to, but
            // not including, the start day in the entry's month. It uses ui_general_month_start,
            // not the startdate argument.
            datestr = me.year + "-" + me.month + "-" + VM.monthstartday[VM.ui_general_month_start-1];
            Calendar temp = VM.getCalendar( datestr);
            // Shifting on a Calendar handles the year rollover. For example, entry 2024-01 gets a
            // start in 2023-12.
            temp.add(Calendar.MONTH,-1);
            datestr = VM.getDateString(temp);
            datestr = datestr.substring(0, 7) + "-" + VM.monthstartday[VM.ui_general_month_start - 1];

            String startday = datestr;

            datestr = me.year + "-" + me.month + "-" + VM.monthstartday[VM.ui_general_month_start-1];
            String endday =datestr;
            String endday2 = taday;

            // endday2 further limits past figures to today. hasfuture and moneyfuture below drop
            // or reverse that limit.
            me.has = getCountofHistoryByConditinon(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );

            me.hasfuture = getCountofHistoryByConditinon(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ ">'" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );
            if (i==0) //for the future expense
                me.hasfuture = getCountofHistoryByConditinon(datemode + ">='" + startday + "' "+historycd
                        ,
                        VM.current_cy.name
                    );

            me.money = ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "'"+historycd,
                    VM.current_cy.name
            );

            me.moneyfuture = ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' "+historycd,
                    VM.current_cy.name
            );
            if (i==0) //for the future expense
                me.moneyfuture =  ""+getSUMofExpenseByCondition(datemode + ">='" + startday + "' "+historycd
                       ,
                        VM.current_cy.name
                );

            me.transfer = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode + "<='" + endday2 + "' AND "+inout+"='"+VM.TRANSFER+"' " + historycd,
                    VM.current_cy.name
            );

            me.income = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.INCOME+"' "+historycd,
                    VM.current_cy.name
            );
            me.goal = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.GOALCOME+"' "+historycd,
                    VM.current_cy.name
            );
            me.expense = getSUMofExpenseByCondition(datemode + ">='" + startday + "' AND " +
                            datemode + "<'" + endday + "' AND " + datemode+ "<='" + endday2 + "' AND "+inout+"='"+VM.OUTCOME+"' "+historycd,
                    VM.current_cy.name
            );

        }

    }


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
	            
					// Repeats the window test on paydate in Java, as text like the queries, to pick
					// the rows shown by paydate.
					if(e.date.equals(e.paydate)==false && e.paydate.compareTo(start_date) > 0 && e.paydate.compareTo(end_date) <= 0){
						e.showbypaydate = true;
						expensestemp.add(e);
						
						if(e.date.compareTo(start_date) > 0 && e.date.compareTo(end_date) <= 0){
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

	/** builds the list of months with their counts and sums for the given currency */
	public void BuildMonthList(String cy, String d, String d1, int startdate) {
		cy = sqliteEscape(cy);
		String condition = " Where " + currency + " ='" + cy + "' ";
		if (!d.equals("")) {
			condition += " AND " + d;
		}
		String conditionpay = " Where " + currency + " ='" + cy + "' ";
		if (!d1.equals("")) {
			conditionpay += " AND " + d1;
		}
		VM.monthlist.clear();
		VM.elementlist.clear();
		String maxdateondb = VM.getCurrentDate();
		Cursor cdate = db.rawQuery("select Max(" + date + ") FROM "
				+ table_history, null);
		if (cdate.getCount() != 0) {
			cdate.moveToFirst();
			maxdateondb = cdate.getString(0);
		}
		cdate.close();
		if (startdate == 0) {
			// normal case
			String sql = "SELECT DISTINCT strftime('%Y'," + date
					+ ") as y, strftime('%m'," + date + ") as m FROM "
					+ table_history + condition + " AND " + date + "<='"
					+ maxdateondb + "' ";
			// UNION drops duplicates, so a month found through both date and paydate appears once.
			// Since strftime gives zero-padded text, the descending order puts the newest month at
			// index 0.
			sql += " UNION ";
			sql += "SELECT DISTINCT strftime('%Y'," + paydate
					+ ") as y, strftime('%m'," + paydate + ") as m FROM "
					+ table_history + conditionpay + " AND " + date + "<='"
					+ maxdateondb + "' ";
			sql += " ORDER BY y DESC,m DESC";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				MonthElement mm = new MonthElement();
				mm.year = cursor.getString(0);
				mm.month = cursor.getString(1);
				VM.monthlist.add(mm);
				// elementlist is kept parallel to monthlist, with one empty list per month at the
				// same index.
				VM.elementlist.add(new ArrayList<Expense>());
				cursor.moveToNext();
			}
			cursor.close();
			String taday = VM.getCurrentDate();
			String cds = "";
			if (!VM.historycd.equals("")) {
				cds = " AND " + VM.historycd;
			}
			String datecolumn = date;

			if (VM.computemode1 == VM.COMPUTEPAYDATE) {
				datecolumn = paydate;
			}
			for (int x = 0; x < VM.monthlist.size(); x++) {
				MonthElement me = VM.monthlist.get(x);
				// LIKE 'YYYY-MM%' matches every date string that starts with that year and month.
				me.has = this.getCountofHistoryByConditinon(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "'" + cds,
						VM.current_cy.name);
				me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + ">'" + taday + "'" + cds,
						VM.current_cy.name);
				// For the newest month, the future count runs from its first day with no upper
				// bound and no check against today.
				if (x == 0) {
					me.hasfuture = this.getCountofHistoryByConditinon(
							datecolumn + ">= '" + me.year + "-" + me.month
									+ "-01' " + cds, VM.current_cy.name);
				}
				me.money = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "'" + cds,
						VM.current_cy.name)
						+ "";
				// With no limit against today, this sum covers the whole month, future-dated rows
				// included.
				me.moneyfuture = getSUMofExpenseByCondition(datecolumn
						+ " LIKE " + "'" + me.year + "-" + me.month + "%' "
						+ cds, VM.current_cy.name)
						+ "";
				if (x == 0) {
					me.moneyfuture = getSUMofExpenseByCondition(datecolumn
							+ " >= " + "'" + me.year + "-" + me.month + "-01' "
							+ cds, VM.current_cy.name)
							+ "";
				}
				me.transfer = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.TRANSFER + "' " + cds,
						VM.current_cy.name);

				me.income = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.INCOME + "' " + cds, VM.current_cy.name);

				me.goal = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.GOALCOME + "' " + cds, VM.current_cy.name);

				me.expense = getSUMofExpenseByCondition(datecolumn + " LIKE "
						+ "'" + me.year + "-" + me.month + "%' AND "
						+ datecolumn + "<='" + taday + "' AND " + inout + "='"
						+ VM.OUTCOME + "' " + cds, VM.current_cy.name);
			}
			// The extra "0000" entry holds the accounts' initial money. It is added after the
			// loop, so it gets no counts or sums. It is added only when the total is nonzero.
			double sumaccount = getSUMinitmoneyofAccount(cy);
			if (sumaccount != 0) {
				// insert one more element
				MonthElement mm = new MonthElement();
				mm.money = sumaccount + "";
				mm.year = "0000";
				VM.monthlist.add(mm);
				VM.elementlist.add(new ArrayList<Expense>());
			}
			// This return keeps the custom start-day path from running after the calendar-month
			// path.
			return;
		}
		// custom month start day
		Calendar today = Calendar.getInstance();
		today.get(Calendar.DAY_OF_MONTH);
		String maxdate;
		Cursor cursor = db.rawQuery("SELECT MAX(" + SM.date
				+ ") FROM " + SM.table_history + condition,
				null);
		cursor.moveToFirst();
		maxdate = cursor.getString(0);// max date in current history of
										// currency
		cursor.close();
		cursor = db.rawQuery(
				"SELECT MIN(" + SM.date + ") "
									+ " FROM " + SM.table_history
									+ condition + " ", null);
		cursor.moveToFirst();
		String mindate = cursor.getString(0);
		// MAX and MIN return null when the currency has no rows: the walk then covers today's
		// period alone and finds nothing. startdate - 1 and startdate both index
		// VM.monthstartday, so startdate must be at least 1 and less than its length.
		if (maxdate == null)
			maxdate = mindate = VM.getCurrentDate();
		String lastdate = maxdate.substring(0, 7) + "-"
				+ VM.monthstartday[startdate - 1];
		String firstdate = mindate.substring(0, 7) + "-"
				+ VM.monthstartday[startdate];
		cursor.close();
		// check  maxdate is in this current period or not
		if (VM.getDuration(VM.getCalendar(maxdate),
				VM.getCalendar(lastdate)) > 0) {
			// add one more month
			Calendar x = VM.getCalendar(lastdate);
			x.add(Calendar.MONTH, 1);
			lastdate = VM.getDateString(x);
			// The day is appended again from VM.monthstartday, for the same reason as for
			// datestart.
			lastdate = lastdate.substring(0, 7) + "-"
					+ VM.monthstartday[startdate - 1];
		}
		// from min date
		if (VM.getDuration(VM.getCalendar(mindate),
				VM.getCalendar(firstdate)) < 0) {
			// go back one month
			Calendar x = VM.getCalendar(firstdate);
			x.add(Calendar.MONTH, -1);
			firstdate = VM.getDateString(x);
			firstdate = firstdate.substring(0, 7) + "-"
					+ VM.monthstartday[startdate];
		}
		Calendar lastdatec = VM.getCalendar(lastdate);
		Calendar firstdatec = VM.getCalendar(firstdate);
		// This walks backward one month per pass from lastdate, checking a window from one month
		// before lastdatec to lastdatec, inclusive at both ends, on either date or paydate. A
		// period is listed only when it has rows, and it is labelled by the year and month of its
		// end date.
		do {
			Calendar x = (Calendar) lastdatec.clone();
			x.add(Calendar.MONTH, -1);
			String lastdate_pre = VM.getDateString(x);
			String cds = " Where (" + currency + " ='" + cy + "' AND ";
			cds += VM.datetocondition[VM.datetoindex] + " AND "
					+ date + ">='" + lastdate_pre + "' AND " + date + "<='"
					+ VM.getDateString(lastdatec) + "')";
			cds += "OR (" + currency + " ='" + cy + "' AND ";
			cds += VM.datetocondition_paydate[VM.datetoindex]
					+ " AND " + paydate + ">='" + lastdate_pre + "' AND "
					+ paydate + "<='" + VM.getDateString(lastdatec) + "')";
			String sql = "SELECT count(*) FROM " + table_history + cds;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			if (count != 0) {
				String temp = VM.getDateString(lastdatec);
				MonthElement mm = new MonthElement();
				mm.year = temp.substring(0, 4);
				mm.month = temp.substring(5, 7);
				VM.monthlist.add(mm);
				VM.elementlist.add(new ArrayList<Expense>());
			}
			lastdatec = (Calendar) x.clone();

		} while (VM.getDuration(lastdatec, firstdatec) >= 0);
		String taday = VM.getCurrentDate();
		String cds = "";
		if (!VM.historycd.equals("")) {
			cds = " AND " + VM.historycd;
		}
		String datecolumn = date;

		if (VM.computemode1 == VM.COMPUTEPAYDATE) {
			datecolumn = paydate;
		}
		for (int x = 0; x < VM.monthlist.size(); x++) {
			MonthElement me = VM.monthlist.get(x);
			// Each period is half-open: from datestart (one month before the label) up to but not
			// including dateend, so a row on the boundary day counts in the later period only.
			String dateend = me.year + "-" + me.month + "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			Calendar temp = VM.getCalendar(dateend);
			temp.add(Calendar.MONTH, -1);
			// Only the year-month of the shifted calendar is kept and the start day is appended
			// again from VM.monthstartday, because Calendar clamps the day to the end of a shorter
			// month when it moves by a month.
			String datestart = VM.getDateString(temp).substring(0, 7)
					+ "-"
					+ VM.monthstartday[VM.ui_general_month_start - 1];
			me.has = this.getCountofHistoryByConditinon(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "'" + cds,
					VM.current_cy.name);
			me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
					+ ">='" + datestart + "'" + " AND " + datecolumn + "<'"
					+ dateend + "'" + " AND " + datecolumn + ">'" + taday + "'"
					+ cds, VM.current_cy.name);
			if (x == 0) {
				me.hasfuture = this.getCountofHistoryByConditinon(datecolumn
						+ ">='" + datestart + "'" + " " + cds,
						VM.current_cy.name);
			}
			me.money = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "'" + cds,
					VM.current_cy.name)
					+ "";
			me.moneyfuture = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "' " + cds, VM.current_cy.name)
					+ "";
			if (x == 0) {
				me.moneyfuture = getSUMofExpenseByCondition(datecolumn + ">='"
						+ datestart + "' " + cds, VM.current_cy.name)
						+ "";
			}
			me.transfer = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.TRANSFER + "' " + cds,
					VM.current_cy.name);
			me.income = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.INCOME + "' " + cds,
					VM.current_cy.name);
			me.goal = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.GOALCOME + "' " + cds,
					VM.current_cy.name);
			me.expense = getSUMofExpenseByCondition(datecolumn + ">='"
					+ datestart + "'" + " AND " + datecolumn + "<'" + dateend
					+ "'" + " AND " + datecolumn + "<='" + taday + "' AND "
					+ inout + "='" + VM.OUTCOME + "' " + cds,
					VM.current_cy.name);
		}
		double sumaccount = getSUMinitmoneyofAccount(cy);
		if (sumaccount != 0) {
			// insert one more element
			MonthElement mm = new MonthElement();
			mm.money = sumaccount + "";
			mm.year = "0000";
			VM.monthlist.add(mm);
			VM.elementlist.add(new ArrayList<Expense>());
		}
	}

    /**
     * Helper for the history table. Column names are kept as static strings and joined straight into
     * SQL, so renaming one changes every query that uses it.
     */
	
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
			// This steps back one month from the period end.
			c.add(Calendar.MONTH, -1);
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

    /**
     * Table and column names plus queries over them. table_currency and table_category use the same
     * strings as the currency and category columns.
     */
	//history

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
				
				// Same idea as the month branch, but the paydate and date are compared as text with
				// the queries' window: after fromdate, up to and including todate.
				if(!newexpense.date.equals(newexpense.paydate) && newexpense.paydate.compareTo(fromdate) > 0 && newexpense.paydate.compareTo(todate) <= 0 )
				{
					newexpense.showbypaydate = true;
					expensestemp.add(newexpense);
					if(newexpense.date.compareTo(fromdate) > 0 && newexpense.date.compareTo(todate) <= 0 )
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
		int maxValue = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    maxValue= cursor.getInt(0); 
		}
		cursor.close();
		return maxValue;
	}
	public int getMaxTimesOfAccount(String currencyfilter) {
		currencyfilter = sqliteEscape(currencyfilter);
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_account+" Where "+currency+"='"+currencyfilter+"'", null);
		int maxValue = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    maxValue= cursor.getInt(0); 
		}
		cursor.close();
		return maxValue;
	}
	public int getMaxTimesOfCurrency() {
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_currency, null);
		int maxValue = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    maxValue= cursor.getInt(0); 
		}
		cursor.close();
		return maxValue;
	}
	public int getMaxTimesOfCategory(int pnmode) {
		Cursor cursor = db.rawQuery("SELECT MAX(CAST("+times+" AS INTEGER))  FROM "+table_category+" WHERE "+inout+"="+pnmode, null);
		int maxValue = 0;
		if (cursor.moveToFirst() && cursor.getString(0) != null) { 
		    maxValue= cursor.getInt(0); 
		}
		cursor.close();
		return maxValue;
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
				conditon = " Where "+acount+"=? AND "+currency+" ='"+currencyfilter+"' AND "+datecolumn+"<='"+nowdate+"' ";
				cursor = db.rawQuery("SELECT TOTAL("+SM.money+")" + 
						" FROM "+table_history + conditon, new String[]{thecards[i]});
				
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
	

    /**
     * Query helper over the history, account, category and goal tables. The static strings are the
     * table and column names used to build the SQL, so renaming one changes every query that uses it.
     */
    /**
     * Balance of account a: its starting money plus its own history rows, plus the rows of every
     * card whose account and currency match a. The sum is always taken in a's currency. a.money
     * must parse as a double or this throws.
     */
    public double getSUMofEXpenseByAccount(Account a,List<Account> cards,String cd,boolean totoday){

        double r = 0;
        String today = VM.getCurrentDate();
        String datecolumn = date;

        String an = sqliteEscape(a.name);
        String cy = sqliteEscape(a.currency);

        r = r + Double.parseDouble(a.money);

        // When totoday is set, the cut-off is today on the pay date column instead of the caller's
        // condition.
        if(totoday){
            Cursor c;
            datecolumn = paydate;
            // This is a text comparison, so it orders correctly only when stored dates and
            // VM.getCurrentDate share a zero-padded, largest-unit-first format.
            c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
            // TOTAL gives 0.0 rather than NULL when nothing matches, so an account with no rows
            // adds zero.
            if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
            c.close();

            for(int i=0;i<cards.size();i++){
                Account card = cards.get(i);
                // an is reused for the card name. cy stays a's currency, since a linked card must
                // match it.
                an = sqliteEscape(card.name);
                if (!(card.account.equals(a.name)&& card.currency.equals(a.currency)))
                { continue; }
                c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
                if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
                c.close();
            }
        }
        else{

            // cd is pasted in as a raw SQL condition and must be a non-empty, valid expression. An
            // empty cd leaves "WHERE  AND", which fails.
            Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
            if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
            c.close();

            for(int i=0;i<cards.size();i++){
                Account card = cards.get(i);
                an = sqliteEscape(card.name);

                if (!(card.account.equals(a.name)&& card.currency.equals(a.currency)))
                { continue; }

                c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"' AND "+acount+" = '"+an+"'", null);
                if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
                c.close();
            }

        }

        return r;
    }

    public double getSUMofExpenseByType(String t,String cy,int io) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"='"+io+"' and "+type+"=? and "+currency+" = '"+cy+"'", new String[]{t});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseByCategory(String cg,String cy,int io) {

        cy = sqliteEscape(cy);
        cg = sqliteEscape(cg);

        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"='"+io+"' and "+category+"='"+cg+"' and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseByCondition(String cd,String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+cd+"  and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    /**
     * The bound arguments are {d1, d}, so d1 is the start and d the end. BETWEEN includes both
     * ends, and a start later than the end matches nothing and yields 0.
     */
    public double getSUMofExpenseBetweenDates(String d,String d1,int io,String cy,int mode) {

        cy = sqliteEscape(cy);
        String datecolumn = date;
        // Only VM.COMPUTEPAYDATE switches to the pay date column; any other mode uses the entry
        // date.
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+datecolumn+" between ? and ? AND "+inout+" ="+io+" AND "+currency+ " = '"+cy+"'", new String[]{d1, d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }
    public double accountgetSUMofExpenseBetweenDates(String d,String d1,int io,String accountname,String currentcyname) {
        double r = 0;
        String cy = sqliteEscape(currentcyname);
        String account = sqliteEscape(accountname);
        String datecolumn = date;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+datecolumn+" between ? and ? AND "+inout+" ="+io+" AND "+acount+" = '"+account+"' AND "+currency+" = '"+cy+"'", new String[]{d1, d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();

        return r;
    }
    public double getSUMofExpenseByDate(String d,String cd,String cy,int mode){

        cy = sqliteEscape(cy);

        double r = 0;
        String datecolumn = date;
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        // An empty cd adds no prefix. For example, cd "type=1" gives "WHERE type=1 AND date=? and
        // currency = '…'".
        if(!cd.equals("")){
            cd = cd + " AND ";
        }

        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+cd+datecolumn+"=? and "+currency+" = '"+cy+"'", new String[]{d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseByDateAndINOUT(String d,String cy, int io) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+date+"=? and "+currency+" = '"+cy+"' and "+inout+"='"+io+"' ", new String[]{d});
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    /**
     * Sums the starting money of every account that is not a card, for one currency.
     */
    public double getSUMinitmoneyofAccount(String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_account + " WHERE "+type+" !="+VM.ACCOUNTTYPE_CARD+" AND "+currency+ " = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = r + c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpenseWithAccountToToday(String cy1,int mode){
        String cy = sqliteEscape(cy1);
        String today = VM.getCurrentDate();
        double r = 0;
        Cursor c;
        String datecolumn = date;
        if(mode == VM.COMPUTEPAYDATE) datecolumn = paydate;

        c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+datecolumn+"<='"+today+"' AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        // cy1 is passed unescaped because getSUMinitmoneyofAccount escapes it itself. Passing cy
        // would escape it twice.
        return (r+getSUMinitmoneyofAccount(cy1));
    }

    public double getSUMofExpenseWithAccount(String cd,String cy1){
        String cy = sqliteEscape(cy1);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+cd+" AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return (r+getSUMinitmoneyofAccount(cy1));

    }

    public double getSUMofExpenseToToday(String cy) {
        cy = sqliteEscape(cy);
        String today = VM.getCurrentDate();
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+date+"<='"+today+"' AND "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofExpense(String cy) {
        cy = sqliteEscape(cy);
        double r = 0;
        Cursor c = db.rawQuery("SELECT TOTAL(" + money + ") FROM " + table_history + " WHERE "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    public double getSUMofInoutcome(int io,String cy){
        double r = 0;
        cy = sqliteEscape(cy);
        Cursor c = db.rawQuery("SELECT TOTAL(money) FROM " + table_history + " WHERE "+inout+"="+io+" and "+currency+" = '"+cy+"'", null);
        if (c.moveToFirst()&&c.getString(0)!=null) { r = c.getDouble(0); }
        c.close();
        return r;
    }

    /**
     * Fills lf with exactly ten counts: indexes 0–4 are income rows of types 0–4, and 5–9 are
     * outcome rows of the same types. The names are left empty, so callers rely on position.
     */
    public void getTYPEFromHistory(String cy,List<FilterElement> lf) {

        lf.clear();
        cy = sqliteEscape(cy);
        String cd = " Where "+currency+"='"+cy+"'";
        String sql = "";

        for(int i = 0;i<5;i++){

            sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.INCOME+" AND "+type+"="+i;
            Cursor c = db.rawQuery(sql, null);
            // count(*) always returns one row, so moveToFirst cannot land on an empty cursor here.
            c.moveToFirst();
            lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
            c.close();
        }

        for(int i = 0;i<5;i++){
            sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.OUTCOME+" AND "+type+"="+i;
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
            c.close();
        }

    }

    /**
     * Fills lf with four counts in fixed order: outcome, income, transfer, goal. Callers index by
     * this order.
     */
    public void getEIGTFromHistory(String cy,List<FilterElement> lf){
        lf.clear();
        cy = sqliteEscape(cy);
        String cd = " Where "+currency+"='"+cy+"'";
        String sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.OUTCOME;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.INCOME;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.TRANSFER;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

        sql = "select count(*) as t from "+table_history+cd+" AND "+inout+"="+VM.GOALCOME;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        lf.add(new FilterElement("",c.getInt(c.getColumnIndex("t"))));
        c.close();

    }

    public void getAccountListFromHistory(String cy,List<FilterElement> lf) {

        lf.clear();
        cy = sqliteEscape(cy);
        // Rows with an empty account are left out. Accounts come out most-used first.
        String cd = " Where "+currency+"='"+cy+"' AND "+acount+"!='' group by "+acount+" order by t DESC";
        String sql = "select " + acount +",count("+acount+") as t from "+table_history+cd;
        Cursor c = db.rawQuery(sql, null);

        c.moveToFirst();
        // On no rows isAfterLast is true at once, so lf stays empty.
        while (!c.isAfterLast()) {
            String name = c.getString(c.getColumnIndex(acount));
            int count = c.getInt(c.getColumnIndex("t"));
            lf.add(new FilterElement(name,count));
            c.moveToNext();
        }
        c.close();

    }
    public void getCategoryListFromHistory(String cy) {

        cy = sqliteEscape(cy);
        // z is the incomeoutcome value, 0 or 1, and also the index into VM.categories_history.
        for (int z = 0; z <= 1; z++) {

            VM.categories_history[z].clear();
            String cd = " Where "+currency+"='"+cy+"'" + " and " +inout+"="+z+" group by "+category+" order by t DESC";
            // When cy is empty after escaping, the currency filter is dropped and categories from
            // all currencies are counted.
            if(cy.equals("")) cd = " Where " +inout+"="+z+" group by "+category+" order by t DESC";
            String sql = "select "+category+","+inout+", count("+category+") as t FROM " + table_history + cd;
            Cursor c = db.rawQuery(sql, null);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                String categoryname = c.getString(c.getColumnIndex(category));
                VM.categories_history[z].add(new Category(categoryname, c.getInt(c.getColumnIndex(inout)), "", c.getString(c.getColumnIndex("t")),0));
                c.moveToNext();
            }
            c.close();
        }
    }
    public void getCategoryList(int sort) {
        // times is cast so that usage counts sort numerically rather than as text. Any sort value
        // other than VM.ORDERBYCATEGORYNAME keeps this order.
        String orderby = "ORDER BY CAST(times AS INTEGER) DESC";
        if(sort==VM.ORDERBYCATEGORYNAME) orderby = "ORDER BY "+name;
        for (int z = 0; z <= 1; z++) {
            Cursor c = db.rawQuery("SELECT * FROM " + table_category + "  WHERE " + inout + "=" + z + " " +orderby, null);
            // The list is cleared only after the query is built, so it is rebuilt from the cursor
            // each time.
            VM.categories[z].clear();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String categoryname = c.getString(c.getColumnIndex(name));
                VM.categories[z].add(new Category(categoryname, c.getInt(c.getColumnIndex(inout)), c.getString(c.getColumnIndex(up)), c.getString(c.getColumnIndex(times)),c.getInt(c.getColumnIndex(order))));
                c.moveToNext();
            }
            c.close();
        }
    }
    public void getGoalList(String cy) {
        String[] columns = new String[]{name, currentmoney,goalmoney,memo,currency,picture,finish,duedate};
        cy = sqliteEscape(cy);
        String sql = currency+" =?";
        String[] sqlCondition = {cy};
        // Goals are ordered by finish in ascending order.
        Cursor c = db.query(table_goal,columns,sql,sqlCondition,null,null,finish);
        VM.goals.clear();
        int i = 0;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.goals.add(new Goal(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(goalmoney)) ,c.getString(c.getColumnIndex(currentmoney)),c.getString(c.getColumnIndex(memo)),c.getString(c.getColumnIndex(currency)),c.getBlob(c.getColumnIndex(picture)),c.getInt(c.getColumnIndex(finish)),c.getString(c.getColumnIndex(duedate))));
            i++;
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Inserts a row for each card linked to ae directly after ae in VM.accountslistelement and
     * returns how many were added. If ae is not in that list, indexOf gives -1 and the cards go to
     * the front.
     */
    public int setAccountsListElementCards(AccountsListElement ae) {
        int count = 0;
        // The loop walks backwards because each card is inserted at the same slot just after ae.
        // For matching cards A, B, C it inserts C, then B, then A, so the list reads ae, A, B, C.
        // ae.cards, however, gets them in reverse order.
        for (int i = VM.accounts_cards.size() - 1; i >= 0; i--) {
            Account card = VM.accounts_cards.get(i);
            if (ae.name.equals(card.account) && ae.currency.equals(card.currency)) {
                ae.cards.add(card);
                AccountsListElement newae = new AccountsListElement();
                newae.type = AccountsListElement.ACCOUNTCARD;
                newae.name = card.name;
                newae.money = card.money;
                newae.currency = card.currency;
                newae.a = card;
                VM.accountslistelement.add(VM.accountslistelement.indexOf(ae) + 1, newae);
                count++;
            }
        }
        return count;
    }
    /**
     * Rebuilds VM.accounts_cards with cards in the current currency first, then cards in every
     * other currency grouped by currency. accountorder 1 sorts by name ignoring case, 2 by money
     * descending, and anything else by usage count descending.
     */
    public void getAccountsListofCards(int accountorder) {
        VM.accounts_cards.clear();
        String cy = sqliteEscape(VM.current_cy.name);
        String cd = " Where " + currency + "= '"+cy+"' AND "+type+"="+VM.ACCOUNTTYPE_CARD+" ";
        String sql = "SELECT * FROM " + table_account + cd + " ORDER BY  CAST("+ times+ " AS INTEGER) DESC";
        if (accountorder == 1) sql = "SELECT * FROM " + table_account + cd + " ORDER BY "+name+" COLLATE NOCASE";
        // money is cast to REAL so amounts sort numerically.
        if (accountorder == 2) sql = "SELECT * FROM " + table_account + cd + " ORDER BY  CAST("+ money+ " AS REAL) DESC";
        Cursor c;
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.accounts_cards.add(new Account(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)), c.getString(c.getColumnIndex(memo)), c.getString(c.getColumnIndex(times)),
                    c.getInt(c.getColumnIndex(order)),c.getInt(c.getColumnIndex(type)),c.getInt(c.getColumnIndex(show)),c.getInt(c.getColumnIndex(paytype)),c.getString(c.getColumnIndex(paydate)),c.getString(c.getColumnIndex(startdate)),c.getString(c.getColumnIndex(acount))));
            c.moveToNext();
        }
        c.close();

        // The second pass takes only the other currencies, so no card is added twice.
        cd = " Where " + currency + "!= '"+cy+"' AND "+type+"="+VM.ACCOUNTTYPE_CARD+" ";
        sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ",  CAST("+ times+ " AS INTEGER) DESC";
        if (accountorder == 1) sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ", "+name+" COLLATE NOCASE";
        if (accountorder == 2) sql = "SELECT * FROM " + table_account + cd + " ORDER BY " + currency+ ",  CAST("+ money+ " AS REAL) DESC";
        c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            VM.accounts_cards.add(new Account(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)), c.getString(c.getColumnIndex(memo)), c.getString(c.getColumnIndex(times)),
                    c.getInt(c.getColumnIndex(order)),c.getInt(c.getColumnIndex(type)),c.getInt(c.getColumnIndex(show)),c.getInt(c.getColumnIndex(paytype)),c.getString(c.getColumnIndex(paydate)),c.getString(c.getColumnIndex(startdate)),c.getString(c.getColumnIndex(acount))));
            c.moveToNext();
        }
        c.close();

    }

    /**
     *Class SM
     *Database Helper
     */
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

    /**
     * Query helpers over the history, account, currency and budget tables. Most of them replace the
     * contents of static lists on VM rather than returning results. The string fields hold table and
     * column names.
     */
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
			sql = "SELECT a.*,  COALESCE(SUM(h."+money+")+a."+money+",a."+money+") as total FROM (SELECT * FROM " + table_account
				+ " WHERE " + currency + "='" + cy + "'" + conditions + ") a left outer join " + table_history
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

    // Database helper: transfer lookups, expense queries, and updates to accounts, currencies and transfer memos.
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
                String regrex = "\\["+java.util.regex.Pattern.quote(oldacurrency)+"\\]";
                // Both names are quoted, so a "$" or "\\" in either is taken as plain text.
                String replacement = java.util.regex.Matcher.quoteReplacement("["+newacurrency+"]");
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
            String[] args={n ,cy};
            db.update(table_account, cv, whereclause, args);
        }

    }

    public void updateCardAccountAcountColumnByName(String oldname,String newname,String cy){
        ContentValues cv=new ContentValues();
        cv.put(acount,newname);
        // This changes the acount column of other account rows that refer to the old name, limited
        // to the same currency. The account's own name column is left alone.
        String whereclause=acount+"=? and "+SM.currency+"=? ";
        String[] args={oldname,cy};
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

	// table name and column name

	//currency list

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

		// A transfer names its accounts as "from [cy] -> to [cy]", so the account is matched as a
		// whole side, not inside another account's name.
		String signal = " " + context.getResources().getString(R.string.transfer_signal) + " ";
		String where = "("+des+" LIKE ? OR "+des+" LIKE ?)";
		String[] whereArgs = { search+signal+"%", "%"+signal+search };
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

    /**
     * Helper that owns the app's SQLite database and the table and column names used in its SQL. The
     * strings "currency" and "category" each name both a table and a column, so one constant can stand
     * for either.
     */
    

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
		return db.insert(tablename, "", values);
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
	public void computeGrouthRate(String selectiondate,int monthstartdayvalue,int yearstartvalue,int field)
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
		if(monthstartdayvalue==0&&yearstartvalue==0)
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
				String thisyearthismonthstart2=this.getTheYearStart(compareday, VM.yearstartmonth[yearstartvalue],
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
		String betweendate="";
		betweendate+=today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so a value of 9 or more is October onward, which already
		// has two digits. For example, MONTH 2 becomes "-03" and MONTH 10 becomes "-11".
		if(today.get(Calendar.MONTH)>=9)
			betweendate=betweendate+"-"+(today.get(Calendar.MONTH)+1);
		else
			betweendate=betweendate+"-"+"0"+(today.get(Calendar.MONTH)+1);
		
		betweendate=betweendate+"-"+"01";
		
		return this
				.getSUMofExpenseBetweenDates(monthstartday, betweendate,
						inout, VM.current_cy.name, field);
	}
	
	/**
	 * Same date building as getSumYYMMDD, limited to one account and one currency.
	 */
	public double accountgetSumYYMMDD(String monthstartday,Calendar today,int inout,String accountname,String currencyname)
	{
		String betweendate="";
		betweendate+=today.get(Calendar.YEAR);
		if(today.get(Calendar.MONTH)>=9)
			betweendate=betweendate+"-"+(today.get(Calendar.MONTH)+1);
		else
			betweendate=betweendate+"-"+"0"+(today.get(Calendar.MONTH)+1);
		
		betweendate=betweendate+"-"+"01";
		
		return this
				.accountgetSUMofExpenseBetweenDates(monthstartday, betweendate,
						inout, accountname, currencyname);
	}

    /**
     * Builds chart points from the history table for an account and its cards.
     */
	
	
	/**
	 * Rebuilds a.points for account a and the cards attached to it. With initday and inityear both
	 * zero, periods are calendar months and years. Otherwise their boundaries come from
	 * VM.monthstartday[initday] and VM.yearstartmonth[inityear]. initsql is spliced into every
	 * WHERE clause and must be a complete boolean SQL expression. Points are added in this order:
	 * an optional yesterday point, then daily, monthly and yearly points (each newest first), then
	 * one final balance point.
	 */
	public void accountbuildBalanceRateChart(String initsql, int initday,
			int inityear, AccountsListElement a)
	{
		String datecolumn = date;
		// Every query below groups, filters and orders on the same column, so switching it here
		// switches all series.
		if(VM.computemode1 == VM.COMPUTEPAYDATE)
		{
			datecolumn = paydate;
		}
		String sql;
		
		// a.money must parse as a double; otherwise parseDouble throws before any point is built.
		double initamount = Double.parseDouble(a.money);
		
		if((initday == 0) && (inityear == 0))
		{
			String currentcy = sqliteEscape(a.currency);
			String account = sqliteEscape(a.name);
			String conditions = "("
					+ initsql
					+ " AND " + acount + "='" + account
					+ "' AND " + currency + "='" + currentcy + "')";
			String conditionscards = "";
			// A card is included only when it belongs to this account and uses the same currency.
			// Its rows match on the card's name but the account's currency. With no matching cards
			// the condition is just the account clause.
			for(int i = 0; i < a.cards.size(); i++)
			{
				Account card = a.cards.get(i);
				String an = sqliteEscape(card.name);
				if(card.account.equals(a.name) && card.currency.equals(a.currency))
				{
					conditionscards = conditionscards
							+ " OR (" + initsql
							+ " AND " + acount + "='" + an + "'"
							+ " AND " + currency + "='" + currentcy + "')";
				}
			}
			conditions = conditions + conditionscards;
			
			// Newest first: the cursors are read backwards so the running totals start from the
			// oldest row.
			String orderby = " ORDER BY " + datecolumn + " DESC";
			String groupby = " GROUP BY " + datecolumn;
		
			String today = VM.getCurrentDate();
		
			// The newest matching row decides which branch runs. With no row at all, only the two
			// plain balance points are built.
			sql = "SELECT  " + datecolumn + " FROM " + table_history
					+ " WHERE " + conditions + orderby + " LIMIT 1";
			Cursor c = db.rawQuery(sql, null);
			if (c.getCount() > 0)
			{
				c.moveToFirst();
			
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Calendar datelast = VM.getCalendar(c.getString(0));
				// When the duration from the newest row to today is positive, the reference day
				// becomes yesterday. The month and year series are then taken from yesterday's
				// date.
				if(VM.getDuration(todayC, datelast) > 0)
				{
					today = VM.getDateString(yesterdayC);
				}
			
				// BALANCE LINE CHART
				// balance each day in days in this month
				String themonth = today.substring(0, 7);
			
				String ccc = datecolumn
						+ " LIKE '" + themonth + "%'";
				String cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				String ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
			
				// Daily series: one summed row per distinct date in the reference month, newest
				// first.
				sql = "SELECT  " + datecolumn
							+ ", SUM(" +  money + ") FROM " + table_history
							+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cd = db.rawQuery(sql, null);
			
				// balance each month in months in this year
				String thisyear = today.substring(0, 4);
			
				String thisyearStart = thisyear + "-" + "01" + "-" + "01";
				String themonthStart = today.substring(0, 7) + "-" + "01";
			
				// Groups by year and month only, so each month contributes one summed row.
				groupby = " GROUP BY strftime('%Y-%m'," + datecolumn + ")";
				
				// Monthly series: rows from the first of January up to, but not including, the
				// first of the reference month, grouped by yyyy-MM.
				ccc = datecolumn
						+ ">= '" + thisyearStart + "' AND " + datecolumn + "<'" + themonthStart + "'";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;

				sql = "SELECT strftime('%Y-%m'," + datecolumn
							+ "), SUM(" +  money + ")  FROM "
							+ table_history
							+ " WHERE " + cccs + groupby+ orderby;
				
				Cursor cm = db.rawQuery(sql, null);
			
				// balance each year in years
			
				ccc = datecolumn
						+ " NOT LIKE '" + thisyear + "%' ";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;

				groupby = " GROUP BY strftime('%Y'," + datecolumn + ")";
				
				sql = "SELECT strftime('%Y'," + datecolumn
							+ "), SUM(" +  money + ")  FROM "
							+ table_history
							+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cy = db.rawQuery(sql, null);
			
				// FINISHED BALANCE
				String[] date_d = new String[cd.getCount()];
				String[] date_m = new String[cm.getCount()];
				String[] date_y = new String[cy.getCount()];
				double[] summoney_d = new double[cd.getCount()];
				double[] summoney_m = new double[cm.getCount()];
				double[] summoney_y = new double[cy.getCount()];
			
				// One running total feeds all three series in a fixed order: years first, then
				// months, then days, each walked from its oldest row (the cursors are sorted
				// newest first). Each stored value is therefore the balance at the end of that
				// period, including everything older. For example, with initamount 100, years of
				// -30 then +50, and a month of +10, the values are 70, 120, then 130. Index 0 of
				// each array holds the newest period.
				double tempsum = initamount;
				int i;
			
				// running balance, from the oldest year up to today
				i = cy.getCount() - 1;
				cy.moveToLast();
				while (!(cy.isBeforeFirst()))
				{
					date_y[i] = cy.getString(0);
					tempsum = tempsum + cy.getDouble(1);
					summoney_y[i] = tempsum;
					i = i-1;
					cy.moveToPrevious();
				}
			
				i = cm.getCount() - 1;
				cm.moveToLast();
				while (!(cm.isBeforeFirst()))
				{
					date_m[i] = cm.getString(0);
					tempsum = tempsum + cm.getDouble(1);
					summoney_m[i] = tempsum;
					i = i-1;
					cm.moveToPrevious();
				}
			
				i = cd.getCount() - 1;
				cd.moveToLast();
				while (!(cd.isBeforeFirst()))
				{
					date_d[i] = cd.getString(0);
					tempsum = tempsum + cd.getDouble(1);
					summoney_d[i] = tempsum;
					i = i-1;
					cd.moveToPrevious();
				}
			
				// BALANCE RATE CHART
				
				a.points.clear();
				
				// Latest balance: the newest daily value, else the newest monthly one, else the
				// newest yearly one, else 0.
				double sumtoday = 0.0;
				if(summoney_d.length > 0)
				{
					sumtoday = summoney_d[0];
				}
				else
				{
					if(summoney_m.length > 0)
					{
						sumtoday = summoney_m[0];
					}
					else
					{
						if(summoney_y.length > 0)
						{
							sumtoday = summoney_y[0];
						}
					}
				}
				
				// No daily rows this month, so a single point for yesterday carries the latest
				// balance and month-to-date averages.
				if(cd.getCount() == 0)
				{
					// this is the first point
						Point p = new Point(sumtoday,
											yesterdayC.get(Calendar.YEAR),
											yesterdayC.get(Calendar.MONTH),
											yesterdayC.get(Calendar.DATE),
											VM.RATEDAY);
						// Here d1 and d2 carry their own quotes, so the conditions below add none.
						String d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						String d2 = VM.getDateString(yesterdayC);
						// The first eight characters keep yyyy-MM-, and "01" makes it the first of
						// that month.
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						double sum = getSUMofExpenseByCondition(cccs, currentcy);					
						// Month-to-date income divided by yesterday's day of month. For example,
						// 300 by the 15th gives 20 per day.
						p.avg_income = sum / (yesterdayC.get(Calendar.DATE));
					
						d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum = getSUMofExpenseByCondition(cccs, currentcy);
						p.avg_outcome = sum / (yesterdayC.get(Calendar.DATE));
						a.points.add(p);
				}
				
				for(i = 0; i < date_d.length; i++)
				{
					Calendar datei = VM.getCalendar(date_d[i]);
					double sum = summoney_d[i];
				
					// When the newest daily row is older than yesterday, an extra point for
					// yesterday repeats that balance, so the series reaches yesterday.
					if((i == 0) && (VM.getDuration(yesterdayC, datei) > 0))
					{
						Point p2 = new Point(sum, 
										yesterdayC.get(Calendar.YEAR),
										yesterdayC.get(Calendar.MONTH),
										yesterdayC.get(Calendar.DATE),
										VM.RATEDAY);
						String d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						String d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
								
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
					
						double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_income = sum2 / (yesterdayC.get(Calendar.DATE));
						
						d1 = "'" + VM.getDateString(yesterdayC) + "'";
						
						d2 = VM.getDateString(yesterdayC);
						d2 = "'" + d2.substring(0, 8) + "01" + "'";
								
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= " + d2
								+ " AND " + datecolumn + "<=" + d1;
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_outcome = sum2 / (yesterdayC.get(Calendar.DATE));
						a.points.add(p2);
					}
					
					// Each daily point averages that month's income and outcome up to its own
					// date, over its own day of month.
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE),
									VM.RATEDAY);
				
					String d1 = "'" + VM.getDateString(datei) + "'";
					
					String d2 = VM.getDateString(datei);
					d2 = d2.substring(0, 8) + "01";
					d2 = "'" + d2 + "'";
							
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= " + d2
							+ " AND " + datecolumn + "<=" + d1;
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_income = sum2 / (datei.get(Calendar.DATE));
					
					d1 = "'" + VM.getDateString(datei) + "'";
					
					d2 = VM.getDateString(datei);
					d2 = d2.substring(0, 8) + "01";
					d2 = "'" + d2 + "'";
							
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= " + d2
							+ " AND " + datecolumn + "<=" + d1;
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (datei.get(Calendar.DATE));
					a.points.add(p);
				}
				
				for(i = 0; i < date_m.length; i++)
				{
					// Month keys are yyyy-MM, so "-01" makes a parseable first day.
					Calendar datei = VM.getCalendar(date_m[i] + "-01");
					double sum = summoney_m[i];
					
					Point p = new Point(sum,
								datei.get(Calendar.YEAR),
								datei.get(Calendar.MONTH),
								datei.get(Calendar.DATE),
								VM.RATEMONTH);
					
					ccc = inout
							+ " =" + VM.INCOME
							+ " and " + datecolumn + " like " + "'" + date_m[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
						
					double sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					// Divides by the actual length of that month, 28 to 31 days.
					p.avg_income = sum2 / (datei.getActualMaximum(Calendar.DATE));
						
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " and " + datecolumn + " like " + "'" + date_m[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
							
					sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					p.avg_outcome = sum2 / (datei.getActualMaximum(Calendar.DATE));
					a.points.add(p);
				}
			
				for(i = 0; i < date_y.length; i++)
				{
					// Year keys are yyyy, so "-01-01" makes a parseable first day.
					Calendar datei = VM.getCalendar(date_y[i] + "-01-01");
					double sum = summoney_y[i];
					
					Point p = new Point(sum,
								datei.get(Calendar.YEAR),
								datei.get(Calendar.MONTH),
								datei.get(Calendar.DATE),
								VM.RATEYEAR);
							
					ccc = inout
							+ " =" + VM.INCOME
							+ " and " + datecolumn + " like " + "'" + date_y[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
						
					double sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					// Divides by the days in that year, 365 or 366.
					p.avg_income = sum2 / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
						
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " and " + datecolumn + " like " + "'" + date_y[i] + "%' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
							
					sum2 = getSUMofExpenseByCondition(cccs, a.currency);
					p.avg_outcome = sum2 / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
					a.points.add(p);
				}
				
				// balance point
				double sum = initamount;
				if (sum == 0)
				{
					if (summoney_y.length > 0)
					{
						sum = summoney_y[summoney_y.length - 1];
					}
					else
					{
						if (summoney_m.length > 0)
						{
							sum = summoney_m[summoney_m.length - 1];
						}
						else
						{
							if (summoney_d.length > 0)
							{
								sum = summoney_d[summoney_d.length - 1];
							}
						}
					}
				}
				// Zero year, month, day and type mark the closing balance point, which is always
				// added last.
				Point p = new Point(sum, 0, 0, 0, 0);
				a.points.add(p);
				
				// The three series cursors are closed only after every point has been built from
				// them.
				cd.close();
				cm.close();
				cy.close();
			
			}
			else
			{
				// balance rate
				a.points.clear();
				VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Point p = new Point(Double.parseDouble(a.money),
									yesterdayC.get(Calendar.YEAR),
									yesterdayC.get(Calendar.MONTH),
									yesterdayC.get(Calendar.DATE),
									VM.RATEDAY);
				a.points.add(p);
				
				Point p1 = new Point(Double.parseDouble(a.money),
									0, 0, 0, 0);
				a.points.add(p1);
			}
			c.close();
		}
		else
		{
			// balance rate
			double tempsum = initamount;
			String currentcy = sqliteEscape(a.currency);
			String account = sqliteEscape(a.name);
			String conditions = "("
					+ initsql
					+ " AND " + acount + "='" + account
					+ "' AND " + currency + "='" + currentcy + "')";
			String conditionscards = "";
			int i;
			for(i = 0; i < a.cards.size(); i++)
			{
				Account card = a.cards.get(i);
				String an = sqliteEscape(card.name);
				if(card.account.equals(a.name) && card.currency.equals(a.currency))
				{
					conditionscards = conditionscards
							+ " OR (" + initsql
							+ " AND " + acount + "='" + an + "'"
							+ " AND " + currency + "='" + currentcy + "')";
				}
			}
			conditions = conditions + conditionscards;
				
			String orderby = " ORDER BY " + datecolumn + " DESC";
			String groupby = " GROUP BY " + datecolumn;
			
			String today = VM.getCurrentDate();
			
			sql = "SELECT  " + datecolumn + " FROM " + table_history
							+ " WHERE " + conditions + orderby + " LIMIT 1";
				
			Cursor c = db.rawQuery(sql, null);
			
			if (c.getCount()>0)
			{
				c.moveToFirst();
				
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Calendar datelast = VM.getCalendar(c.getString(0));
				VM.getDateString(datelast);
				
				if(VM.getDuration(todayC, datelast) > 0)
				{
					today = VM.getDateString(yesterdayC);
				}
			
				String month = today.substring(5, 7);
			
				// Boundaries for the custom periods: rows on or after last_day_month form the
				// daily series, and rows before last_day_year form the yearly series.
				String last_day_month = getTheMonthStart(today, month, VM.monthstartday[initday]);
				String last_day_year = getTheYearStart(today, VM.yearstartmonth[inityear], VM.monthstartday[initday]);
			
				// BALANCE LINE CHART
				// balance each day in this month
				
				String ccc = datecolumn + " >= '" + last_day_month + "'";
				String cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				String ccccard = "";
				for(i = 0; i < a.cards.size(); i++)
				{
					Account card = a.cards.get(i);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
				sql = "SELECT  " + datecolumn
								+ ", SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs + groupby + orderby;
				
				Cursor cd = db.rawQuery(sql, null);
				String[] date_d = new String[cd.getCount()];
				double[] summoney_d = new double[cd.getCount()];
				// i is set here but only used by the daily loop further down. The loops in between
				// use j and index, so i must stay untouched until then.
				i = cd.getCount() - 1;
			
				// balance each month in months in this year
			
				List<String> dms = new ArrayList<String>();
				Calendar lastdatec = VM.getCalendar(last_day_month);
				Calendar firstdatec = VM.getCalendar(last_day_year);
				String lastdate_pre;
				// Walks back one month at a time from last_day_month. Each pass checks the window
				// [one month earlier, current end) and records the window end when it holds rows.
				// The walk stops at last_day_year, where the yearly windows take over, so it does
				// not run when the month and the year start on the same day. dms ends up newest
				// first.
				while (VM.getDuration(lastdatec, firstdatec) > 0)
				{
					Calendar x = (Calendar) lastdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(lastdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT count(*) FROM " + table_history
									+ " WHERE " + cccs;
					Cursor cm = db.rawQuery(sql, null);
					cm.moveToFirst();
					if(cm.getInt(0) != 0)
					{
						dms.add(VM.getDateString(lastdatec));
					}
					cm.close();
					lastdatec = (Calendar) x.clone();
				}
			
				// Sized from the recorded windows. The values are filled in by the running-total
				// loops below.
				String[] date_m = new String[dms.size()];
				double[] summoney_m = new double[dms.size()];
			
				// balance each year in years
			
				ccc = datecolumn
						+ "<'" + last_day_year + "'";
				cccs = "("
						+ ccc
						+ " AND " + initsql
						+ " AND " + acount + "='" + account
						+ "' AND " + currency + "='" + currentcy + "')";
				ccccard = "";
				for(int j = 0; j < a.cards.size(); j++)
				{
					Account card = a.cards.get(j);
					String an = sqliteEscape(card.name);
					if(card.account.equals(a.name) && card.currency.equals(a.currency))
					{
						ccccard = ccccard
								+ " OR (" + ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + an
								+ "' AND " + currency + "='" + currentcy + "')";
					}
				}
				cccs = cccs + ccccard;
				// An aggregate without GROUP BY always returns one row. When no row predates
				// last_day_year, MIN yields NULL and theolderyear ends up null, which selects the
				// empty yearly arrays below.
				sql = "SELECT MIN(" + datecolumn + ")"
							+ "  FROM " + table_history
							+ " WHERE " + cccs;
				
				c = db.rawQuery(sql, null);
				
				String theolderyear = null;
				
				if(c.getCount() != 0)
				{
					c.moveToFirst();
					theolderyear = c.getString(0);
				}
				List<String> dys = new ArrayList<String>();
				String date_y[];
				double summoney_y[];
				if(theolderyear != null)
				{
					// Builds the period start in the oldest row's year from the configured start
					// month and day. When the oldest row falls before that start, the start moves
					// back one year so the row lands inside the first window. It is compared as
					// text with stored dates, so it must keep the yyyy-MM-dd layout.
					String temp = theolderyear.substring(0, 4) + "-" + VM.yearstartmonth[inityear] + "-" + VM.monthstartday[initday];
					if((VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(temp))) < 0)
					{
						Calendar x = VM.getCalendar(temp);
						x.add(Calendar.YEAR, -1);
						temp = VM.getDateString(x);
						theolderyear = temp.substring(0, 4) + "-" + VM.yearstartmonth[inityear] + "-" + VM.monthstartday[initday];
					}
					
					lastdatec = VM.getCalendar(last_day_year);
					firstdatec = VM.getCalendar(theolderyear);
					// Same walk as the monthly one, in one-year windows, starting at last_day_year
					// and stopping at the adjusted oldest start. dys holds the window ends, newest
					// first.
					do
					{
						Calendar x = (Calendar) lastdatec.clone();
						x.add(Calendar.YEAR, -1);
						
						lastdate_pre = VM.getDateString(x);
						ccc = datecolumn
								+ ">='" + lastdate_pre
								+ "' AND " + datecolumn + "<'" + VM.getDateString(lastdatec) + "' ";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sql = "SELECT count(*) FROM " + table_history
									+ " WHERE " + cccs;
						
						Cursor cy = db.rawQuery(sql, null);
						cy.moveToFirst();
						if(cy.getInt(0) != 0)
						{
							dys.add(VM.getDateString(lastdatec));
						}
						cy.close();
						lastdatec = (Calendar) x.clone();
						if (!(VM.getDuration(lastdatec, firstdatec) > 0))
						{
							break;
						}
						
					}while(true);
					date_y = new String[dys.size()];
					summoney_y = new double[dys.size()];
				}
				else
				{
					date_y = new String[0];
					summoney_y = new double[0];
				}
				
				// running balance, from the oldest year up to today
				for(int index = dys.size() - 1; index >= 0; index = index - 1)
				{
					Calendar tempdatec = VM.getCalendar(dys.get(index));
					Calendar x = (Calendar) tempdatec.clone();
					x.add(Calendar.YEAR, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(tempdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs;
					Cursor cy = db.rawQuery(sql, null);
					cy.moveToFirst();
					date_y[index] = dys.get(index);
					tempsum = tempsum + cy.getDouble(0);
					summoney_y[index] = tempsum;
					cy.close();
				}
				
				for(int index = dms.size() - 1; index >= 0; index = index - 1)
				{
					Calendar tempdatec = VM.getCalendar(dms.get(index));
					Calendar x = (Calendar) tempdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre = VM.getDateString(x);
					ccc = datecolumn
							+ ">='" + lastdate_pre
							+ "' AND " + datecolumn + "<'" + VM.getDateString(tempdatec) + "' ";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sql = "SELECT SUM(" +  money + ") FROM " + table_history
								+ " WHERE " + cccs;
						
					Cursor cm = db.rawQuery(sql, null);
					
					cm.moveToFirst();
					
					date_m[index] = dms.get(index);
					tempsum = tempsum + cm.getDouble(0);
					summoney_m[index] = tempsum;
					
					cm.close();
				}
				
				// Days are added last, on top of the yearly and monthly totals, filling date_d
				// from the highest index down.
				cd.moveToLast();
				while (!(cd.isBeforeFirst()))
				{
					date_d[i] = cd.getString(0);
					tempsum = tempsum + cd.getDouble(1);
					summoney_d[i] = tempsum;
					i = i-1;
					cd.moveToPrevious();
				}
				
				// BALANCE RATE CHART
				a.points.clear();
				
				double sumtoday = 0.0;
				if(summoney_d.length > 0)
				{
					sumtoday = summoney_d[0];
				}
				else
				{
					if(summoney_m.length > 0)
					{
						sumtoday = summoney_m[0];
					}
					else
					{
						if(summoney_y.length > 0)
						{
							sumtoday = summoney_y[0];
						}
					}
				}
				
				// No daily rows in the custom month, so a yesterday point is built from the latest
				// balance.
				if(cd.getCount() == 0)
				{
					Point p = new Point(sumtoday,
										yesterdayC.get(Calendar.YEAR),
										yesterdayC.get(Calendar.MONTH),
										yesterdayC.get(Calendar.DATE),
										VM.RATEDAY);
						
					String d1 = VM.getDateString(yesterdayC);
					// The current period starts on the configured day of yesterday's month. If
					// yesterday comes before that day, the start moves back one month, so the
					// range [d2, d1] always ends at yesterday.
					String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
						
					if ((VM.getDuration(yesterdayC, VM.getCalendar(d2))) < 0)
					{
						Calendar x = VM.getCalendar(d2);
						x.add(Calendar.MONTH, -1);
						d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
					}
					
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum = getSUMofExpenseByCondition(cccs, currentcy);
					
					// Averages over the days from d2 to yesterday, counting both ends. For
					// example, 330 over a start ten days before yesterday divides by 11.
					p.avg_income = sum / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
					a.points.add(p);
				}
				
				for(i = 0; i < date_d.length; i++)
				{
					Calendar datei = VM.getCalendar(date_d[i]);
					double sum = summoney_d[i];
				
					// An extra yesterday point is added when the newest daily row predates
					// yesterday, using the same period start rule as above.
					if((i == 0) && (VM.getDuration(yesterdayC, datei) > 0))
					{
						Point p2 = new Point(sum,
											yesterdayC.get(Calendar.YEAR),
											yesterdayC.get(Calendar.MONTH),
											yesterdayC.get(Calendar.DATE),
											VM.RATEDAY);
						
						String d1 = VM.getDateString(yesterdayC);
						String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
						
						if ((VM.getDuration(yesterdayC, VM.getCalendar(d2))) < 0)
						{
							Calendar x = VM.getCalendar(d2);
							x.add(Calendar.MONTH, -1);
							d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
						}
					
						ccc = inout
								+ " =" + VM.INCOME
								+ " AND " + datecolumn
								+ " >= '" + d2
								+ "' AND " + datecolumn + "<='" + d1 + "'";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
							
						p2.avg_income = sum2 / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
				
						ccc = inout
								+ " =" + VM.OUTCOME
								+ " AND " + datecolumn
								+ " >= '" + d2
								+ "' AND " + datecolumn + "<='" + d1 + "'";
						cccs = "("
								+ ccc
								+ " AND " + initsql
								+ " AND " + acount + "='" + account
								+ "' AND " + currency + "='" + currentcy + "')";
						ccccard = "";
						for(int j = 0; j < a.cards.size(); j++)
						{
							Account card = a.cards.get(j);
							String an = sqliteEscape(card.name);
							if(card.account.equals(a.name) && card.currency.equals(a.currency))
							{
								ccccard = ccccard
										+ " OR (" + ccc
										+ " AND " + initsql
										+ " AND " + acount + "='" + an
										+ "' AND " + currency + "='" + currentcy + "')";
							}
						}
						cccs = cccs + ccccard;
						sum2 = getSUMofExpenseByCondition(cccs, currentcy);
						p2.avg_outcome = sum2 / (VM.getDuration(yesterdayC, VM.getCalendar(d2)) + 1);
						a.points.add(p2);
					}
					
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE),
									VM.RATEDAY);
					
					String d1 = VM.getDateString(datei);
					String d2 = d1.substring(0, 7) + "-" + VM.monthstartday[initday];
					
					// Each daily point's period starts on the configured day of its own month, or
					// of the month before when the date precedes that day.
					if ((VM.getDuration(datei, VM.getCalendar(d2))) < 0)
					{
						Calendar x = VM.getCalendar(d2);
						x.add(Calendar.MONTH, -1);
						d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
					}
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_income = sum2 / (VM.getDuration(datei, VM.getCalendar(d2)) + 1);

					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<='" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getDuration(datei, VM.getCalendar(d2)) + 1);
					a.points.add(p);
				}

				for(i = 0; i < date_m.length; i++)
				{
					Calendar datei = VM.getCalendar(date_m[i]);
					double sum = summoney_m[i];
				
					// Window ends are exclusive bounds, so the day passed is one less than the
					// end's day of month.
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE) - 1,
									VM.RATEMONTH);
					
					String d1 = VM.getDateString(datei);
					Calendar x = (Calendar) datei.clone();
					x.add(Calendar.MONTH, -1);
					// The window is [d2, d1): one month before the recorded end, on the configured
					// start day.
					String d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					// Divides by the number of days in the month of d2.
					p.avg_income = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DATE));
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DATE));
					a.points.add(p);
				}
			
				for(i = 0; i < date_y.length; i++)
				{
					Calendar datei = VM.getCalendar(date_y[i]);
					double sum = summoney_y[i];
				
					Point p = new Point(sum,
									datei.get(Calendar.YEAR),
									datei.get(Calendar.MONTH),
									datei.get(Calendar.DATE) - 1,
									VM.RATEYEAR);
					
					String d1 = VM.getDateString(datei);
					Calendar x = (Calendar) datei.clone();
					x.add(Calendar.YEAR, -1);
					// The window is [d2, d1): one year before the recorded end, on the configured
					// start day.
					String d2 = VM.getDateString(x).substring(0, 7) + "-" + VM.monthstartday[initday];
				
					ccc = inout
							+ " =" + VM.INCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					double sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					// Divides by the number of days in the year of d2, 365 or 366.
					p.avg_income = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DAY_OF_YEAR));
				
					ccc = inout
							+ " =" + VM.OUTCOME
							+ " AND " + datecolumn
							+ " >= '" + d2
							+ "' AND " + datecolumn + "<'" + d1 + "'";
					cccs = "("
							+ ccc
							+ " AND " + initsql
							+ " AND " + acount + "='" + account
							+ "' AND " + currency + "='" + currentcy + "')";
					ccccard = "";
					for(int j = 0; j < a.cards.size(); j++)
					{
						Account card = a.cards.get(j);
						String an = sqliteEscape(card.name);
						if(card.account.equals(a.name) && card.currency.equals(a.currency))
						{
							ccccard = ccccard
									+ " OR (" + ccc
									+ " AND " + initsql
									+ " AND " + acount + "='" + an
									+ "' AND " + currency + "='" + currentcy + "')";
						}
					}
					cccs = cccs + ccccard;
					sum2 = getSUMofExpenseByCondition(cccs, currentcy);
					p.avg_outcome = sum2 / (VM.getCalendar(d2).getActualMaximum(Calendar.DAY_OF_YEAR));
					a.points.add(p);
				}
			
				// balance point
				double sum = initamount;
				
				// Same balance point rule as the calendar branch: initamount unless it is zero,
				// then the oldest cumulative value.
				if (sum == 0)
				{
					if (summoney_y.length > 0)
					{
						sum = summoney_y[summoney_y.length - 1];
					}
					else
					{
						if (summoney_m.length > 0)
						{
							sum = summoney_m[summoney_m.length - 1];
						}
						else
						{
							if (summoney_d.length > 0)
							{
								sum = summoney_d[summoney_d.length - 1];
							}
						}
					}
				}
				Point p = new Point(sum, 0, 0, 0, 0);
				a.points.add(p);
				cd.close();
			}
			else
			{
				// balance rate
				a.points.clear();
				VM.getCalendar(VM.getCurrentDate());
				
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
				
				Point p = new Point(Double.parseDouble(a.money),
									yesterdayC.get(Calendar.YEAR),
									yesterdayC.get(Calendar.MONTH),
									yesterdayC.get(Calendar.DATE),
									VM.RATEDAY);
				a.points.add(p);
				
				Point p1 = new Point(Double.parseDouble(a.money),
									0, 0, 0, 0);
				a.points.add(p1);
			}
			c.close();
		}
	}

    /**
     * SQLiteOpenHelper holding the history table and column names, and filling VM.points for the
     * balance chart from that table.
     */
  // 计算BalanceRate图表的数据点（按日、月、年）
  public void buildBalanceRateChart(String cds, int startdate, int startmonth, int mode) {
    // The name is placed inside single quotes in the SQL, so it passes through sqliteEscape first.
    String currentcy = sqliteEscape(VM.current_cy.name);
    String date_column=date;
    // In COMPUTEPAYDATE mode every filter, grouping and ordering uses paydate instead of date.
    if(mode==VM.COMPUTEPAYDATE) date_column=paydate;
    // Dates are compared as strings, which orders correctly for the yyyy-MM-dd form the substrings
    // below rely on; rows dated after today are excluded.
    String condition = " " + date_column + "<='" + VM.getCurrentDate() + "'";
    // cds is appended verbatim, so it must be empty or start with " AND".
    condition += cds;
    condition += " AND " + currency + "=" + "'" + currentcy + "'";
    String orderby=" ORDER BY "+date_column+" DESC";
    String groupby=" GROUP BY "+date_column;
    // Both indexes zero selects calendar months and years; otherwise periods start at
    // VM.monthstartday[startdate] and VM.yearstartmonth[startmonth].
    if(startdate==0&&startmonth==0) {
      String today=VM.getCurrentDate();
      String sql = "SELECT  " + date_column + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";
      Cursor c = db.rawQuery(sql, null);
      if (c.getCount() > 0) {
        c.moveToFirst();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Calendar datelast=VM.getCalendar(c.getString(0));
        // When the latest row is older than today, periods are anchored to yesterday, so a day
        // without entries yet does not open a new month or year.
        if (VM.getDuration(todayC,datelast)>0) today=VM.getDateString(yesterdayC);
        String themonth = today.substring(0, 7);
        // Three disjoint ranges: days of the current month, months from January up to this month,
        // and every year other than this one.
        sql = "SELECT  " + date_column + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date_column + " LIKE '" + themonth + "%' AND " + condition + groupby+orderby;
        Cursor cd = db.rawQuery(sql, null);
        String thisyear = today.substring(0, 4);
        String thisyearStart = thisyear + "-01-01";
        String themonthStart = today.substring(0, 7) + "-" + "01";
        groupby=" GROUP BY strftime('%Y-%m',"+date_column+")";
        sql = "SELECT strftime('%Y-%m'," + date_column + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date_column + ">= '" + thisyearStart + "' AND " + date_column + "<'" + themonthStart + "' AND " + condition + groupby+orderby;
        Cursor cm = db.rawQuery(sql, null);
        groupby=" GROUP BY strftime('%Y',"+date_column+")";
        sql = "SELECT strftime('%Y'," + date_column + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date_column + " NOT LIKE '" + thisyear + "%' AND " + condition + groupby+orderby;

        Cursor cy = db.rawQuery(sql, null);
        String[] date_d = new String[cd.getCount()];
        String[] date_m = new String[cm.getCount()];
        String[] date_y = new String[cy.getCount()];
        double[] summoney_d = new double[cd.getCount()];
        double[] summoney_m = new double[cm.getCount()];
        double[] summoney_y = new double[cy.getCount()];
        double tempsum, sumtoday = 0;
        tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
        // Cursors are ordered newest first, so each is read from its last row and the arrays are
        // filled back to front; index 0 ends up as the newest period, and every entry holds the
        // balance through that period.
        int i=cy.getCount()-1;
        cy.moveToLast();
        while (!cy.isBeforeFirst()) {
          date_y[i] = cy.getString(0);
          tempsum += cy.getDouble(1);
          summoney_y[i] = tempsum;
          i--;
          cy.moveToPrevious();
        }
        i=cm.getCount()-1;
        cm.moveToLast();
        while (!cm.isBeforeFirst()) {
          date_m[i] = cm.getString(0);
          tempsum += cm.getDouble(1);
          summoney_m[i] = tempsum;
          i--;
          cm.moveToPrevious();
        }
        i=cd.getCount()-1;
        cd.moveToLast();
        while (!cd.isBeforeFirst()) {
          date_d[i] = cd.getString(0);
          tempsum += cd.getDouble(1);
          summoney_d[i] = tempsum;
          i--;
          cd.moveToPrevious();
        }
        VM.points.clear();
        if (summoney_d.length > 0) sumtoday=summoney_d[0]; else if (summoney_m.length > 0) sumtoday=summoney_m[0]; else if (summoney_y.length > 0) sumtoday=summoney_y[0];
        // With no rows in the current month, one yesterday point still carries the newest balance
        // from the month or year totals.
        if (cd.getCount() == 0 ) {
          Point p = new Point(sumtoday, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
          // Divided by the day of month, so a result of 300 on the 10th averages 30 per day.
          p.avg_income=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.INCOME,mode)/yesterdayC.get(Calendar.DATE);
          p.avg_outcome=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.OUTCOME,mode)/yesterdayC.get(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_d.length;i++) {
          Calendar datei = VM.getCalendar(date_d[i]);
          double sum = summoney_d[i];
          if (i == 0) {
            // When the newest day row is older than yesterday, an extra point carries its balance
            // forward to yesterday so the line reaches the present.
            if (VM.getDuration(yesterdayC,datei)>0)  {
              Point p = new Point(sum, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
              p.avg_income=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.INCOME,mode)/yesterdayC.get(Calendar.DATE);
              p.avg_outcome=getSumYYMMDD(VM.getDateString(yesterdayC),yesterdayC,VM.OUTCOME,mode)/yesterdayC.get(Calendar.DATE);
              VM.points.add(p);
            }
          }
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEDAY);
          p.avg_income=getSumYYMMDD(VM.getDateString(datei),datei,VM.INCOME,mode)/datei.get(Calendar.DATE);
          p.avg_outcome=getSumYYMMDD(VM.getDateString(datei),datei,VM.OUTCOME,mode)/datei.get(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_m.length;i++) {
          Calendar datei = VM.getCalendar(date_m[i]+"-01");
          double sum = summoney_m[i];
          Point p = new Point(sum,datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEMONTH);
          // Month averages divide by that month's length, 28 to 31 days; year averages below
          // divide by 365 or 366.
          p.avg_income=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" and "+date_column+" like '"+date_m[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DATE);
          p.avg_outcome=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" and "+date_column+" like '"+date_m[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_y.length;i++) {
          Calendar datei = VM.getCalendar(date_y[i]+"-01-01");
          double sum = summoney_y[i];
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEYEAR);
          p.avg_income=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" and "+date_column+" like '"+date_y[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DAY_OF_YEAR);
          p.avg_outcome=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" and "+date_column+" like '"+date_y[i]+"%'",VM.current_cy.name)/datei.getActualMaximum(Calendar.DAY_OF_YEAR);
          VM.points.add(p);
        }
        double tempsum1=getSUMinitmoneyofAccount(VM.current_cy.name);
        // The else branches bind to the inner ifs, so the whole fallback chain runs only when the
        // initial balance is zero; it then takes the oldest cumulative balance, which is the last
        // array element.
        if (tempsum1 == 0) if (summoney_y.length > 0) tempsum1 = summoney_y[summoney_y.length - 1]; else if (summoney_m.length > 0) tempsum1 = summoney_m[summoney_m.length - 1]; else if (summoney_d.length > 0) tempsum1 = summoney_d[summoney_d.length - 1];
        // The final entry of VM.points has zero date fields and rate and carries the starting
        // balance; the points before it run days, months, years, each group newest first.
        Point p=new Point(tempsum1, 0, 0, 0, 0);
        VM.points.add(p);
        cd.close();
        cm.close();
        cy.close();
      } else {
        VM.points.clear();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Point p = new Point(0, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
        VM.points.add(p);
        Point p1=new Point(0, 0, 0, 0, 0);
        VM.points.add(p1);
      }
      c.close();
    } else {
      double tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
      String today=VM.getCurrentDate();
      String sql = "SELECT  " + date_column + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";
      Cursor c = db.rawQuery(sql, null);
      if (c.getCount() > 0) {
        c.moveToFirst();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Calendar datelast=VM.getCalendar(c.getString(0));
        VM.getDateString(datelast);
        if (VM.getDuration(todayC,datelast)>0) today=VM.getDateString(yesterdayC);
        // start of the current month period
        String themonthStart = getTheMonthStart(today,today.substring(5,7),VM.monthstartday[startdate]);
        // start of the current year period
        String thisyearStart = getTheYearStart(today,VM.yearstartmonth[startmonth],VM.monthstartday[startdate]);

        // Day rows from the custom month start up to today; the upper bound comes from condition.
        sql = "SELECT  " + date_column + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date_column + " >= '" + themonthStart + "' AND " + condition + groupby+orderby;
        Cursor cd = db.rawQuery(sql, null);
        String[] date_d = new String[cd.getCount()];
        double[] summoney_d = new double[cd.getCount()];

        int i=cd.getCount()-1;

        // Walks back one month at a time from themonthStart toward thisyearStart; each boundary
        // kept in dms is the exclusive end of a month-long range that has at least one row. When
        // the month starts the year period there is no such month: the year ranges hold the rest.
        List<String> dms=new ArrayList<String>();
        Calendar lastdatec=VM.getCalendar(themonthStart);
        Calendar firstdatec=VM.getCalendar(thisyearStart);
        while (VM.getDuration(lastdatec,firstdatec)>0) {
          Calendar x=(Calendar)lastdatec.clone();
          x.add(Calendar.MONTH,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(lastdatec)+"' ";
          Cursor cm = db.rawQuery(sql, null);
          cm.moveToFirst();
          if (cm.getInt(0)!=0) dms.add(VM.getDateString(lastdatec));
          cm.close();
          lastdatec=(Calendar)x.clone();
        }

        String[] date_m = new String[dms.size()];
        double[] summoney_m = new double[dms.size()];

        // MIN without GROUP BY always returns one row, holding NULL when no row is older than
        // thisyearStart, so the null check below decides whether year points exist, not getCount.
        sql = "SELECT MIN(" + date_column + ")  FROM " + table_history + " WHERE " + condition + " AND " + date_column + "<'" + thisyearStart + "'";
        c = db.rawQuery(sql, null);
        String theolderyear=null;
        if(c.getCount()!=0) {
          c.moveToFirst();
          theolderyear = c.getString(0);
        }

        String[] date_y;
        double[] summoney_y;
        List<String> dys=new ArrayList<String>();
        if(theolderyear!=null) {
          // Period start in the year of the oldest row; if that row falls before it, the start
          // moves back a year so the first range still covers the row.
          String temp=theolderyear.substring(0,4)+"-"+VM.yearstartmonth[startmonth]+"-"+VM.monthstartday[startdate];
          if(VM.getDuration(VM.getCalendar(theolderyear),VM.getCalendar(temp))<0) {
            Calendar x=VM.getCalendar(temp);
            x.add(Calendar.YEAR,-1);
            theolderyear=VM.getDateString(x);
            theolderyear=theolderyear.substring(0,4)+"-"+VM.yearstartmonth[startmonth]+"-"+VM.monthstartday[startdate];
          }
          lastdatec=VM.getCalendar(thisyearStart);
          firstdatec=VM.getCalendar(theolderyear);
          do {
            Calendar x=(Calendar)lastdatec.clone();
            x.add(Calendar.YEAR,-1);
            String lastdate_pre=VM.getDateString(x);
            sql="SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(lastdatec)+"' ";
            Cursor cy = db.rawQuery(sql, null);
            cy.moveToFirst();
            if (cy.getInt(0)!=0) dys.add(VM.getDateString(lastdatec));
            cy.close();
            lastdatec=(Calendar)x.clone();
          } while (VM.getDuration(lastdatec,firstdatec)>0);
          date_y = new String[dys.size()];
          summoney_y = new double[dys.size()];
        } else {
          date_y = new String[0];
          summoney_y = new double[0];
        }
        // Balances accumulate from oldest to newest: years, then months, then days. dys and dms
        // were built walking backwards, so their last index is the oldest period.
        for (int index=dys.size()-1;index>=0;index--) {
          Calendar datei = VM.getCalendar(dys.get(index));
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.YEAR,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT SUM(" + money + ") FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(datei)+"' ";
          Cursor cy = db.rawQuery(sql, null);
          cy.moveToFirst();
          date_y[index] = dys.get(index);
          // Only ranges with a nonzero count were listed, so this SUM is never NULL.
          tempsum += cy.getDouble(0);
          summoney_y[index] = tempsum;
          cy.close();
        }
        for (int index=dms.size()-1;index>=0;index--) {
          Calendar datei = VM.getCalendar(dms.get(index));
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.MONTH,-1);
          String lastdate_pre=VM.getDateString(x);
          sql="SELECT SUM(" + money + ") FROM " + table_history + " WHERE " + condition + " AND "+date_column+">='"+lastdate_pre+"' AND "+date_column+"<'"+VM.getDateString(datei)+"' ";
          Cursor cm = db.rawQuery(sql, null);
          cm.moveToFirst();
          date_m[index] = dms.get(index);
          tempsum += cm.getDouble(0);
          summoney_m[index] = tempsum;
          cm.close();
        }
        cd.moveToLast();
        while (!cd.isBeforeFirst()) {
          date_d[i] = cd.getString(0);
          tempsum += cd.getDouble(1);
          summoney_d[i] = tempsum;
          i--;
          cd.moveToPrevious();
        }

        double sumtoday = 0;
        VM.points.clear();
        if (summoney_d.length > 0) sumtoday=summoney_d[0]; else if (summoney_m.length > 0) sumtoday=summoney_m[0]; else if (summoney_y.length > 0) sumtoday=summoney_y[0];
        if (cd.getCount() == 0 ) {
          Point p = new Point(sumtoday, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
          String y=VM.getDateString(yesterdayC);
          // The day period starts on the configured day in yesterday's month, or a month earlier
          // when yesterday precedes that day. The divisor counts days inclusively: start day 15
          // and yesterday the 20th give 6.
          String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
          if (VM.getDuration(yesterdayC,VM.getCalendar(startd))<0) {
            Calendar x=VM.getCalendar(startd);
            x.add(Calendar.MONTH,-1);
            startd=VM.getDateString(x);
            startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
          }

          double sum=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_income=sum/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
          sum=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_outcome=sum/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
          VM.points.add(p);
        }
        for (i=0;i< date_d.length;i++) {
          Calendar datei = VM.getCalendar(date_d[i]);
          double sum = summoney_d[i];
          if (i == 0) {
            if (VM.getDuration(yesterdayC,datei)>0)  {
              Point p = new Point(sum, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
              String y=VM.getDateString(yesterdayC);
              String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
              if (VM.getDuration(yesterdayC,VM.getCalendar(startd))<0) {
                Calendar x=VM.getCalendar(startd);
                x.add(Calendar.MONTH,-1);
                startd=VM.getDateString(x);
                startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
              }

              double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
              p.avg_income=sum1/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
              sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);
              p.avg_outcome=sum1/(VM.getDuration(yesterdayC,VM.getCalendar(startd))+1);
              VM.points.add(p);
            }
          }
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE), VM.RATEDAY);
          String y=VM.getDateString(datei);
          String startd=y.substring(0,7)+"-"+VM.monthstartday[startdate];
          if (VM.getDuration(datei,VM.getCalendar(startd))<0) {
            Calendar x=VM.getCalendar(startd);
            x.add(Calendar.MONTH,-1);
            startd=VM.getDateString(x);
            startd=startd.substring(0,7)+"-"+VM.monthstartday[startdate];
          }
          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+startd+"' AND "+date_column+"<='"+y+"'",VM.current_cy.name);

          p.avg_income=sum1/(VM.getDuration(datei,VM.getCalendar(startd))+1);
          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+startd+"' AND  "+date_column+"<='"+y+"'",VM.current_cy.name);
          p.avg_outcome=sum1/(VM.getDuration(datei,VM.getCalendar(startd))+1);
          VM.points.add(p);
        }
        for (i=0;i< date_m.length;i++) {
          Calendar datei = VM.getCalendar(date_m[i]);
          double sum = summoney_m[i];
          // Each stored boundary is the start of the following period, so the day is reduced by
          // one to label the point with the period's last day.
          Point p = new Point(sum,datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE)-1, VM.RATEMONTH);
          String nextmonth=VM.getDateString(datei);
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.MONTH,-1);
          String thismonth=VM.getDateString(x);
          thismonth=thismonth.substring(0,7)+"-"+VM.monthstartday[startdate];

          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+thismonth+"' AND "+date_column+"<'"+nextmonth+"'",VM.current_cy.name);
          // The divisor is the length of the calendar month in which the period starts, e.g. 30
          // for a period beginning in a 30-day month, whatever the period's own day count.
          p.avg_income=sum1/VM.getCalendar(thismonth).getActualMaximum(Calendar.DATE);

          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+thismonth+"' AND "+date_column+"<'"+nextmonth+"'",VM.current_cy.name);
          p.avg_outcome=sum1/VM.getCalendar(thismonth).getActualMaximum(Calendar.DATE);
          VM.points.add(p);
        }
        for (i=0;i< date_y.length;i++) {
          Calendar datei = VM.getCalendar(date_y[i]);
          double sum = summoney_y[i];
          Point p = new Point(sum, datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), datei.get(Calendar.DATE)-1, VM.RATEYEAR);
          String nextyear=VM.getDateString(datei);
          Calendar x=(Calendar)datei.clone();
          x.add(Calendar.YEAR,-1);
          String thisyear=VM.getDateString(x);
          // Keeps the year and month of the boundary one year back and reapplies the configured
          // start day.
          thisyear=thisyear.substring(0,7)+"-"+VM.monthstartday[startdate];

          double sum1=getSUMofExpenseByCondition(inout+" ="+VM.INCOME+" AND "+date_column+" >= '"+thisyear+"' AND "+date_column+"<'"+nextyear+"'",VM.current_cy.name);
          p.avg_income=sum1/VM.getCalendar(thisyear).getActualMaximum(Calendar.DAY_OF_YEAR);

          sum1=getSUMofExpenseByCondition(inout+" ="+VM.OUTCOME+" AND "+date_column+" >= '"+thisyear+"' AND "+date_column+"<'"+nextyear+"'",VM.current_cy.name);
          p.avg_outcome=sum1/VM.getCalendar(thisyear).getActualMaximum(Calendar.DAY_OF_YEAR);
          VM.points.add(p);
        }
        tempsum = getSUMinitmoneyofAccount(VM.current_cy.name);
        if (tempsum == 0) if (summoney_y.length > 0) tempsum = summoney_y[summoney_y.length - 1]; else if (summoney_m.length > 0) tempsum = summoney_m[summoney_m.length - 1]; else if (summoney_d.length > 0) tempsum = summoney_d[summoney_d.length -1];
        Point p=new Point(tempsum, 0, 0, 0, 0);
        VM.points.add(p);

        cd.close();
      } else {
        VM.points.clear();
        Calendar todayC = VM.getCalendar(VM.getCurrentDate());
        Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
        yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
        Point p = new Point(0, yesterdayC.get(Calendar.YEAR), yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE), VM.RATEDAY);
        VM.points.add(p);
        Point p1=new Point(0, 0, 0, 0, 0);
        VM.points.add(p1);
      }
      c.close();
    }
  }

    /**
     * Chart builders that fill a StaticItem's point lists from the history table. Every condition
     * argument is a raw SQL boolean fragment, spliced into each WHERE clause.
     */
	public void buildYearPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildMonthPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildDayPoint(StaticItem s, String condition, int startdate, int startmonth) {
	}

	public void buildChartPointsofStaticsv2(StaticItem s, String condition, int startdate, int startmonth, String d){
		String currentcy;

		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydatelimit=" ORDER BY "+date+" DESC";
		String groupbydate=" GROUP BY "+date;

		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydatelimit +" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);

		// Only when the current currency has at least one matching row is s.points cleared and
		// rebuilt.
		if(c.getCount()>0){
			
			s.points.clear();
			
			//get today date
			String today=VM.getCurrentDate();
			if(startdate==0&&startmonth==0){
				String starty=today.substring(0, 4)+"-01-01";
				String startm=today.substring(0, 7)+"-01";
				if(VM.getDuration(VM.getCalendar(d), VM.getCalendar(starty))<0.0){
					String cds=condition+" AND "+date+"<'"+d;

					this.buildYearPoint(s,cds,startdate,startmonth);
					String sd=d.substring(0, 4)+"-01-01";
					Calendar temp = VM.getCalendar(d);
					temp.add(Calendar.MONTH, 1);
					String ed = VM.getDateString(temp);
					ed = ed.substring(0, 7)+ "-01";
					cds =condition+"AND "+date+">="+sd+" AND "+date+"<'"+ed;

					this.buildMonthPoint(s,cds,startdate,startmonth);
				}else{
					if(VM.getDuration(VM.getCalendar(d), VM.getCalendar(starty))>=0.0){
						VM.getDuration(VM.getCalendar(d), VM.getCalendar(startm));
					}
				}
				
			}
		}
	}
	
	public void buildChartPointsofStatics(StaticItem s, String condition, int startdate, int startmonth){
		String currentcy;

		// The currency name goes through sqliteEscape before it is quoted into the SQL.
		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydate=" ORDER BY "+date+ " DESC";	
		String groupbydate=" GROUP BY "+date;
		//get today date
		String today=VM.getCurrentDate();
		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydate+" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);
		
		// With no rows for this condition and currency, s.points keeps its earlier contents.
		if(c.getCount()>0){
		
			// Zero for both selects plain calendar months and years.
			if(startdate==0&&startmonth==0){
				//periods start on the first day of the month and of the year
				
				c.moveToFirst();
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
		
				Calendar datelast = VM.getCalendar(c.getString(0));
				
				//no expense today yet: count up to yesterday
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				//daily sums of this month
				String thismonth=today.substring(0, 7);
		
				finalquery = "SELECT  " + date + ", SUM(" + money
						+ ") FROM " + table_history + " WHERE " + date + " LIKE '"+thismonth+"%' AND " + condition
						+ groupbydate+orderbydate;
				
				Cursor cd = db.rawQuery(finalquery, null);
				
				//monthly sums of this year before this month
				String thisyear=today.substring(0, 4);
				String thisyearStart = thisyear+"-01-01";
				String themonthStart = today.substring(0, 7)+"-"+"01";
					
				// strftime only parses dates stored as yyyy-MM-dd text. The LIKE prefixes,
				// substring calls and string comparisons on date need that same zero-padded form.
				groupbydate=" GROUP BY strftime('%Y-%m',"+date+")";
				finalquery="SELECT strftime('%Y-%m',"+date+"), SUM("+money+")  FROM "
						+ table_history + " WHERE " +  date +">= '"+thisyearStart+"' AND "+date+"<'"+themonthStart+"' AND " + condition+groupbydate+orderbydate;
				Cursor cm = db.rawQuery(finalquery, null);
		
				//yearly sums of the years before this one
				groupbydate=" GROUP BY strftime('%Y',"+date+")";
				finalquery="SELECT strftime('%Y',"+date+"), SUM("+money+")  FROM "
						+ table_history + " WHERE " + date +" NOT LIKE '"+thisyear+"%' AND "+ condition+groupbydate+orderbydate;
		
				Cursor cy = db.rawQuery(finalquery, null);
				
				s.points.clear();
				//no expense in this month: a zero point for yesterday
				if(cd.getCount()==0){
					// Calendar.MONTH is zero-based, so Point receives months 0 to 11.
					Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
							yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
							, VM.RATEDAY);
					s.points.add(p);
				}
				
				//running totals of the days, accumulated from the oldest day
				double [] sumarray = new double[cd.getCount()];
				double temp=0;
				int i=cd.getCount()-1;
				cd.moveToLast();
				while(!cd.isBeforeFirst()){
					temp=temp+cd.getDouble(1);
					
					sumarray[i]=temp;
					i--;
					cd.moveToPrevious();
				}
				
				//1. set the daily rate points of this month
				i=0;
				cd.moveToFirst();
				while(!cd.isAfterLast()){
					Calendar datei = VM.getCalendar(cd.getString(0)); 
					double summoney=sumarray[i];
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					//the latest day: also add a point for yesterday if it comes later
					if(i==0){
						
						if(VM.getDuration(yesterdayC, datei)>0){
							// The same running total is spread over yesterday's day of month, so
							// 60 with yesterday the 12th gives 5.
							double rate = summoney / yesterdayC.get(Calendar.DATE);
							Point p=new Point(rate,yesterdayC.get(Calendar.YEAR), 
									yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
									, VM.RATEDAY);
							s.points.add(p);
						}
						// Month-to-date daily average: 60 spent by the 9th gives 60/9 ≈ 6.67.
						double rate = summoney / datei.get(Calendar.DATE);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
								, VM.RATEDAY);
						s.points.add(p);
					}else{
						double rate = summoney / datei.get(Calendar.DATE);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
								VM.RATEDAY);
						s.points.add(p);
					}
					i++;
					cd.moveToNext();
				}	
				
				//2. set the rate points of the months
				i=0;
				cm.moveToFirst();
				while(!cm.isAfterLast()){
					Calendar datei= VM.getCalendar(cm.getString(0)+"-01");
					double summoney=cm.getDouble(1);
		
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The whole month's sum is spread over that month's actual length, so February
					// 2024 with 290 gives 290/29 = 10.
					double rate = summoney / datei.getActualMaximum(Calendar.DAY_OF_MONTH);
					Point p=new Point(rate,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEMONTH);
					s.points.add(p);
					i++;
					cm.moveToNext();
				}
				
				//3. set the rate points of the years
				i=0;
				cy.moveToFirst();
				while(!cy.isAfterLast()){
					Calendar datei= VM.getCalendar(cy.getString(0)+"-01-01");
					double summoney=cy.getDouble(1);
		
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// Divides by 365 or 366, taken from the year's actual length.
					double rate = summoney / datei.getActualMaximum(Calendar.DAY_OF_YEAR);
					Point p=new Point(rate,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEYEAR);
					s.points.add(p);
					i++;
					cy.moveToNext();
				}
				
				// Every completed build ends the list with an all-zero point, placed after the
				// day, month and year points, each group newest first.
				Point p=new Point(0,0, 0, 0 , 0);
				s.points.add(p);
				
				cd.close();
				cm.close();
				cy.close();
			
			}
			else{//custom start day of month or start month of year
		
				c.moveToFirst();
				Calendar todayC = VM.getCalendar(VM.getCurrentDate());
				Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
				yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
		
				Calendar datelast = VM.getCalendar(c.getString(0));
				
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				if(VM.getDuration(todayC, datelast)>0){
					today = VM.getDateString(yesterdayC);
				}
				
				// startdate and startmonth must be valid indexes into VM.monthstartday and
				// VM.yearstartmonth.
				String currentmonthstart=getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[startdate]);
				String thisyearstart=getTheYearStart(today, VM.yearstartmonth[startmonth], VM.monthstartday[startdate]);
				
				//daily sums since the start of the current month period
				finalquery="SELECT  " + date + ", SUM(" + money
						+ ") FROM " + table_history + " WHERE " +  date +" >= '"+currentmonthstart+"'" + " AND "+condition+groupbydate+orderbydate;
		
				Cursor cd = db.rawQuery(finalquery, null);
				//get the end date of each month period with expenses during [this year start, current month start]
				List<String> dms=new ArrayList<String>();
				
				Calendar lastdatec=  VM.getCalendar(currentmonthstart);
				Calendar firstdatec=  VM.getCalendar(thisyearstart);
			
				Calendar x,x_pre;
				String lastdate_pre;
				// Walks back one month at a time from the current month start. The body runs at
				// least once, so the month before it is always checked. Only periods with at least
				// one row are kept, stored by their end date, newest first.
				do{
					x=(Calendar) lastdatec.clone();
					x.add(Calendar.MONTH, -1);
					lastdate_pre= VM.getDateString(x);
					finalquery="SELECT count(*) FROM "
							+ table_history + " WHERE " + condition + " AND "+date+">='"+lastdate_pre+"'" + " AND "+date+"<'"
							+ VM.getDateString(lastdatec)+"' ";
					Cursor cm=db.rawQuery(finalquery, null);
					cm.moveToFirst();
					if(cm.getInt(0)!=0)
						dms.add(VM.getDateString(lastdatec));
					lastdatec=(Calendar) x.clone();
					cm.close();
				}while(VM.getDuration(lastdatec, firstdatec)>0);
		
				String[] ss=new String[dms.size()];
				
				//the oldest expense before this year period
				c=db.rawQuery("SELECT MIN("+date+")  FROM "
						+ table_history + " WHERE " + condition + " AND "+date+"<'"+thisyearstart+"'", null);
				String theolderyear=null;
				if(c.getCount()!=0){
					c.moveToFirst();
					theolderyear= c.getString(0);
				}
				List<String> dys=new ArrayList<String>();
				if(theolderyear!=null){
					String temp=theolderyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					// When the oldest date falls before the start day of its own month, the anchor
					// moves back one year.
					if(VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(temp))<0.0){
						x=VM.getCalendar(temp);
						x.add(Calendar.YEAR, -1);
						theolderyear=VM.getDateString(x);
						theolderyear=theolderyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					}
					
					//get the end date of each year period with expenses
					lastdatec= VM.getCalendar(thisyearstart);
					firstdatec= VM.getCalendar(theolderyear);
		
					Calendar x1;
					String lastdate_pre1;
					// Same walk as for months, but by whole years from the current year start back
					// to the anchor.
					do{
						x1=(Calendar) lastdatec.clone();
						x1.add(Calendar.YEAR, -1);
						lastdate_pre1= VM.getDateString(x1);
						finalquery="SELECT count(*) FROM "
								+ table_history + " WHERE " + condition +" AND "+date+">='"+lastdate_pre1+"'" + " AND "+date+"<'"
								+ VM.getDateString(lastdatec)+"' ";
						Cursor cy=db.rawQuery(finalquery, null);
						cy.moveToFirst();
						if(cy.getInt(0)!=0)
							dys.add(VM.getDateString(lastdatec));
						lastdatec= (Calendar) x1.clone();
						cy.close();
					}while(VM.getDuration(lastdatec, firstdatec)>0);
					String[] ss1=new String[dys.size()];
				}
				//running totals of the days, accumulated from the oldest day
				double[] sumarray=new double[cd.getCount()];
				double temp=0;
				int i=cd.getCount()-1;
				cd.moveToLast();
				while(!cd.isBeforeFirst()){
					temp=temp+cd.getDouble(1);
					
					sumarray[i]=temp;
					i--;
					cd.moveToPrevious();
				}
				
				//1. set the daily rate points
				s.points.clear();
				//no expense in this month period: a zero point for yesterday
				if(cd.getCount()==0){
					Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
							yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
							, VM.RATEDAY);
					s.points.add(p);
				}
				i=0;
				cd.moveToFirst();
				
				while(!cd.isAfterLast()){
					Calendar datei = VM.getCalendar(cd.getString(0)); 
					double summoney=sumarray[i];
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					//the latest day: also add a point for yesterday if it comes later
					if(i==0){
						
						if(VM.getDuration(yesterdayC, datei)>0){
							String y = VM.getDateString(yesterdayC);
							
							String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
							
							//the period started in the previous month
							if(VM.getDuration(yesterdayC, VM.getCalendar(startd))<0.0){
								x=VM.getCalendar(startd);
								x.add(Calendar.MONTH, -1);
								y = VM.getDateString(x);
								startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
							}
							double rate = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
							Point p=new Point(rate,yesterdayC.get(Calendar.YEAR), 
									yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
									, VM.RATEDAY);
							s.points.add(p);
						}
						
						String y = VM.getDateString(datei);
						
						String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						
						if(VM.getDuration(datei, VM.getCalendar(startd))<0.0){
							x=VM.getCalendar(startd);
							x.add(Calendar.MONTH, -1);
							y = VM.getDateString(x);
							startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						}
						
						double rate = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);

						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
								, VM.RATEDAY);
						s.points.add(p);
					}else{
						String y = VM.getDateString(datei);
						
						String startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						
						if(VM.getDuration(datei, VM.getCalendar(startd))<0.0){
							x=VM.getCalendar(startd);
							x.add(Calendar.MONTH, -1);
							y = VM.getDateString(x);
							startd = y.substring(0, 7)+"-"+VM.monthstartday[startdate];
						}
						
						double rate = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
						Point p=new Point(rate,datei.get(Calendar.YEAR), 
								datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
								VM.RATEDAY);
						s.points.add(p);
					}
					i++;
					cd.moveToNext();
				}

				//2. set the rate points of the month periods
				int m=0;
				while(m<dms.size()){
					Calendar datei= VM.getCalendar(dms.get(m));
					String nextmonth= VM.getDateString(datei);
					x_pre=(Calendar) datei.clone();
					x_pre.add(Calendar.MONTH, -1);
					String thismonth= VM.getDateString(x_pre);

					thismonth=thismonth.substring(0, 7)+"-"+VM.monthstartday[startdate];
					
					// Sums the period from its start day one month earlier up to, but not
					// including, its stored end date.
					double summoney=getSUMofExpenseByCondition(condition+" AND "+date+" >= '"+thismonth+"'"+" AND "+date+"<'"+nextmonth+"'"
							, VM.current_cy.name);
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The sum is spread over the length of the calendar month in which the period
					// starts.
					double rate=summoney /(x_pre.getActualMaximum(Calendar.DAY_OF_MONTH));
					
					Point p=new Point(rate, 
				 			datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), startdate
				 			, VM.RATEMONTH);
					s.points.add(p);
					m++;
				}
				
				//3. set the rate points of the year periods
				m=0;
				while(m<dys.size()){
					// dys holds year-period end dates, newest first. Each period covers the year
					// before its end date.
					Calendar datei= VM.getCalendar(dys.get(m));
					String nextyear= VM.getDateString(datei);
					x_pre=(Calendar) datei.clone();
					x_pre.add(Calendar.YEAR, -1);
					String thisyear= VM.getDateString(x_pre);

					thisyear=thisyear.substring(0, 7)+"-"+VM.monthstartday[startdate];
					
					double summoney=getSUMofExpenseByCondition(condition+" AND "+date+" >= '"+thisyear+"'"+" AND "+date+"<'"+nextyear+"'"
							, VM.current_cy.name);
					
					if(s.inout==VM.GOALCOME){
						summoney=0-summoney;
					}
					
					// The sum is spread over the length of the calendar year in which the period
					// starts.
					double rate=summoney /(x_pre.getActualMaximum(Calendar.DAY_OF_YEAR));
					
					Point p=new Point(rate, 
				 			datei.get(Calendar.YEAR), datei.get(Calendar.MONTH), startdate
				 			, VM.RATEYEAR);
					s.points.add(p);
					m++;
				}
				
				Point p=new Point(0,0, 0, 0 , 0);
				s.points.add(p);
				
				cd.close();
			}
		}
		c.close();
	}
	
	public void buildChartMonthPointsofStatics(StaticItem s, String condition){
		String currentcy;
		currentcy = sqliteEscape(VM.current_cy.name);
		
		//restrict the condition to the current currency
		condition=condition+" AND "+currency+"=" + "'"+currentcy+"'";
		
		//get the latest date of expense
		String orderbydate=" ORDER BY "+date+ " DESC";	
		String groupbydate=" GROUP BY "+date;
		String today=VM.getCurrentDate();
		String finalquery="SELECT  " + date + " FROM "
				+ table_history + " WHERE " + condition+orderbydate+" LIMIT 1";
		Cursor c=db.rawQuery(finalquery, null);

		if(c.getCount()>0){
		
			c.moveToFirst();
			Calendar todayC = VM.getCalendar(VM.getCurrentDate());
			Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
			yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
	
			Calendar datelast = VM.getCalendar(c.getString(0));
			
			//no expense today yet: count up to yesterday
			if(VM.getDuration(todayC, datelast)>0){
				today = VM.getDateString(yesterdayC);
			}
			
			//daily sums of this month
			String thismonth=today.substring(0, 7);
	
			finalquery = "SELECT  " + date + ", SUM(" + money
					+ ") FROM " + table_history + " WHERE " + date + " LIKE '"+thismonth+"%' AND " + condition
					+ groupbydate+orderbydate;
			
			Cursor cd = db.rawQuery(finalquery, null);
			
			//monthly sums before this month
			String thisyear=today.substring(0, 4);
			String thisyearStart = thisyear+"-01-01";
			String themonthStart = today.substring(0, 7)+"-"+"01";
			
			groupbydate=" GROUP BY strftime('%Y-%m',"+date+")";
			finalquery="SELECT strftime('%Y-%m',"+date+"), SUM("+money+")  FROM "
					+ table_history + " WHERE " + date+"<'"+themonthStart+"' AND " + condition+groupbydate+orderbydate;
			Cursor cm = db.rawQuery(finalquery, null);
	
			// Only s.monthpoints is rebuilt here. It stays unchanged when no row matches.
			s.monthpoints.clear();
			//no expense in this month: a zero point for yesterday
			if(cd.getCount()==0){
				Point p=new Point(0,yesterdayC.get(Calendar.YEAR), 
						yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
						, VM.RATEDAY);
				s.monthpoints.add(p);
			}
			
			//1. set the points of the days
			double [] sumarray = new double[cd.getCount()];
			
			// Unlike buildChartPointsofStatics, these points carry each day's own sum rather than
			// a running total or rate.
			int i=0;
			cd.moveToFirst();
			while(!cd.isAfterLast()){
				Calendar datei = VM.getCalendar(cd.getString(0)); 
				double summoney=cd.getDouble(1);
				
				if(s.inout==VM.GOALCOME){
					summoney=0-summoney;
				}
				
				//the latest day: also add a point for yesterday if it comes later
				if(i==0){
					
					if(VM.getDuration(yesterdayC, datei)>0){
						Point p=new Point(summoney,yesterdayC.get(Calendar.YEAR), 
								yesterdayC.get(Calendar.MONTH), yesterdayC.get(Calendar.DATE)
								, VM.RATEDAY);
						s.monthpoints.add(p);
					}
					Point p=new Point(summoney,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
							, VM.RATEDAY);
					s.monthpoints.add(p);
				}else{
					Point p=new Point(summoney,datei.get(Calendar.YEAR), 
							datei.get(Calendar.MONTH), datei.get(Calendar.DATE),
							VM.RATEDAY);
					s.monthpoints.add(p);
				}
				i++;
				cd.moveToNext();
			}	
			
			//2. set the points of the months
			i=0;
			cm.moveToFirst();
			while(!cm.isAfterLast()){
				Calendar datei= VM.getCalendar(cm.getString(0)+"-01");
				double summoney=cm.getDouble(1);
	
				if(s.inout==VM.GOALCOME){
					summoney=0-summoney;
				}
				
				Point p=new Point(summoney,datei.get(Calendar.YEAR), 
						datei.get(Calendar.MONTH), datei.get(Calendar.DATE)
						, VM.RATEMONTH);
				s.monthpoints.add(p);
				i++;
				cm.moveToNext();
			}
			
			Point p=new Point(0,0, 0, 0 , 0);
			s.monthpoints.add(p);
			
			cd.close();
			cm.close();
		}
		c.close();
	}

    /**
     * Compares the current average per day with earlier days, months and years for the current
     * currency, and writes the rates and gaps into s. The six fields are reset first, so with no
     * matching records they stay 0. startdate and startmonth index VM.monthstartday and
     * VM.yearstartmonth; both 0 means plain calendar months and years.
     */
    public void buildCharRateofStatics(StaticItem s, String condition, int startdate, int startmonth) {
        String currentcy = sqliteEscape(VM.current_cy.name);
        s.day_rate = 0;
        s.day_duration = 0;
        s.month_rate = 0;
        s.month_duration = 0;
        s.year_rate = 0;
        s.year_duration = 0;
        // condition must be a valid WHERE fragment; the currency filter is added so every query
        // below is limited to one currency.
        condition += " AND " + currency + "='" + currentcy + "'";
        String orderby = " ORDER BY " + date + " DESC";
        String groupby = " GROUP BY " + date;

        String today = VM.getCurrentDate();

        String sql = "SELECT  " + date + " FROM " + table_history + " WHERE " + condition + orderby + " LIMIT 1";

        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) { //有账目

            if (startdate == 0 && startmonth == 0) {

                String[] ss = {"0", "0", "0"};
                boolean findd = false;
                boolean findm = false;
                boolean findy = false;

                c.moveToFirst();
                Calendar todayC = VM.getCalendar(VM.getCurrentDate());
                Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
                yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
                Calendar datelast = VM.getCalendar(c.getString(0));
                // Moves the end point to yesterday, so on the 1st of a month the substrings below
                // take the previous month and year.
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);

                // Assumes dates are stored as yyyy-MM-dd, so the first 7 characters are the month
                // and the first 4 the year.
                String themonth = today.substring(0, 7);
                sql = "SELECT  " + date + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date + " LIKE '" + themonth + "%' AND " + condition + groupby + orderby;
                Cursor cd = db.rawQuery(sql, null);

                String thisyear = today.substring(0, 4);
                String thisyearStart = thisyear + "-01-01";
                String themonthStart = today.substring(0, 7) + "-" + "01";
                groupby = " GROUP BY strftime('%Y-%m'," + date + ")";
                // Months of this year before the current month, one row per yyyy-MM, newest first.
                sql = "SELECT strftime('%Y-%m'," + date + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date + ">= '" + thisyearStart + "' AND " + date + "<'" + themonthStart + "' AND " + condition + groupby + orderby;
                Cursor cm = db.rawQuery(sql, null);

                groupby = " GROUP BY strftime('%Y'," + date + ")";
                sql = "SELECT strftime('%Y'," + date + "), SUM(" + money + ")  FROM " + table_history + " WHERE " + date + " NOT LIKE '" + thisyear + "%' AND " + condition + groupby + orderby;
                Cursor cy = db.rawQuery(sql, null);

                int i = 0;
                double temp;
                s.points.clear();

                double[] sumarray = new double[cd.getCount()];
                temp = 0;

                // running totals from the oldest day up to each day
                i = cd.getCount() - 1;
                // cd is newest day first, so walking it from the last row adds the oldest day
                // first; sumarray[k] becomes the period total up to row k. Daily sums 5, 3, 2
                // (newest first) give sumarray {10, 5, 2}.
                for (cd.moveToLast(); !cd.isBeforeFirst(); cd.moveToPrevious()) {
                    temp += cd.getDouble(1);
                    sumarray[i] = temp;
                    i--;
                }
                i = 0;

                double ratetoday = 0;
                for (cd.moveToFirst(); !cd.isAfterLast(); cd.moveToNext()) {
                    Calendar datei = VM.getCalendar(cd.getString(0));
                    double summoney = sumarray[i];
                    // When s.inout equals VM.GOALCOME the sums are negated, so the rates and
                    // differences come out with the opposite sign.
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;
                    if (i == 0) {
                        if (VM.getDuration(yesterdayC, datei) > 0) {
                            // Average per day since the 1st: a total of 100 with yesterday being
                            // the 10th gives 10 per day. day_rate is this average minus the same
                            // total spread over the days up to the newest record day, e.g. 100 by
                            // the 4th is 25, so the result is -15.
                            double rate = summoney / (yesterdayC.get(Calendar.DAY_OF_MONTH));
                            ratetoday = summoney / (yesterdayC.get(Calendar.DAY_OF_MONTH));
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = rate - summoney / (datei.get(Calendar.DAY_OF_MONTH));
                            findd = true;
                        } else {
                            ratetoday = summoney / datei.get(Calendar.DAY_OF_MONTH);

                        }
                    } else {
                        // Only the first older day sets day_rate; because cd runs newest first,
                        // that is the closest earlier day with records.
                        if (findd == false) {//包括今天
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = ratetoday - summoney / (datei.get(Calendar.DAY_OF_MONTH));
                            findd = true;
                        }

                    }
                    i++;
                }
                i = 0;
                for (cm.moveToFirst(); !cm.isAfterLast(); cm.moveToNext()) {
                    Calendar datei = VM.getCalendar(cm.getString(0) + "-01");
                    double summoney = cm.getDouble(1);
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    // With no earlier day in this month, day_rate falls back to the newest earlier
                    // month. getActualMaximum gives that month's real length, from 28 to 31 days.
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    // findm keeps the first, newest earlier month; the year loop below only fills
                    // month values when no earlier month in this year had records.
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        findm = true;
                    }
                    i++;
                }
                i = 0;
                for (cy.moveToFirst(); !cy.isAfterLast(); cy.moveToNext()) {
                    Calendar datei = VM.getCalendar(cy.getString(0) + "-01-01");
                    double summoney = cy.getDouble(1);
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    double d = summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findm = true;
                    }
                    if (findy == false) {
                        s.year_duration = VM.getDuration(yesterdayC, datei) / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        s.year_rate = ratetoday - summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findy = true;
                    }
                    i++;
                }
                cd.close();
                cm.close();
                cy.close();
            } else {
                String[] ss = {"0", "0", "0"};
                boolean findd = false;
                boolean findm = false;
                boolean findy = false;

                c.moveToFirst();
                Calendar todayC = VM.getCalendar(VM.getCurrentDate());
                Calendar yesterdayC = VM.getCalendar(VM.getCurrentDate());
                yesterdayC.add(Calendar.DAY_OF_YEAR, -1);
                Calendar datelast = VM.getCalendar(c.getString(0));
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);
                if (VM.getDuration(todayC, datelast) > 0)//判断是否是今天有记账，如果有则把今天作为起点，不考虑今天其实没结束
                    today = VM.getDateString(yesterdayC);

                // Periods start on the configured day instead of the 1st; these strings are the
                // start of the current month and year periods.
                String themonthStart = getTheMonthStart(today, today.substring(5, 7), VM.monthstartday[startdate]);
                String thisyearStart = getTheYearStart(today, VM.yearstartmonth[startmonth], VM.monthstartday[startdate]);

                sql = "SELECT  " + date + ", SUM(" + money + ") FROM " + table_history + " WHERE " + date + " >= '" + themonthStart + "' AND " + condition + groupby + orderby;
                Cursor cd = db.rawQuery(sql, null);

/////////////////////////////第二步获取每月的总和记录，得到的记录为DESC

                Calendar lastdatec = VM.getCalendar(themonthStart);
                Calendar firstdatec = VM.getCalendar(thisyearStart);
                String lastdate_pre;
                List<String> dms = new ArrayList<>();

                // Walks back one month at a time from this period's start to the year start and
                // keeps the end date of each month that has records, newest first. Being a
                // do-while, the month just before themonthStart is always checked.
                do {
                    Calendar x = (Calendar) (lastdatec.clone());
                    x.add(Calendar.MONTH, -1);
                    lastdate_pre = VM.getDateString(x);
                    String sql1 = "SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND " + date + ">='" + lastdate_pre + "' AND " + date + "<'" + VM.getDateString(lastdatec) + "' ";
                    Cursor cm = db.rawQuery(sql1, null);
                    cm.moveToFirst();
                    if (cm.getInt(0) != 0)
                        dms.add(VM.getDateString(lastdatec));//lastdatec holds the first day of the next month

                    lastdatec = (Calendar) (x.clone());
                    cm.close();
                } while (VM.getDuration(lastdatec, firstdatec) > 0);
                String[] ss1 = new String[dms.size()];

                Cursor cy = null;

                ////////////////////第三步////////////////////year///////////////////////////////

                String theolderyear = null;

                // MIN() without GROUP BY always yields exactly one row, so this count check always
                // passes; when there are no earlier records MIN is NULL and theolderyear stays
                // null, which is what the null check below detects.
                c = db.rawQuery("SELECT MIN(" + date + ")  FROM " + table_history + " WHERE " + condition + " AND " + date + "<'" + thisyearStart + "'", null);
                if (c.getCount() != 0) {//判断今年以前是否有记账
                    c.moveToFirst();
                    theolderyear = c.getString(0);
                }

                List<String> dys = new ArrayList<>();
                if (theolderyear != null) {//如果有以前年份的记录，下面进行查找年的总和

                    String thisyear = theolderyear.substring(0, 7) + "-" + VM.monthstartday[startdate];
                    if (VM.getDuration(VM.getCalendar(theolderyear), VM.getCalendar(thisyear)) < 0) {
                        Calendar x = VM.getCalendar(thisyear);
                        x.add(Calendar.YEAR, -1);
                        theolderyear = VM.getDateString(x);
                        theolderyear = theolderyear.substring(0, 7) + "-" + VM.monthstartday[startdate];
                    }

                    lastdatec = VM.getCalendar(thisyearStart);
                    firstdatec = VM.getCalendar(theolderyear);
                    // Same walk by whole years, from this year's start back to the oldest record's
                    // aligned start.
                    do {
                        Calendar x = (Calendar) (lastdatec.clone());
                        x.add(Calendar.YEAR, -1);
                        lastdate_pre = VM.getDateString(x);
                        String sql1 = "SELECT count(*) FROM " + table_history + " WHERE " + condition + " AND " + date + ">='" + lastdate_pre + "' AND " + date + "<'" + VM.getDateString(lastdatec) + "' ";
                        cy = db.rawQuery(sql1, null);
                        cy.moveToFirst();
                        if (cy.getInt(0) != 0)
                            dys.add(VM.getDateString(lastdatec));//lastdatec holds the first day of the next year

                        lastdatec = (Calendar) (x.clone());
                        cy.close();
                    } while (VM.getDuration(lastdatec, firstdatec) > 0);

                    String[] ss2 = new String[dys.size()];
                }

                int i = 0;
                double temp;
                double[] sumarray = new double[cd.getCount()];
                temp = 0;

                // running totals from the oldest day up to each day
                i = cd.getCount() - 1;
                for (cd.moveToLast(); !cd.isBeforeFirst(); cd.moveToPrevious()) {
                    temp += cd.getDouble(1);
                    sumarray[i] = temp;
                    i--;
                }

                s.points.clear();
                i = 0;

                double ratetoday = 0;
                for (cd.moveToFirst(); !cd.isAfterLast(); cd.moveToNext()) {
                    Calendar datei = VM.getCalendar(cd.getString(0));
                    double summoney = sumarray[i];
                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;
                    if (i == 0) {
                        if (VM.getDuration(yesterdayC, datei) > 0) {

                            String y = VM.getDateString(yesterdayC);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];

                            // If yesterday comes before this month's start day, the period began
                            // in the previous month: start day 25 and yesterday 10 March give a
                            // start of 25 February.
                            if (VM.getDuration(yesterdayC, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            // The +1 makes the day count include the start day, so the average
                            // covers every day of the period so far.
                            double rate = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
                            ratetoday = summoney / (VM.getDuration(yesterdayC, VM.getCalendar(startd)) + 1);
                            s.day_duration = VM.getDuration(yesterdayC, datei);
                            s.day_rate = rate - summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
                            findd = true;

                        } else {
                            String y = VM.getDateString(datei);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            if (VM.getDuration(datei, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            ratetoday = summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);
                        }
                    } else {
                        if (findd == false) {
                            String y = VM.getDateString(datei);
                            String startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            if (VM.getDuration(datei, VM.getCalendar(startd)) < 0) {
                                Calendar x = VM.getCalendar(startd);
                                x.add(Calendar.MONTH, -1);
                                y = VM.getDateString(x);
                                startd = y.substring(0, 7) + "-" + VM.monthstartday[startdate];
                            }
                            s.day_duration = VM.getDuration(yesterdayC, datei);

                            s.day_rate = ratetoday - summoney / (VM.getDuration(datei, VM.getCalendar(startd)) + 1);

                            findd = true;
                        }
                    }
                    i++;
                }

                // Each month's sum is queried again over [start, end) with the start snapped to
                // the configured start day; condition already holds the currency filter.
                for (i = 0; i < dms.size(); i++) {//dms holds end dates; each month spans [end_date - 1 month, end_date)
                    Calendar datei = VM.getCalendar(dms.get(i));
                    String nextmonth = VM.getDateString(datei);

                    Calendar x = (Calendar) datei.clone();
                    x.add(Calendar.MONTH, -1);

                    String thismonth = VM.getDateString(x);
                    thismonth = thismonth.substring(0, 7) + "-" + VM.monthstartday[startdate];

                    String sql1 = condition + " AND " + date + " >= '" + thismonth + "' AND " + date + "<'" + nextmonth + "'";
                    double summoney = getSUMofExpenseByCondition(sql1, VM.current_cy.name);

                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        // x is the month's start, so getActualMaximum gives the length of that
                        // month.
                        s.day_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_MONTH));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        findm = true;
                    }
                }
                for (i = 0; i < dys.size(); i++) {
                    Calendar datei = VM.getCalendar(dys.get(i));
                    String nextyear = VM.getDateString(datei);

                    Calendar x = (Calendar) datei.clone();
                    x.add(Calendar.YEAR, -1);
                    String thisyear = VM.getDateString(x);
                    // The period start is built as year, configured start month and configured
                    // start day.
                    thisyear = thisyear.substring(0, 4) + "-" + VM.yearstartmonth[startmonth] + "-" + VM.monthstartday[startdate];

                    String sql1 = condition + " AND " + date + " >= '" + thisyear + "' AND " + date + "<'" + nextyear + "'";
                    double summoney = getSUMofExpenseByCondition(sql1, VM.current_cy.name);

                    if (s.inout == VM.GOALCOME)
                        summoney = 0 - summoney;

                    double d = summoney / (datei.getActualMaximum(Calendar.DAY_OF_YEAR));
                    if (findd == false) {
                        s.day_duration = VM.getDuration(yesterdayC, datei);
                        s.day_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));//跟最后一天的数据cd相比较
                        findd = true;
                    }
                    if (findm == false) {//取每月总和的最后一个月相比较
                        s.month_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_MONTH));
                        s.month_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findm = true;
                    }
                    if (findy == false) {
                        s.year_duration = VM.getDuration(yesterdayC, datei) / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        s.year_rate = ratetoday - summoney / (x.getActualMaximum(Calendar.DAY_OF_YEAR));
                        findy = true;
                    }

                }
            }
        }
        c.close();

    }

    /**
     * Fills VM.elementlist at position with one entry per non-card account in currency cy;
     * position must be a valid index. The list is cleared first, so no matching accounts leaves it
     * empty.
     */
    public void BuildMonthAccountElement(String cy, int position, int accountorder) {

        cy = sqliteEscape(cy);
        String cds = " AND " + type + "!=" + VM.ACCOUNTTYPE_CARD + " ";
        // times is cast to INTEGER so the order is numeric: "10" sorts above "9". Any accountorder
        // other than 1 or 2 keeps this order.
        String s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  CAST(" + times + " AS INTEGER) DESC";
        // 1 sorts by account name.
        if (accountorder == 1)
            s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  " + name;
        // 2 sorts by balance, largest first.
        if (accountorder == 2)
            s = "SELECT * FROM " + table_account + " Where " + currency + "= '" + cy + "' " + cds + "ORDER BY  " + money + " DESC";
        Cursor c = db.rawQuery(s, null);
        // one fake expense per account, carrying its money, currency, name and memo
        VM.elementlist.get(position).clear();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Expense e = new Expense(VM.FAKEACCOUNT,
                    c.getString(c.getColumnIndex(money)),
                    c.getString(c.getColumnIndex(currency)),
                    c.getString(c.getColumnIndex(name)),
                    "", "", "", -3, c.getString(c.getColumnIndex(memo)),
                    "", "", "", 0, 0, 0, 0, "", 0, new byte[0], "", "");
            VM.elementlist.get(position).add(e);
        }
        c.close();
    }

    /**
     * Doubles every single quote so the text can sit inside a '...' SQL literal: it's becomes
     * it''s.
     */
    public static String sqliteEscape(String keyWord) {
        return keyWord.replaceAll("'", "''");
    }
}
